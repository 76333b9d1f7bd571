/*
 * Second link of the three-point scanning indicator. On start it marks the second point as active
 * and the first and third as inactive, and increments pointAnimationCount. On end it starts the
 * stored animation on the third point.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.view.animation.Animation;

import com.wifimaster.R;

class BoosterScanSecondListener implements Animation.AnimationListener {
  final BoosterScanActivity activity;
  final Animation animation;

  BoosterScanSecondListener(BoosterScanActivity activity, Animation animation) {
    this.activity = activity;
    this.animation = animation;
  }

  @Override public void onAnimationStart(Animation animation) {
    activity.scanPointSecond.setImageResource(R.drawable.booster_scan_point);
    activity.scanPointFirst.setImageResource(R.drawable.booster_scan_bottom_point);
    activity.scanPointThird.setImageResource(R.drawable.booster_scan_bottom_point);
    activity.pointAnimationCount++;
  }

  @Override public void onAnimationEnd(Animation animation) {
    // The stored animation is the one passed to the constructor, not the one that just ended, and
    // that is how the chain moves from point to point.
    activity.scanPointThird.startAnimation(this.animation);
  }

  @Override public void onAnimationRepeat(Animation animation) {

  }
}
