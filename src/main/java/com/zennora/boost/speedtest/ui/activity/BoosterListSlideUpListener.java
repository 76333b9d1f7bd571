/*
 * Starts the boost button's fade animation when the list slide-up animation ends, and hands off to
 * a fade-in listener that shows the button once the fade finishes.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.wifimaster.R;

class BoosterListSlideUpListener implements Animation.AnimationListener {
  final BoosterActivity activity;

  BoosterListSlideUpListener(BoosterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAnimationStart(Animation animation) {

  }

  @Override public void onAnimationEnd(Animation animation) {

    Animation anim = AnimationUtils.loadAnimation(activity, R.anim.booster_anim_fade);
    // The fade listener reaches the activity and its button through this object, so both steps act
    // on the same activity.
    anim.setAnimationListener(new BoosterFadeInListener(this));
    activity.boostButton.startAnimation(anim);
  }

  @Override public void onAnimationRepeat(Animation animation) {

  }
}
