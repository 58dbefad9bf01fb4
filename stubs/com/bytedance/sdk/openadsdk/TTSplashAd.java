/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: a splash ad.
 * Setting its interaction listener starts the (one) show: onAdShow is posted at once and
 * onAdTimeOver SHOW_TIME_MS later on the main looper. */
package com.bytedance.sdk.openadsdk;

import android.view.View;

public class TTSplashAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onAdSkip();
        void onAdTimeOver();
    }

    static final long SHOW_TIME_MS = 3000;

    private final View view;
    private boolean used;

    TTSplashAd(View view) {
        this.view = view;
    }

    public View getSplashView() {
        return view;
    }

    public int getInteractionType() {
        return TTAdNative.INTERACTION_TYPE;
    }

    /**
     * Ignored; the real SDK reports app download progress here.
     */
    public void setDownloadListener(TTAppDownloadListener listener) { }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        if (used) return;
        used = true;
        TTAdNative.MAIN.post(() -> listener.onAdShow(view, TTAdNative.INTERACTION_TYPE));
        TTAdNative.MAIN.postDelayed(listener::onAdTimeOver, SHOW_TIME_MS);
    }
}
