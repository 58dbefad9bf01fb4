/*
 * Stand-in for the AdUnion SDK's full-screen video format (com.elvatix.adunion), not the real SDK.
 * It loads at construction and answers later on the main looper: a non-empty position id loads,
 * an empty or null one fails through onVideoAdFailed. A loaded video is ready until shown once:
 * show() posts onVideoAdShow, onVideoAdComplete(false), onVideoAdClosed; showing one that is not
 * ready posts onVideoAdFailed.
 */
package com.elvatix.adunion;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elvatix.adunion.listener.OnAuFullScreenVideoAdListener;

public class AdUnionFullScreenVideo {
    private static final String TAG = "AdUnion-stub";

    private final String posId;
    private final OnAuFullScreenVideoAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    /** orientation: 1 portrait, 2 landscape. */
    public AdUnionFullScreenVideo(Activity activity, String posId, int orientation, OnAuFullScreenVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
        Log.d(TAG, "full-screen video load " + posId + ", orientation " + orientation);
        handler.post(() -> {
            if (posId == null || posId.isEmpty()) {
                listener.onVideoAdFailed("empty position id");
                return;
            }
            ready = true;
            listener.onVideoAdLoaded();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            handler.post(() -> listener.onVideoAdFailed("video not ready"));
            return;
        }
        ready = false;
        Log.d(TAG, "full-screen video show " + posId);
        handler.post(listener::onVideoAdShow);
        handler.post(() -> listener.onVideoAdComplete(false));
        handler.post(listener::onVideoAdClosed);
    }
}
