/*
 * Runs when the gauge has faded back in for a rescan: it shows the scan layout, fades the status
 * in, zeroes foundCount so the new run counts from scratch, and starts the test and ping.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ScanStartAnimatorListener extends AnimatorListenerAdapter {
    final WBSpeedTestActivity activity;
    ScanStartAnimatorListener(WBSpeedTestActivity wbSpeedTestActivity) {
        this.activity = wbSpeedTestActivity;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.activity.scanLayout.setVisibility(View.VISIBLE);
        this.activity.fadeInStatus();
        this.activity.foundCount = 0;
        this.activity.startPing();
    }
}
