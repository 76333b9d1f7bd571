package com.zennora.boost.speedtest.ui.activity;

import com.google.android.gms.ads.AdListener;

/**
 * Back on the result screen shows the interstitial instead of leaving; once the user closes it,
 * the screen leaves as back would have.
 */
class BoosterResultAdListener extends AdListener {
    final BoosterResultActivity activity;
    BoosterResultAdListener(BoosterResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.exitApp();
    }
}
