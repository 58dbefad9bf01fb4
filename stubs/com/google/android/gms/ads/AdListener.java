/* Stand-in for Google Mobile Ads, old API (com.google.android.gms.ads), not the real SDK: the
 * interstitial listener, every method an empty default. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
