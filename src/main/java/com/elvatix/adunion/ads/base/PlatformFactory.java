package com.elvatix.adunion.ads.base;

import com.elvatix.adunion.ads.nativead.api.NativeAdPlatform;
import com.elvatix.adunion.ads.rewardvideo.api.RewardVideoPlatform;
import com.elvatix.adunion.ads.rewardvideo.platform.GdtRewardVideoAd;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.nativead.platform.ExpressNativeAd;
import com.elvatix.adunion.nativead.platform.MobvistaNativeAd;

import java.util.Map;
import java.util.function.Supplier;

/**
 * Turns a position's platform name into a new adapter of one ad format.
 */
public class PlatformFactory {
    /**
     * The keys are the platform names from the assets settings; a name missing here makes
     * createPlatform return null.
     */
    static final PlatformFactory NATIVE = new PlatformFactory(Map.<String, Supplier<NativeAdPlatform>>of(
            "gdt", ExpressNativeAd::new,
            "mobvista", MobvistaNativeAd::new));
    /**
     * Only "gdt" serves reward videos; any other name yields null.
     */
    static final PlatformFactory REWARD_VIDEO = new PlatformFactory(Map.<String, Supplier<RewardVideoPlatform>>of(
            "gdt", GdtRewardVideoAd::new));

    private final Map<String, ? extends Supplier<?>> platforms;

    private PlatformFactory(Map<String, ? extends Supplier<?>> platforms) {
        this.platforms = platforms;
    }

    /**
     * A new adapter for the position's platform, typed as the caller's platform interface,
     * or null when this format has no adapter for that name.
     */
    @SuppressWarnings("unchecked")
    public <T> T createPlatform(AdPosition position) {
        // A constructor reference makes a fresh adapter on every call, so no two loads share one.
        Supplier<?> supplier = position.platformName == null ? null : platforms.get(position.platformName);
        return supplier == null ? null : (T) supplier.get();
    }
}
