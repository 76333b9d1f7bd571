/*
 * When the closing scan animation ends, clears and hides every app icon view along with the tree
 * and hill images, then sends message 4 to the scan handler.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.view.View;
import android.view.animation.Animation;

class BoosterScanFinishListener implements Animation.AnimationListener {
  final BoosterScanActivity activity;

  BoosterScanFinishListener(BoosterScanActivity activity) {
    this.activity = activity;
  }

  @Override public void onAnimationStart(Animation animation) {

  }

  @Override public void onAnimationEnd(Animation animation) {
    // The loop covers every entry in appIconViews; with an empty list it does nothing, and only
    // the tree and hill images are hidden.
    for (int k = 0; k < activity.appIconViews.size(); k++) {
      activity.appIconViews.get(k).clearAnimation();
      activity.appIconViews.get(k).setVisibility(View.GONE);
    }
    activity.treeImage.clearAnimation();
    activity.hillImage.clearAnimation();
    activity.treeImage.setVisibility(View.GONE);
    activity.hillImage.setVisibility(View.GONE);
    activity.scanHandler.sendEmptyMessage(4);
  }

  @Override public void onAnimationRepeat(Animation animation) {

  }
}
