/*
 * Final link of the booster intro animation, reaching the views through the
 * BoosterAnimChainListener it was built with. While the shared slide-up runs, it fades in
 * animNeedLayout. When the slide-up ends, it keeps the four animated views visible, detaches their
 * animations and calls startListAnimation on the activity.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.wifimaster.R;

class BoosterAnimEndListener implements Animation.AnimationListener {
    final BoosterAnimChainListener listener;
    BoosterAnimEndListener(BoosterAnimChainListener mainListener) {
        this.listener = mainListener;
    }
    @Override
    public void onAnimationStart(Animation animation) {
        listener.activity.animNeedLayout.startAnimation(AnimationUtils.loadAnimation(listener.activity, R.anim.booster_anim_fade));
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Each view is made visible before its animation is cleared, so it stays shown once the
        // animation stops drawing it.
        listener.activity.animNeedLayout.setVisibility(View.VISIBLE);
        listener.activity.boosterText.setVisibility(View.VISIBLE);
        listener.activity.improvedText.setVisibility(View.VISIBLE);
        listener.activity.waveImage.setVisibility(View.VISIBLE);
        listener.activity.boosterText.clearAnimation();
        listener.activity.improvedText.clearAnimation();
        listener.activity.waveImage.clearAnimation();
        listener.activity.animNeedLayout.clearAnimation();
        listener.activity.startListAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
