/*
 * Drives the second stage of the result screen animation, which the result handler starts on the
 * status image. When the status image animation starts, this listener slides the next-speed layout
 * up and hides the scenery images. When it ends, it reveals the final texts and the speed layout
 * with a fade.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.wifimaster.R;

class BoosterResultAnimationListener implements Animation.AnimationListener {
  final BoosterResultHandler parent;

  BoosterResultAnimationListener(BoosterResultHandler parent) {
    this.parent = parent;
  }

  @Override
  public void onAnimationStart(Animation animation) {
    // The slide-up runs alongside the status image animation, with 800 passed through to the
    // activity's animateView.
    parent.activity.animateView(parent.activity.nextSpeedLayout, R.anim.booster_res_up, 800);
    parent.activity.treeImage.setVisibility(View.GONE);
    parent.activity.mountainImage.setVisibility(View.GONE);
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // The views are made visible before their fades start, because a fade on a hidden view would
    // not be seen.
    parent.activity.finalTitleText.setVisibility(View.VISIBLE);
    parent.activity.finalContentText.setVisibility(View.VISIBLE);
    parent.activity.speedLayout.setVisibility(View.VISIBLE);
    parent.activity.finalTitleText.startAnimation(
        AnimationUtils.loadAnimation(parent.activity, R.anim.booster_res_fade));
    parent.activity.finalContentText.startAnimation(
        AnimationUtils.loadAnimation(parent.activity, R.anim.booster_res_fade));
    parent.activity.speedLayout.startAnimation(
        AnimationUtils.loadAnimation(parent.activity, R.anim.booster_res_fade));
  }

  @Override public void onAnimationRepeat(Animation animation) {

  }
}
