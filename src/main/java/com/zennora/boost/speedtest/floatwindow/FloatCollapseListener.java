/*
 * Finishes the float window's collapse animation. When the animation ends, the data layout is
 * hidden, the window is narrowed to 26 dp with the collapsed background, the expanded flag and its
 * saved setting are cleared, and the view is rebuilt. It then restarts a 4097 message two seconds
 * out on the window's handler. Finally it stops the refresh service unless SpeedUtil says
 * refreshing is still needed.
 */
package com.zennora.boost.speedtest.floatwindow;

import android.animation.Animator;
import android.view.View;

import com.zennora.boost.speedtest.utils.AppSettings;
import com.zennora.boost.speedtest.utils.DisplayUtil;
import com.zennora.boost.speedtest.utils.SpeedUtil;
import com.wifimaster.R;

class FloatCollapseListener implements Animator.AnimatorListener {
    final FloatWindow window;

    FloatCollapseListener(FloatWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.window.dataLayout.setVisibility(View.GONE);
        this.window.layoutParams.width = DisplayUtil.dpToPx(26.0f);
        this.window.contentLayout.setBackgroundResource(R.drawable.float_win_bg);
        this.window.isExpanded = false;
        this.window.rebuildView();
        AppSettings.getInstance().setFloatExpanded(false);
        // Removing first leaves at most one pending 4097 message, so repeated collapses restart
        // the two-second delay.
        this.window.handler.removeMessages(4097);
        this.window.handler.sendEmptyMessageDelayed(4097, 2000L);
        if (!SpeedUtil.shouldRefresh()) {
            SpeedUtil.stopRefreshService();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
