/* Stand-in for the AdUnion SDK's interstitial format (com.elvatix.adunion), not the real SDK: interstitial callbacks. */
package com.elvatix.adunion.listener;

public interface OnAuInterstitialAdListener {
    void onInterstitialLoaded();

    void onInterstitialLoadFailed(String msg);

    void onInterstitialClicked();

    void onInterstitialClosed();
}
