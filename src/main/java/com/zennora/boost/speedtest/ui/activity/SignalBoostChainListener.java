/*
 * Middle step of the signal boost result animation. When the result image's animation ends, it
 * detaches that animation, keeps the image visible and starts one slide-up on the top layout and
 * the wave image. SignalBoostChainEndListener handles the end of that slide-up.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.wifimaster.R;

class SignalBoostChainListener implements Animation.AnimationListener {
    final SignalBoostResultActivity activity;

    SignalBoostChainListener(SignalBoostResultActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.resultImage.clearAnimation();
        activity.resultImage.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this.activity, R.anim.booster_anim_up);
        anim.setAnimationListener(new SignalBoostChainEndListener(this));
        // Both views use the same Animation instance, so they move together.
        activity.topAnimLayout.startAnimation(anim);
        activity.waveImage.startAnimation(anim);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
