/* Stand-in for Google Mobile Ads, old API (com.google.android.gms.ads), not the real SDK: loadAd
 * answers later on the main looper (empty unit id -> onAdFailedToLoad); show uses the ad up and
 * ends with onAdClosed. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "InterstitialAd";
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        post(() -> {
            // A load failure here; the real InterstitialAd throws IllegalStateException from
            // loadAd without a unit id.
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                }
                return;
            }
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            Log.w(TAG, "show: not loaded");
            return;
        }
        loaded = false;
        Log.i(TAG, "show " + adUnitId);
        post(() -> {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
