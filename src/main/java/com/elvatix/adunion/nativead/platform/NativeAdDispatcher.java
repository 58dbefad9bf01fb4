/*
 * Passes each native ad event on to the app's listener when one is set and drops it otherwise.
 * Loaded and error events are also logged with the current position, which serves only those log
 * lines.
 */
package com.elvatix.adunion.nativead.platform;

import android.util.Log;
import android.view.View;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.listener.AuNativeAdListener;

/**
 * Hands the native ad events to the app's listener, if one is set.
 */
public class NativeAdDispatcher implements AuNativeAdListener {
    private static final String TAG = "NativeAdDispatcher";

    private AuNativeAdListener listener;
    private AdPosition position;

    public void setListener(AuNativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Until this is set, the position logs as "null".
     */
    public void setAdPosition(AdPosition position) {
        this.position = position;
    }

    @Override
    public void onNativeAdLoaded(View view) {
        Log.d(TAG, "loaded " + position);
        if (listener != null) {
            listener.onNativeAdLoaded(view);
        }
    }

    @Override
    public void onNativeAdError(String errorMsg) {
        // Logged even without a listener, so dropped errors still show up in the log.
        Log.d(TAG, "error " + position + ": " + errorMsg);
        if (listener != null) {
            listener.onNativeAdError(errorMsg);
        }
    }

    @Override
    public void onNativeAdExposure() {
        if (listener != null) {
            listener.onNativeAdExposure();
        }
    }

    @Override
    public void onNativeAdClicked() {
        if (listener != null) {
            listener.onNativeAdClicked();
        }
    }

    @Override
    public void onNativeAdClosed() {
        if (listener != null) {
            listener.onNativeAdClosed();
        }
    }
}
