/*
 * Listens to the bottom layout's entrance animation: it reveals animNeedBottomLayout as the
 * animation starts, and when it ends it detaches the animation and starts the activity's fade
 * animation, the next step of the chain.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.view.View;
import android.view.animation.Animation;

class BoosterBottomUpListener implements Animation.AnimationListener {
    final BoosterActivity activity;
    BoosterBottomUpListener(BoosterActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAnimationStart(Animation animation) {
        activity.animNeedBottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.animNeedBottomLayout.clearAnimation();
        activity.startFadeAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
