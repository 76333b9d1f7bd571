package com.zennora.boost.speedtest.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.zennora.boost.speedtest.log.Logger;

/**
 * Follows the scale-and-fade that shows one scanned app icon. The icon is already VISIBLE when
 * the set starts and keeps the set's end values, so the end only records when it was shown,
 * like the scan view records its own start and end.
 */
class IconShowAnimatorListener extends AnimatorListenerAdapter {
    final BoosterScanActivity activity;
    IconShowAnimatorListener(BoosterScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        Logger.logDebugTagged("act", "icon shown of " + activity.appList.size() + " apps at "
                + System.currentTimeMillis());
    }
}
