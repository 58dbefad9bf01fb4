/*
 * Loads a rewarded video for one position by getting a RewardVideoPlatform from the platform
 * factory and relaying its callbacks to the caller through a RewardVideoDispatcher; show() later
 * plays it. load() stores a weak activity reference, creates a fresh dispatcher and starts
 * loadPlatform() with the base loader's current position. A failed platform is released before
 * failCount decides between loadNext() and reporting the error, and the count is reset once
 * maxFailCount is reached. The dispatcher is created in load(), so load() must run before show()
 * or destroy().
 */
package com.elvatix.adunion.rewardvideo;

import android.app.Activity;

import com.elvatix.adunion.ads.base.BaseAdLoader;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.core.stats.AdStats;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;
import com.elvatix.adunion.ads.rewardvideo.api.RewardVideoPlatform;
import com.elvatix.adunion.ads.rewardvideo.platform.RewardVideoDispatcher;
import com.elvatix.library.util.AdLogger;

import java.lang.ref.WeakReference;

/**
 * load the reward video
 */
public class RewardVideoLoader extends BaseAdLoader {
    private static final String TAG = RewardVideoLoader.class.getSimpleName();

    private WeakReference<Activity> activityRef;
    protected RewardVideoPlatform platform;
    private RewardVideoDispatcher dispatcher;
    /**
     * Position from the latest loadPlatform() call, passed to the platform again in show().
     */
    private AdPosition platformPosition;

    public RewardVideoLoader(AdPositionMeta positionMeta) {
        super(positionMeta);
    }

    public void load(Activity activity, OnAuRewardVideoAdListener listener) {
        this.activityRef = new WeakReference<>(activity);
        dispatcher = new RewardVideoDispatcher();
        dispatcher.setListener(listener);

        if (positionMeta == null) {
            dispatcher.onVideoAdFailed("Can not load ad,please check the posId is correct");
            return;
        }
        if (hasPlatform()) {
            loadPlatform(position);
        } else {
            dispatcher.onVideoAdFailed("Not found the target ad platform");
        }
    }

    //load the platform
    @Override
    protected void loadPlatform(final AdPosition position) {
        dispatcher.setAdPosition(position);
        this.platformPosition = position;
        //get the target ad api according to the platform name
        platform = platformManager.getFactory().createPlatform(position);
        if (platform == null) {
            dispatcher.onVideoAdFailed(AdErrors.platformNotSupported(position.platformName));
            return;
        }

        AdStats.reportRequest(position, "");
        if (activityRef != null && activityRef.get() != null) {
            platform.load(activityRef.get(), position, new OnAuRewardVideoAdListener() {
                @Override
                public void onVideoAdLoaded() {
                    // Stops the base loader's timeout before reporting success, and failCount is
                    // reset so later failures start counting from zero.
                    cancelTimeout();
                    dispatcher.onVideoAdLoaded();
                    //reset failCount
                    failCount = 0;
                    AdLogger.logLoadSuccess(TAG, position);
                }

                @Override
                public void onVideoAdShow() {
                    dispatcher.onVideoAdShow();
                }

                @Override
                public void onVideoAdFailed(String errorMsg) {
                    releasePlatform();
                    failCount++;
                    AdLogger.logLoadFailure(TAG, failCount, RewardVideoLoader.this.position, position, errorMsg);
                    // For example with maxFailCount of 2 and failCount starting at 0, the first
                    // error calls loadNext(), and the second reports errorMsg to the caller and
                    // resets failCount to 0.
                    if (failCount >= maxFailCount) {
                        dispatcher.onVideoAdFailed(errorMsg);
                        //reset failCount
                        failCount = 0;
                    } else { // load next platform
                        loadNext();
                    }
                }

                @Override
                public void onVideoAdClicked() {
                    dispatcher.onVideoAdClicked();
                }

                @Override
                public void onVideoAdClosed() {
                    // The platform is released before the caller hears of the close.
                    releasePlatform();
                    dispatcher.onVideoAdClosed();
                }

                @Override
                public void onVideoAdComplete() {
                    dispatcher.onVideoAdComplete();
                }
            });
        } else {
            dispatcher.onVideoAdFailed("The parameter cannot be null");
        }
    }

    public void show(Activity activity) {
        // Without a platform object from loadPlatform(), the caller receives a failure through the
        // dispatcher instead of a show.
        if (platform != null) {
            platform.show(activity, platformPosition);
        } else {
            dispatcher.onVideoAdFailed("AD not ready now!");
        }
    }

    @Override
    protected void destroy() {
        // The listener is detached before the platform is destroyed, so callbacks fired during
        // teardown do not reach the caller.
        dispatcher.setListener(null);
        //Destroy the loaded platform
        if (platform != null) {
            platform.destroy();
        }
    }
}
