package com.elvatix.adunion;

import android.app.Activity;

import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;
import com.elvatix.adunion.rewardvideo.RewardVideoLoader;

/**
 * A reward video of an AdUnion position; loading starts at construction, show() plays it.
 */
public class AdUnionRewardVideo {
    private final Activity activity;
    private final RewardVideoLoader loader;

    public AdUnionRewardVideo(Activity activity, String posId, OnAuRewardVideoAdListener listener) {
        this.activity = activity;
        loader = new RewardVideoLoader(AdPositionMeta.get(activity, posId));
        loader.load(activity, listener);
    }

    public void show() {
        loader.show(activity);
    }
}
