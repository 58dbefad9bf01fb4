package com.elvatix.adunion;

import android.app.Activity;

import com.elvatix.adunion.ads.rewardvideo.platform.RewardVideoDispatcher;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;
import com.elvatix.adunion.rewardvideo.RewardVideoLoader;

/**
 * A reward video of an AdUnion position; loading starts at construction, show() plays it, and
 * after each play the next video is loaded, so one is ready again for the app's next show.
 */
public class AdUnionRewardVideo {
    private final Activity activity;
    private final RewardVideoLoader loader;

    public AdUnionRewardVideo(Activity activity, String posId, OnAuRewardVideoAdListener listener) {
        this.activity = activity;
        loader = new RewardVideoLoader(AdPositionMeta.get(activity, posId));
        // Reloading on close reuses this same dispatcher, so every later video reports to the same
        // app listener.
        RewardVideoDispatcher events = new RewardVideoDispatcher() {
            @Override
            public void onVideoAdClosed() {
                // The app hears the close before the next video starts loading.
                super.onVideoAdClosed();
                loader.load(AdUnionRewardVideo.this.activity, this);
            }
        };
        events.setListener(listener);
        loader.load(activity, events);
    }

    /**
     * Uses the activity passed at construction, not the one currently on screen.
     */
    public void show() {
        loader.show(activity);
    }
}
