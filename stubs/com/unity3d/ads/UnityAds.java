/* Stand-in for the Unity Ads SDK (com.unity3d.ads), not the real SDK: initialize makes the
 * placements "video" and "rewardedVideo" ready later on the main looper; show runs start -> finish
 * (COMPLETED), uses the placement up, and refills it later, as the real SDK does by itself. */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {
    private static final String TAG = "UnityAds";
    /**
     * Only these two placements ever become ready here. The real SDK takes its placements from the
     * game's settings on its server.
     */
    private static final String[] PLACEMENTS = {"video", "rewardedVideo"};

    public enum FinishState { COMPLETED }

    public enum UnityAdsError { INVALID_ARGUMENT, SHOW_ERROR }

    private static IUnityAdsListener listener;
    private static final Set<String> ready = new HashSet<>();

    private UnityAds() {
    }

    /** Starts afresh: no placement is ready until the posted loads have run. */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener l) {
        listener = l;
        ready.clear();
        if (gameId == null || gameId.isEmpty()) {
            post(() -> listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "empty game id"));
            return;
        }
        Log.i(TAG, "initialize " + gameId);
        for (String placement : PLACEMENTS) {
            load(placement);
        }
    }

    public static boolean isReady(String placement) {
        return ready.contains(placement);
    }

    public static void show(Activity activity, String placement) {
        if (!ready.remove(placement)) {
            Log.w(TAG, "show " + placement + ": not ready");
            if (listener != null) {
                IUnityAdsListener l = listener;
                post(() -> l.onUnityAdsError(UnityAdsError.SHOW_ERROR, placement + " is not ready"));
            }
            return;
        }
        Log.i(TAG, "show " + placement);
        post(() -> {
            listener.onUnityAdsStart(placement);
            listener.onUnityAdsFinish(placement, FinishState.COMPLETED);
        });
        load(placement);
    }

    private static void load(String placement) {
        post(() -> {
            ready.add(placement);
            listener.onUnityAdsReady(placement);
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
