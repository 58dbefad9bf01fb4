package com.elvatix.adunion.ads.base;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.model.AdPositionMeta;

import java.util.List;

/**
 * Walks the platforms of one AdUnion position in their order: the loaders start with the first,
 * call {@link #loadNext()} after a failure, and give up once every platform has failed
 * ({@link #failCount} reaches {@link #maxFailCount}, the number of platforms).
 */
public abstract class BaseAdLoader {
    protected final AdPositionMeta positionMeta;
    protected final PlatformManager platformManager;
    /** The platform being loaded now, null when the meta has none. */
    protected AdPosition position;
    protected int failCount;
    protected int maxFailCount;

    /**
     * Index of position in the meta's platform list; 0 matches the first platform set in the
     * constructor.
     */
    private int index;

    public BaseAdLoader(AdPositionMeta positionMeta) {
        this.positionMeta = positionMeta;
        // Passing this lets the manager pick the factory from the loader's runtime class, which
        // works even before the subclass constructor has run.
        this.platformManager = new PlatformManager(this);
        // A null or empty meta leaves position null and maxFailCount 0, so hasPlatform() is false.
        if (positionMeta != null && !positionMeta.getPlatforms().isEmpty()) {
            position = positionMeta.getPlatforms().get(0);
            maxFailCount = positionMeta.getPlatforms().size();
        }
    }

    protected boolean hasPlatform() {
        return position != null;
    }

    /**
     * Moves to the position's next platform (after the last comes the first again) and loads it.
     */
    protected void loadNext() {
        List<AdPosition> platforms = positionMeta.getPlatforms();
        // Wraps around: with 3 platforms and index 2 the next index is 0. Needs at least one
        // platform, as hasPlatform() reports.
        index = (index + 1) % platforms.size();
        position = platforms.get(index);
        loadPlatform(position);
    }

    protected abstract void loadPlatform(AdPosition position);

    protected abstract void destroy();

    /**
     * Kept for the loaders' calls: this base starts no load timer, so there is nothing to cancel.
     */
    protected void cancelTimeout() {
    }

    /**
     * Kept for the loaders' calls: the platform objects are held by the loaders themselves, the
     * base holds none, so there is nothing to release here.
     */
    protected void releasePlatform() {
    }

    /**
     * Destroys the loader and its platform ad; for the AdUnion entry classes.
     */
    public void destroyLoader() {
        destroy();
    }
}
