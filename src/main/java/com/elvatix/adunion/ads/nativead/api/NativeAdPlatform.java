package com.elvatix.adunion.ads.nativead.api;

import android.app.Activity;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.adunion.model.NativeAdSize;

/**
 * One ad network's native ad, as NativeAdLoader uses it.
 */
public interface NativeAdPlatform {
    /**
     * Results arrive through listener; position carries this network's ids for the slot.
     */
    void load(Activity activity, AdPosition position, NativeAdSize adSize, AuNativeAdListener listener);

    void destroy();
}
