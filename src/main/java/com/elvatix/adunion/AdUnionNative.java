/*
 * Looks up the position's platform list in the assets settings and gives it to a NativeAdLoader,
 * which starts loading at once with the size and listener. onAdDestroy ends that loader.
 */
package com.elvatix.adunion;

import android.app.Activity;

import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.adunion.model.NativeAdSize;
import com.elvatix.adunion.nativead.NativeAdLoader;

/**
 * A native ad of an AdUnion position; loading starts at construction.
 */
public class AdUnionNative {
    private final NativeAdLoader loader;

    public AdUnionNative(Activity activity, String posId, NativeAdSize adSize, AuNativeAdListener listener) {
        // AdPositionMeta.get returns null for an unknown id, and BaseAdLoader's constructor then
        // selects no platform.
        loader = new NativeAdLoader(AdPositionMeta.get(activity, posId));
        loader.load(activity, adSize, listener);
    }

    public void onAdDestroy() {
        loader.destroyLoader();
    }
}
