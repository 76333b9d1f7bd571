/*
 * First link of a three-point scanning indicator. When its animation starts, it marks the first
 * point as active and the other two as inactive. When it ends, it starts the stored animation on
 * the second point.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.view.animation.Animation;

import com.wifimaster.R;

class BoosterScanFirstListener implements Animation.AnimationListener {
  final BoosterScanActivity activity;
  final Animation animation;

  BoosterScanFirstListener(BoosterScanActivity activity, Animation animation) {
    this.activity = activity;
    this.animation = animation;
  }

  @Override public void onAnimationStart(Animation animation) {
    activity.scanPointFirst.setImageResource(R.drawable.booster_scan_point);
    activity.scanPointSecond.setImageResource(R.drawable.booster_scan_bottom_point);
    activity.scanPointThird.setImageResource(R.drawable.booster_scan_bottom_point);
    // Each start increments the shared pointAnimationCount, which BoosterScanThirdListener checks
    // to decide when the cycle stops.
    activity.pointAnimationCount++;
  }

  @Override public void onAnimationEnd(Animation animation) {
    activity.scanPointSecond.startAnimation(this.animation);
  }

  @Override public void onAnimationRepeat(Animation animation) {

  }
}
