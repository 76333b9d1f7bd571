/*
 * Runs when the failure panel's fade-out ends: it removes the panel from the layout and fades the
 * speed gauge back in, and the end listener of that fade starts a new test.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class RescanAnimatorListener extends AnimatorListenerAdapter {
    final WBSpeedTestActivity activity;
    RescanAnimatorListener(WBSpeedTestActivity wbSpeedTestActivity) {
        this.activity = wbSpeedTestActivity;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.activity.failLayout.setVisibility(View.GONE);
        this.activity.fadeInSpeedView();
    }
}
