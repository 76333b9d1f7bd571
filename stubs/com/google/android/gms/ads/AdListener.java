/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not served here.
 * AdListener is the type InterstitialAd.setAdListener takes: the ad reports its life to it. Every
 * method does nothing unless a subclass overrides it, so a listener overrides only what it needs.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad finished loading and can be shown. */
    public void onAdLoaded() {
    }

    /** The ad could not load; errorCode is one of AdRequest's ERROR_CODE_* values. */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** The ad is shown over the app. */
    public void onAdOpened() {
    }

    /** The user closed the ad and is back in the app. */
    public void onAdClosed() {
    }
}
