/*
 * Runs the first step of the result screen animation when it receives message code 1, and ignores
 * every other code. The ActivityHandler guard drops messages once the target activity is gone, so
 * no views are touched after that point.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zennora.boost.speedtest.utils.ActivityHandler;
import com.wifimaster.R;

/**
 * Handles messages of the booster result screen
 */
class BoosterResultHandler extends ActivityHandler {
  final BoosterResultActivity activity;

  BoosterResultHandler(BoosterResultActivity activity, Activity target) {
    super(target);
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message message) {
    if (isActivityGone()) {
      return;
    }

    switch (message.what) {
      case 1:
        // The first title and content texts are hidden before the status image moves, and
        // BoosterResultAnimationListener later shows the final texts in their place.
        activity.titleText.setAlpha(0.0f);
        activity.contentText.setAlpha(0.0f);
        activity.titleText.setVisibility(View.INVISIBLE);
        activity.contentText.setVisibility(View.INVISIBLE);

        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.booster_img_res_up);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Attaching the listener before the animation starts ensures its onAnimationStart runs for
        // this animation.
        animation.setAnimationListener(new BoosterResultAnimationListener(this));
        activity.statusImage.startAnimation(animation);
        break;
      default:
        break;
    }
  }
}
