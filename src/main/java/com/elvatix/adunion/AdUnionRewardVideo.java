package com.elvatix.adunion;

import android.app.Activity;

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

    public AdUnionRewardVideo(Activity activity, String posId, final OnAuRewardVideoAdListener listener) {
        this.activity = activity;
        loader = new RewardVideoLoader(AdPositionMeta.get(activity, posId));
        loader.load(activity, new OnAuRewardVideoAdListener() {
            @Override
            public void onVideoAdLoaded() {
                listener.onVideoAdLoaded();
            }

            @Override
            public void onVideoAdShow() {
                listener.onVideoAdShow();
            }

            @Override
            public void onVideoAdFailed(String errorMsg) {
                listener.onVideoAdFailed(errorMsg);
            }

            @Override
            public void onVideoAdClicked() {
                listener.onVideoAdClicked();
            }

            @Override
            public void onVideoAdClosed() {
                listener.onVideoAdClosed();
                loader.load(AdUnionRewardVideo.this.activity, this);
            }

            @Override
            public void onVideoAdComplete() {
                listener.onVideoAdComplete();
            }
        });
    }

    public void show() {
        loader.show(activity);
    }
}
