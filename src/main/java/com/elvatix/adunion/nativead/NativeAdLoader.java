/*
 * Loads a native ad for one position by getting a NativeAdPlatform from the platform factory and
 * relaying its callbacks to the caller through a NativeAdDispatcher. load() records the size and
 * activity, creates a fresh dispatcher and starts loadPlatform() with the base loader's current
 * position. Each platform error raises failCount, which either hands over to loadNext() or, at
 * maxFailCount, reports the error and resets the count. The dispatcher is created in load(), so
 * load() must run before destroy().
 */
package com.elvatix.adunion.nativead;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.elvatix.adunion.ads.base.BaseAdLoader;
import com.elvatix.adunion.ads.nativead.api.NativeAdPlatform;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.core.stats.AdStats;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.adunion.model.NativeAdSize;
import com.elvatix.adunion.nativead.platform.NativeAdDispatcher;
import com.elvatix.library.util.AdLogger;

import java.lang.ref.WeakReference;

/**
 * load the native ad
 */
public class NativeAdLoader extends BaseAdLoader {
    private static final String TAG = NativeAdLoader.class.getSimpleName();

    /**
     * Held weakly so a pending load does not keep the Activity alive; if it has been collected by
     * the time loadPlatform() runs, the caller gets an error instead of a load.
     */
    private WeakReference<Activity> activityRef;
    private NativeAdPlatform platformAd;
    private NativeAdDispatcher dispatcher;
    private NativeAdSize adSize;

    public NativeAdLoader(AdPositionMeta positionMeta) {
        super(positionMeta);
    }

    /**
     * A new dispatcher is made on every call, so a listener from an earlier call stops receiving
     * events routed through this loader.
     */
    public void load(Activity activity, NativeAdSize adSize, AuNativeAdListener listener) {
        this.adSize = adSize;
        this.activityRef = new WeakReference<>(activity);
        dispatcher = new NativeAdDispatcher();
        dispatcher.setListener(listener);

        if (positionMeta == null) {
            dispatcher.onNativeAdError("Can not load ad,please check the posId is correct");
            return;
        }

        if (hasPlatform()) {
            loadPlatform(position);
        } else {
            dispatcher.onNativeAdError("Not found the target ad platform");
        }
    }

    @Override
    protected void loadPlatform(final AdPosition position) {
        dispatcher.setAdPosition(position);
        //get the target ad api according to the platform name, releasing the one that failed
        if (platformAd != null) {
            platformAd.destroy();
        }
        platformAd = platformManager.getFactory().createPlatform(position);
        Log.i(TAG, "load ad className =" + position + ", api =" + platformAd);

        if (platformAd == null) {
            dispatcher.onNativeAdError(AdErrors.platformNotSupported(position.platformName));
            return;
        }

        AdStats.reportRequest(position, "");
        if (activityRef != null && activityRef.get() != null) {
            platformAd.load(activityRef.get(), position, adSize, new AuNativeAdListener() {

                @Override
                public void onNativeAdLoaded(View view) {
                    dispatcher.onNativeAdLoaded(view);
                    failCount = 0;
                    AdLogger.logLoadSuccess(TAG, position);
                }

                @Override
                public void onNativeAdError(String errorMsg) {
                    // Example with maxFailCount of 3 and failCount starting at 0: the first two
                    // errors call loadNext(), and the third forwards errorMsg to the caller and
                    // resets failCount to 0.
                    failCount++;
                    // Logs both the loader's current position field and the position this attempt
                    // was started with, which can differ once loadNext() has moved on.
                    AdLogger.logLoadFailure(TAG, failCount, NativeAdLoader.this.position, position, errorMsg);
                    if (failCount >= maxFailCount) {
                        dispatcher.onNativeAdError(errorMsg);
                        failCount = 0;
                    } else {
                        loadNext();
                    }
                }

                @Override
                public void onNativeAdExposure() {
                    dispatcher.onNativeAdExposure();
                }

                @Override
                public void onNativeAdClicked() {
                    dispatcher.onNativeAdClicked();
                }

                @Override
                public void onNativeAdClosed() {
                    dispatcher.onNativeAdClosed();
                }
            });
        } else { //代表这几个对象是空对象，需要提醒外部
            dispatcher.onNativeAdError("The parameter cannot be null");
        }
    }

    @Override
    protected void destroy() {
        // The listener is detached first so platform callbacks during or after the teardown are
        // not passed on to the caller.
        dispatcher.setListener(null);
        if (platformAd != null) {
            platformAd.destroy();
        }
    }
}
