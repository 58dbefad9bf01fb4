/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: a banner ad with
 * a placeholder view of the slot's image size (px). Setting the interaction listener posts onAdShow;
 * the view's "x" opens the dislike dialog given by setShowDislikeIcon. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTBannerAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
    }

    private final View view;
    private TTAdDislike dislike;

    TTBannerAd(Context context, int width, int height) {
        view = TTAdNative.placeholder(context, width, height, v -> {
            if (dislike != null) dislike.showDislikeDialog();
        });
    }

    public View getBannerView() {
        return view;
    }

    /**
     * Ignored here; Pangle rotates the banner at this interval.
     */
    public void setSlideIntervalTime(int intervalMs) { }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        TTAdNative.MAIN.post(() -> listener.onAdShow(view, TTAdNative.INTERACTION_TYPE));
    }

    public void setDownloadListener(TTAppDownloadListener listener) { }

    public void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback) {
        dislike = new TTAdDislike(view.getContext(), TTAdNative.filterWords());
        dislike.setDislikeInteractionCallback(callback);
    }
}
