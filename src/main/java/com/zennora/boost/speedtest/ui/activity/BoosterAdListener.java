package com.zennora.boost.speedtest.ui.activity;

import com.google.android.gms.ads.AdListener;

/**
 * Back on the booster screen shows the interstitial instead of leaving; once the user closes it,
 * the screen leaves as back would have.
 */
class BoosterAdListener extends AdListener {
    final BoosterActivity activity;
    BoosterAdListener(BoosterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.exitApp();
    }
}
