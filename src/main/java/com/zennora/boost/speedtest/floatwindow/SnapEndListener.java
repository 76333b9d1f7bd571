/*
 * End listener for the edge snap that DragTouchListener starts on release. It saves the final
 * position under the orientation captured at touch down and collapses the window. It calls
 * SpeedUtil.refreshIfNeeded when the gesture was a drag, then clears isDragging and queues the
 * 4097 dim two seconds later.
 */
package com.zennora.boost.speedtest.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Configuration;

import com.zennora.boost.speedtest.utils.AppSettings;
import com.zennora.boost.speedtest.utils.SpeedUtil;

class SnapEndListener extends AnimatorListenerAdapter {
    final DragTouchListener owner;

    SnapEndListener(DragTouchListener dragTouchListener) {
        owner = dragTouchListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (owner.startOrientation == Configuration.ORIENTATION_PORTRAIT) {
            AppSettings.getInstance().setPortraitX(owner.owner.layoutParams.x);
            AppSettings.getInstance().setPortraitY(owner.owner.layoutParams.y);
        } else {
            AppSettings.getInstance().setLandscapeX(owner.owner.layoutParams.x);
            AppSettings.getInstance().setLandscapeY(owner.owner.layoutParams.y);
        }
        owner.owner.collapse(2);
        // isDragging is still set here, because otherwise it is cleared only on the next touch
        // down.
        if (owner.owner.isDragging) {
            SpeedUtil.refreshIfNeeded();
        }

        owner.owner.isDragging = false;
        owner.owner.handler.removeMessages(4097);
        owner.owner.handler.sendEmptyMessageDelayed(4097, 2000L);
    }
}
