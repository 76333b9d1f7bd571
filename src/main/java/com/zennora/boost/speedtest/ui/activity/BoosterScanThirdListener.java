/*
 * Third link of the scanning indicator: it marks the third point as active, then either restarts
 * the cycle on the first point or lets it stop.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.view.animation.Animation;

import com.wifimaster.R;

/**
 *The third element in animation chain, taking care of continuous alternation of points
 */
class BoosterScanThirdListener implements Animation.AnimationListener {
  final BoosterScanActivity activity;
  final Animation animation;

  BoosterScanThirdListener(BoosterScanActivity activity, Animation animation) {
    this.activity = activity;
    this.animation = animation;
  }

  @Override public void onAnimationStart(Animation animation) {
    // The count is incremented before the images change here, but both steps run before
    // onAnimationEnd, so the order does not affect the check there.
    activity.pointAnimationCount++;
    activity.scanPointThird.setImageResource(R.drawable.booster_scan_point);
    activity.scanPointSecond.setImageResource(R.drawable.booster_scan_bottom_point);
    activity.scanPointFirst.setImageResource(R.drawable.booster_scan_bottom_point);
  }

  @Override public void onAnimationEnd(Animation animation) {
    // Each pass over the three points adds 3 to pointAnimationCount, so a count starting at 0
    // reaches 6 after the second pass and no further animation is started.
    if (activity.pointAnimationCount != 6) {
      activity.scanPointFirst.startAnimation(this.animation);
    }
  }

  @Override public void onAnimationRepeat(Animation animation) {

  }
}
