/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: an interstitial
 * ad. The first showInteractionAd posts onAdShow then onAdDismiss on the main looper; later calls
 * do nothing (the ad is used up). */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.util.Log;

public class TTInteractionAd {
    public interface AdInteractionListener {
        void onAdClicked();
        void onAdShow();
        void onAdDismiss();
    }

    private AdInteractionListener listener;
    private boolean used;

    TTInteractionAd() { }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return TTAdNative.INTERACTION_TYPE;
    }

    public void setDownloadListener(TTAppDownloadListener listener) { }

    public void showInteractionAd(Activity activity) {
        final AdInteractionListener l = listener;
        if (used || l == null) {
            Log.w(TTAdNative.TAG, "interaction ad already shown or has no listener");
            return;
        }
        used = true;
        TTAdNative.MAIN.post(l::onAdShow);
        // Never clicked here; Pangle calls onAdClicked on a tap.
        TTAdNative.MAIN.post(l::onAdDismiss);
    }
}
