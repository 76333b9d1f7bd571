/*
 * Makes the given view visible as soon as its animation starts, so a view hidden in the layout
 * appears for its fade-in; no other callback changes the view.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

class ViewFadeInListener implements Animation.AnimationListener {
    final Activity activity;
    final View view;
    ViewFadeInListener(Activity resultActivity, View view) {
        this.activity = resultActivity;
        this.view = view;

    }
    @Override
    public void onAnimationStart(Animation animation) {
        this.view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.getId();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
