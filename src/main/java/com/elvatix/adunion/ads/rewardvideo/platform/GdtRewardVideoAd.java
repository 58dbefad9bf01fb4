/*
 * Adapts GDT's RewardVideoAD to RewardVideoPlatform. load stores the listener and position, checks
 * that the GDT SDK class is present, then creates the ad and loads it with this object as its GDT
 * callback. GDT's callbacks are passed on to the stored listener, and exposure and click are also
 * reported to AdStats. destroy clears both the listener and the ad, which silences every later
 * callback and makes a later show do nothing.
 */
package com.elvatix.adunion.ads.rewardvideo.platform;

import android.app.Activity;
import android.util.Log;

import com.elvatix.adunion.ads.rewardvideo.api.RewardVideoPlatform;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.stats.AdStats;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;
import com.elvatix.library.util.ClassUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * Reward video backed by GDT's {@link RewardVideoAD}.
 */
public class GdtRewardVideoAd implements RewardVideoPlatform, RewardVideoADListener {
    private static final String TAG = "GdtRewardVideoAd";

    private RewardVideoAD rewardVideoAd;
    private OnAuRewardVideoAdListener listener;
    private AdPosition position;

    @Override
    public void load(Activity activity, AdPosition position, OnAuRewardVideoAdListener listener) {
        // Stored first so that later GDT callbacks from this load reach this listener and the
        // stats use this position.
        this.listener = listener;
        this.position = position;

        //make sure the ad SDK is present
        if (ClassUtils.isClassMissing("com.qq.e.ads.rewardvideo.RewardVideoAD")) {
            if (listener != null) {
                listener.onVideoAdFailed(AdErrors.formatError("RewardVideo", AdErrors.classNotFound("com.qq.e.ads.rewardvideo.RewardVideoAD")));
            }
            return;
        }

        // GDT takes its own position id from positionId; placementId plays no part for GDT.
        rewardVideoAd = new RewardVideoAD(activity, position.positionId, this);
        rewardVideoAd.loadAD();
    }

    @Override
    public void show(Activity activity, AdPosition position) {
        // Null only when no ad was created or after destroy; an ad that was created but has not
        // finished loading is still passed to showAD.
        if (rewardVideoAd != null) {
            rewardVideoAd.showAD(activity);
        } else if (listener != null) {
            listener.onVideoAdFailed(AdErrors.formatError("RewardVideo", "AD not ready now!"));
        }
    }

    @Override
    public void destroy() {
        listener = null;
        rewardVideoAd = null;
    }

    @Override
    public void onADLoad() {
        if (listener != null) {
            listener.onVideoAdLoaded();
        }
    }

    @Override
    public void onADShow() {
        if (listener != null) {
            listener.onVideoAdShow();
            // Exposure is reported only while a listener is attached, and always with an empty
            // type.
            AdStats.reportExposure(position, "");
        }
    }

    @Override
    public void onADClick() {
        if (listener != null) {
            listener.onVideoAdClicked();
            AdStats.reportClick(position, "");
        }
    }

    @Override
    public void onVideoComplete() {
        if (listener != null) {
            listener.onVideoAdComplete();
        }
    }

    @Override
    public void onReward(Map<String, Object> map) {
        // The reward map is only logged; no reward event reaches the listener from here.
        Log.i(TAG, "reward " + position);
    }

    @Override
    public void onADClose() {
        if (listener != null) {
            listener.onVideoAdClosed();
        }
    }

    @Override
    public void onError(AdError adError) {
        // Once destroy has run, errors are dropped.
        if (listener == null) {
            return;
        }
        if (adError != null) {
            listener.onVideoAdFailed(AdErrors.formatErrorWithCode("RewardVideo", adError.getErrorCode(), adError.getErrorMsg()));
        } else {
            // A null GDT error still fails the load, with an empty message text.
            listener.onVideoAdFailed(AdErrors.formatError("RewardVideo", ""));
        }
    }
}
