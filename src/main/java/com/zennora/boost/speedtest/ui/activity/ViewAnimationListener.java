package com.zennora.boost.speedtest.ui.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Makes the view visible only when its animation starts, so it is not shown before it moves in.
 * fillAfter keeps it in place at the end.
 */
class ViewAnimationListener implements Animation.AnimationListener {
    final BoosterResultActivity activity;
    final View view;
    ViewAnimationListener(BoosterResultActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
