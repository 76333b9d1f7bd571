package com.zennora.boost.speedtest.ui.activity;

import com.google.android.gms.ads.AdListener;

/**
 * Back shows the interstitial when it has loaded; once the ad is closed the result screen ends the
 * same way back does without an ad.
 */
class ResultAdListener extends AdListener {
    final WBResultActivity activity;

    ResultAdListener(WBResultActivity resultActivity) {
        this.activity = resultActivity;
    }

    @Override
    public void onAdClosed() {
        activity.finishActivity();
    }
}
