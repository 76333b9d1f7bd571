/*
 * Decides what follows the gauge fade-out: if exactly one result item arrived, it hides the scan
 * layout and shows the rescan panel; any other count sends message 1001, which opens the result
 * screen.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ScanEndAnimatorListener extends AnimatorListenerAdapter {
    final WBSpeedTestActivity activity;
    ScanEndAnimatorListener(WBSpeedTestActivity wbSpeedTestActivity) {
        this.activity = wbSpeedTestActivity;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (this.activity.foundCount == 1) {
            this.activity.scanLayout.setVisibility(View.GONE);
            activity.showRescanButton();
        } else {
            this.activity.handler.sendEmptyMessage(1001);
        }
    }
}
