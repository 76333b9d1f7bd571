/*
 * Frame listener for the edge snap. Each animated float is truncated to an int, written to the
 * window x and pushed with updateLayout; every value is logged under the tag "anim".
 */
package com.zennora.boost.speedtest.floatwindow;

import android.animation.ValueAnimator;

import com.zennora.boost.speedtest.log.Logger;

class SnapAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final DragTouchListener owner;

    SnapAnimatorListener(DragTouchListener dragTouchListener) {
        owner = dragTouchListener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Logger.logDebugTagged("anim", "value:" + animation.getAnimatedValue());
        owner.owner.layoutParams.x = (int) ((Float) animation.getAnimatedValue()).floatValue();
        owner.owner.updateLayout();
    }
}
