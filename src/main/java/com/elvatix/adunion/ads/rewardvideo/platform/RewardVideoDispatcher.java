/*
 * Sits between a platform adapter and the app's listener. Each event is passed on unchanged when a
 * listener is set and dropped when none is set. Loaded and failed events are also logged with the
 * current position. AdUnionRewardVideo subclasses it so that a new load starts after each close.
 */
package com.elvatix.adunion.ads.rewardvideo.platform;

import android.util.Log;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;

/**
 * Hands the reward video events to the app's listener, if one is set.
 */
public class RewardVideoDispatcher implements OnAuRewardVideoAdListener {
    private static final String TAG = "RewardVideoDispatcher";

    private OnAuRewardVideoAdListener listener;
    private AdPosition position;

    public void setListener(OnAuRewardVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Used only in the log lines; if it is never set, the position logs as "null".
     */
    public void setAdPosition(AdPosition position) {
        this.position = position;
    }

    @Override
    public void onVideoAdLoaded() {
        Log.d(TAG, "loaded " + position);
        if (listener != null) {
            listener.onVideoAdLoaded();
        }
    }

    @Override
    public void onVideoAdShow() {
        if (listener != null) {
            listener.onVideoAdShow();
        }
    }

    @Override
    public void onVideoAdFailed(String errorMsg) {
        // Logged even when no listener is set, so dropped failures still leave a trace.
        Log.d(TAG, "failed " + position + ": " + errorMsg);
        if (listener != null) {
            listener.onVideoAdFailed(errorMsg);
        }
    }

    @Override
    public void onVideoAdClicked() {
        if (listener != null) {
            listener.onVideoAdClicked();
        }
    }

    /**
     * Subclasses that override this must call super, or the app never hears the close.
     */
    @Override
    public void onVideoAdClosed() {
        if (listener != null) {
            listener.onVideoAdClosed();
        }
    }

    @Override
    public void onVideoAdComplete() {
        if (listener != null) {
            listener.onVideoAdComplete();
        }
    }
}
