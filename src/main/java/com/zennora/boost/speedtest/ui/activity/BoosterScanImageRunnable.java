/*
 * Shows one scanned app icon: it sets the drawable, positions the view by index through
 * setImageTilt, then animates it in.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class BoosterScanImageRunnable implements Runnable {
  final BoosterScanActivity activity;
  final ImageView imageView;
  final Drawable drawable;
  final int index;

  BoosterScanImageRunnable(BoosterScanActivity activity, ImageView imageView, Drawable drawable,
      int index) {
    this.activity = activity;
    this.imageView = imageView;
    this.drawable = drawable;
    this.index = index;
  }

  @Override public void run() {
    imageView.setImageDrawable(drawable);//设置imageview为图片对应drawable
    activity.setImageTilt(imageView, index);//设置图片位置
    // The flag passed to animateIconIn is true only for the last icon. That is index 5 when there
    // are six or more apps; otherwise it is the last list index, for example index 3 for four
    // apps.
    if (activity.appList.size() >= 6) {
      activity.animateIconIn(imageView, index == 5);
    } else {
      activity.animateIconIn(imageView, (index == (activity.appList.size() - 1)));
    }
  }
}
