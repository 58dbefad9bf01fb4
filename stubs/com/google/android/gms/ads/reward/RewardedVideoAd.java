/* Stand-in for Google Mobile Ads, old API (com.google.android.gms.ads.reward), not the real SDK:
 * loadAd answers later on the main looper (empty unit id -> onRewardedVideoAdFailedToLoad); show
 * uses the video up and runs opened -> started -> rewarded -> closed. Made by MobileAds. */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private static final String TAG = "RewardedVideoAd";
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (listener != null) {
                    listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                }
                return;
            }
            loaded = true;
            if (listener != null) {
                listener.onRewardedVideoAdLoaded();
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
        Log.i(TAG, "show");
        // All four callbacks run back to back in one main-looper task with nothing on screen,
        // whereas the real SDK plays a full-screen video and closes only when the user dismisses
        // it.
        post(() -> {
            RewardedVideoAdListener l = listener;
            if (l != null) {
                l.onRewardedVideoAdOpened();
                l.onRewardedVideoStarted();
                l.onRewarded(new RewardItem());
                l.onRewardedVideoAdClosed();
            }
        });
    }

    public void resume(Context context) {
        Log.i(TAG, "resume");
    }

    public void pause(Context context) {
        Log.i(TAG, "pause");
    }

    public void destroy(Context context) {
        Log.i(TAG, "destroy");
        listener = null;
        loaded = false;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
