/*
 * Listens to the bottom-up entrance on the signal boost result: it reveals bottomUpLayout when the
 * animation starts and, when the animation ends, detaches it and calls fadeInImage to start the
 * next step.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.view.View;
import android.view.animation.Animation;

class SignalBoostShowListener implements Animation.AnimationListener {
    final SignalBoostResultActivity activity;

    SignalBoostShowListener(SignalBoostResultActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAnimationStart(Animation animation) {
        activity.bottomUpLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.bottomUpLayout.clearAnimation();
        activity.fadeInImage();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
