/*
 * Callback interface through which the app receives a native ad's view and its later events.
 */
package com.elvatix.adunion.listener;

import android.view.View;

public interface AuNativeAdListener {
    void onNativeAdLoaded(View view);

    void onNativeAdError(String errorMsg);

    void onNativeAdExposure();

    void onNativeAdClicked();

    void onNativeAdClosed();
}
