package com.zennora.boost.speedtest.ui.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Last step of the button fade chain. It reads the activity through the parent list slide-up listener.
 */
class BoosterFadeInListener implements Animation.AnimationListener {
  final BoosterListSlideUpListener parent;

  BoosterFadeInListener(BoosterListSlideUpListener parent) {
    this.parent = parent;
  }

  @Override public void onAnimationStart(Animation animation) {

  }

  @Override public void onAnimationEnd(Animation animation) {
    // The button is made VISIBLE before its animation is cleared, so it stays shown afterwards.
    parent.activity.boostButton.setVisibility(View.VISIBLE);
    parent.activity.boostButton.clearAnimation();
  }

  @Override public void onAnimationRepeat(Animation animation) {

  }
}
