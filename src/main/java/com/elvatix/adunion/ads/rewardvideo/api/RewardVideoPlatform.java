package com.elvatix.adunion.ads.rewardvideo.api;

import android.app.Activity;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;

/**
 * One ad network's reward video, as RewardVideoLoader uses it.
 */
public interface RewardVideoPlatform {
    void load(Activity activity, AdPosition position, OnAuRewardVideoAdListener listener);

    /**
     * Call after load; GdtRewardVideoAd reports a failure to the load listener when nothing was
     * loaded.
     */
    void show(Activity activity, AdPosition position);

    void destroy();
}
