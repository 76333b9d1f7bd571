/*
 * Drives the float window through the start and end of its expand animation. At the start it
 * refreshes the speed text and shows the float layout, so the content is visible while the window
 * widens. At the end it records the expanded state in AppSettings, asks SpeedUtil to refresh if
 * needed, applies the layout params and sets isExpanded. The handler null check guards only the
 * message step, so the settings and layout still update when no handler exists.
 */
package com.zennora.boost.speedtest.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Message;
import android.view.View;

import com.zennora.boost.speedtest.log.Logger;
import com.zennora.boost.speedtest.utils.AppSettings;
import com.zennora.boost.speedtest.utils.SpeedUtil;

/**
 * Expand-animation listener for the float window. orientation and side are only passed on, as arg1 and
 * arg2 of the delayed 4098 message.
 */
class FloatExpandListener extends AnimatorListenerAdapter {
    final int orientation;
    final FloatWindow window;
    final int side;

    FloatExpandListener(FloatWindow window, int orientation, int side) {
        this.window = window;
        this.orientation = orientation;
        this.side = side;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        this.window.updateSpeedText();
        this.window.floatLayout.setVisibility(View.VISIBLE);
        Logger.logDebugWithTag("float", "onAnimationStart mLayoutParams.x = " + (this.window.layoutParams.x));
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        AppSettings.getInstance().setFloatExpanded(true);
        SpeedUtil.refreshIfNeeded();
        window.updateLayout();
        Logger.logDebugWithTag("float", "onAnimationEnd mLayoutParams.x = " + (this.window.layoutParams.x));
        // isExpanded turns true only once the animation has finished, not while it runs.
        this.window.isExpanded = true;
        if (this.window.handler != null) {
            // replace any pending 4098 message with one carrying orientation and side, sent after 5 seconds
            this.window.handler.removeMessages(4098);
            Message msg = Message.obtain();
            msg.arg1 = this.orientation;
            msg.arg2 = this.side;
            msg.what = 4098;
            this.window.handler.sendMessageDelayed(msg, 5000L);
        }
    }
}
