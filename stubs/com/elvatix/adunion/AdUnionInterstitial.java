/*
 * Stand-in for the AdUnion SDK's interstitial format (com.elvatix.adunion), not the real SDK.
 * It loads at construction and answers later on the main looper: a non-empty position id loads,
 * an empty or null one fails through onInterstitialLoadFailed. A loaded ad can be shown once:
 * show() posts onInterstitialClosed; showing one that is not loaded or already shown posts
 * onInterstitialLoadFailed.
 */
package com.elvatix.adunion;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elvatix.adunion.listener.OnAuInterstitialAdListener;

public class AdUnionInterstitial {
    private static final String TAG = "AdUnion-stub";

    private final String posId;
    private final OnAuInterstitialAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    public AdUnionInterstitial(Activity activity, String posId, OnAuInterstitialAdListener listener) {
        this.posId = posId;
        this.listener = listener;
        Log.d(TAG, "interstitial load " + posId);
        handler.post(() -> {
            if (posId == null || posId.isEmpty()) {
                listener.onInterstitialLoadFailed("empty position id");
                return;
            }
            ready = true;
            listener.onInterstitialLoaded();
        });
    }

    public void show() {
        if (!ready) {
            handler.post(() -> listener.onInterstitialLoadFailed("interstitial not ready"));
            return;
        }
        ready = false;
        Log.d(TAG, "interstitial show " + posId);
        handler.post(listener::onInterstitialClosed);
    }
}
