/* Stand-in for the AdUnion SDK's full-screen video format (com.elvatix.adunion), not the real SDK: its callbacks. */
package com.elvatix.adunion.listener;

public interface OnAuFullScreenVideoAdListener {
    void onVideoAdLoaded();

    void onVideoAdShow();

    void onVideoAdFailed(String msg);

    void onAdVideoBarClick();

    void onVideoAdClosed();

    /** skipped: true when the video was not played to the end. */
    void onVideoAdComplete(boolean skipped);
}
