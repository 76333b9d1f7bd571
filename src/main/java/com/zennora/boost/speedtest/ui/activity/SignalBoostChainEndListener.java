/*
 * Last step of the signal boost result's top animation, reaching the activity through the
 * SignalBoostChainListener it was built with. When the slide-up ends, it keeps the top layout and
 * wave image visible, detaches their animations and calls fadeInBottom on the activity.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.view.View;
import android.view.animation.Animation;

class SignalBoostChainEndListener implements Animation.AnimationListener {
    final SignalBoostChainListener listener;
    SignalBoostChainEndListener(SignalBoostChainListener signalBoostChainListener) {
        this.listener = signalBoostChainListener;
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        listener.activity.waveImage.setVisibility(View.VISIBLE);
        listener.activity.topAnimLayout.setVisibility(View.VISIBLE);
        listener.activity.topAnimLayout.clearAnimation();
        listener.activity.waveImage.clearAnimation();
        listener.activity.fadeInBottom();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
