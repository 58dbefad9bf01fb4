package com.elvatix.adunion.ads.base;

import com.elvatix.adunion.rewardvideo.RewardVideoLoader;

/**
 * Gives a loader the platform factory of its ad format.
 */
public class PlatformManager {
    private final PlatformFactory factory;

    PlatformManager(BaseAdLoader loader) {
        // Every loader other than RewardVideoLoader gets the native factory.
        factory = loader instanceof RewardVideoLoader ? PlatformFactory.REWARD_VIDEO : PlatformFactory.NATIVE;
    }

    public PlatformFactory getFactory() {
        return factory;
    }
}
