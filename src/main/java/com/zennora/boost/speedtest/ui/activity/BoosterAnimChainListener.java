/*
 * Second link of the booster screen's intro animation: when the animation it listens to ends, it
 * shows boosterImage and starts one slide-up animation on the booster text, the improved text and
 * the wave image, and hands the next step to BoosterAnimEndListener.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.wifimaster.R;

class BoosterAnimChainListener implements Animation.AnimationListener {
    final BoosterActivity activity;
    BoosterAnimChainListener(BoosterActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.boosterImage.setVisibility(View.VISIBLE);
        activity.boosterImage.clearAnimation();
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.booster_anim_up);
        anim.setAnimationListener(new BoosterAnimEndListener(this));
        activity.boosterText.startAnimation(anim);
        // All three views run the same Animation instance, so they move in step.
        activity.improvedText.startAnimation(anim);
        activity.waveImage.startAnimation(anim);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
