/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: a full-screen
 * video. The first showFullScreenVideoAd posts onAdShow, onVideoComplete and onAdClose on the main
 * looper; later calls do nothing (used up). */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.util.Log;

public class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;
    private boolean used;

    TTFullScreenVideoAd() { }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        final FullScreenVideoAdInteractionListener l = listener;
        if (used || l == null) {
            Log.w(TTAdNative.TAG, "full-screen video already shown or has no listener");
            return;
        }
        used = true;
        TTAdNative.MAIN.post(l::onAdShow);
        // Always completes here; Pangle calls onSkippedVideo when the user skips.
        TTAdNative.MAIN.post(l::onVideoComplete);
        TTAdNative.MAIN.post(l::onAdClose);
    }
}
