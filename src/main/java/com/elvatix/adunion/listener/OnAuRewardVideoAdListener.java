/*
 * Callback interface through which the app follows a reward video from load to close.
 */
package com.elvatix.adunion.listener;

public interface OnAuRewardVideoAdListener {
    void onVideoAdLoaded();

    void onVideoAdShow();

    void onVideoAdFailed(String errorMsg);

    void onVideoAdClicked();

    void onVideoAdClosed();

    void onVideoAdComplete();
}
