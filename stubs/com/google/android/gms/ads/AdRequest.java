/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not served here.
 * AdRequest is what InterstitialAd.loadAd takes; the callers build it with no targeting, so it only
 * carries the error codes the stand-in reports to AdListener.onAdFailedToLoad.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    /** The request could not be served because it was not set up right (e.g. no ad unit id). */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
