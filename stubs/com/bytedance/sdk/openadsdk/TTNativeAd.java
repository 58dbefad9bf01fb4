/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: a native
 * (self-rendered) ad: title "Ad", one image (a local PNG file, see TTAdNative), the SDK dislike
 * dialog. registerViewForInteraction posts onAdShow; the views passed are not touched. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TTNativeAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);
        void onAdCreativeClick(View view, TTNativeAd ad);
        void onAdShow(TTNativeAd ad);
    }

    private final List<TTImage> images;

    TTNativeAd(String imageUrl) {
        images = List.of(new TTImage(imageUrl));
    }

    public String getTitle() {
        return "Ad";
    }

    public List<TTImage> getImageList() {
        return images;
    }

    public TTAdDislike getDislikeDialog(Activity activity) {
        return new TTAdDislike(activity, TTAdNative.filterWords());
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, AdInteractionListener listener) {
        // No click handlers are set, so onAdClicked never fires, unlike Pangle.
        TTAdNative.MAIN.post(() -> listener.onAdShow(this));
    }
}
