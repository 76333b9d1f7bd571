/*
 * When the scan view's animation ends, clears and hides the scan view, then sends message 5 to the
 * activity's scan handler.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.view.View;
import android.view.animation.Animation;

class BoosterScanEndListener implements Animation.AnimationListener {
  final BoosterScanActivity activity;

  BoosterScanEndListener(BoosterScanActivity activity) {
    this.activity = activity;
  }

  @Override public void onAnimationStart(Animation animation) {

  }

  @Override public void onAnimationEnd(Animation animation) {
    activity.scanView.clearAnimation();
    activity.scanView.setVisibility(View.GONE);
    // The handler message is sent only after the scan view is hidden, so the handler sees the view
    // already gone.
    activity.scanHandler.sendEmptyMessage(5);
  }

  @Override public void onAnimationRepeat(Animation animation) {

  }
}
