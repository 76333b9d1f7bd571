/*
 * Applies each frame of a width animation to the float window's layout params and pushes them
 * through updateLayout. The animated value must be a Float, and it is cut down to an int width.
 */
package com.zennora.boost.speedtest.floatwindow;

import android.animation.ValueAnimator;
import android.content.res.Configuration;

import com.zennora.boost.speedtest.utils.DisplayUtil;

class FloatWidthListener implements ValueAnimator.AnimatorUpdateListener {
    final int side;
    final int orientation;
    final FloatWindow window;

    FloatWidthListener(FloatWindow window, int side, int orientation) {
        this.window = window;
        this.side = side;
        this.orientation = orientation;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.window.layoutParams.width = (int) ((Float) animation.getAnimatedValue()).floatValue();
        // For side 1, x is taken from the screen width in portrait and from the screen height
        // otherwise. For example, a width of 1080 and an animated width of 300 give x = 780. Other
        // sides leave x unchanged.
        if (this.side == 1) {
            // keep the window's right edge fixed while the width changes
            if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.window.layoutParams.x = DisplayUtil.screenWidth - this.window.layoutParams.width;
            } else {
                this.window.layoutParams.x = DisplayUtil.screenHeight - this.window.layoutParams.width;
            }
        }
        this.window.updateLayout();
    }
}
