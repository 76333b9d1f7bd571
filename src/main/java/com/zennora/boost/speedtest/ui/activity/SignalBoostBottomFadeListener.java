/*
 * Listens to an animation for a SignalBoostResultActivity and acts only when it ends, writing
 * straight to the activity's bottomFadeLayout, so that field must be set before the animation
 * finishes.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Once the bottom fade ends, bottomFadeLayout is left visible and its animation is cleared.
 */
class SignalBoostBottomFadeListener implements Animation.AnimationListener {
    final SignalBoostResultActivity activity;

    SignalBoostBottomFadeListener(SignalBoostResultActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.bottomFadeLayout.setVisibility(View.VISIBLE);
        // Clearing drops the finished animation from the view.
        activity.bottomFadeLayout.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
