/*
 * Wraps the SDK's NativeExpressAD2 as a NativeAdPlatform: load() checks that the SDK class is
 * present, turns the requested size into pixel values, creates the ad object with this instance as
 * load listener and requests one ad. On onLoadSuccess the first returned ad data gets this
 * instance as event listener and is rendered, and only onRenderSuccess hands its view to the
 * caller. Errors, clicks, exposures and close all go to the single AuNativeAdListener, and clicks
 * and exposures are also reported to AdStats. After destroy() clears the listener, those callbacks
 * are no longer passed on.
 */
package com.elvatix.adunion.nativead.platform;

import android.app.Activity;
import android.view.ViewGroup;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.stats.AdStats;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.adunion.model.NativeAdSize;
import com.elvatix.adunion.ads.nativead.api.NativeAdPlatform;
import com.elvatix.library.util.ClassUtils;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Native ad backed by {@link NativeExpressAD2}.
 */

public class ExpressNativeAd implements NativeAdPlatform, AdEventListener, NativeExpressAD2.AdLoadListener {
    private NativeExpressAD2 expressAd;
    private NativeExpressADData2 adData;
    private AuNativeAdListener listener;
    private AdPosition position;
    /**
     * Default size kept when no size is given, or when the caller asks for MATCH_PARENT width or
     * WRAP_CONTENT height.
     */
    private int width = 320;
    private int height = 320;

    @Override
    public void load(Activity activity, AdPosition position, NativeAdSize adSize, AuNativeAdListener listener) {
        this.listener = listener;
        this.position = position;

        //make sure the ad SDK is present
        if (ClassUtils.isClassMissing("com.qq.e.ads.nativ.express2.NativeExpressAD2")) {
            if (listener != null) {
                listener.onNativeAdError(AdErrors.formatError("Native", AdErrors.classNotFound("com.qq.e.ads.nativ.express2.NativeExpressAD2")));
            }
            return;
        }

        //Set the size of the advertising space
        applySize(adSize);

        //Assign values to the ad object
        expressAd = new NativeExpressAD2(activity, position.positionId, this);

        //pull the ad
        requestAd();
    }

    /**
     * Set the size of the advertising space
     *
     * @param adSize 信息流广告尺寸
     */
    private void applySize(NativeAdSize adSize) {
        if (adSize == null) {
            return;
        }

        //Set the size of the advertising space
        if (adSize.getWidth() == ViewGroup.LayoutParams.MATCH_PARENT) {
            width = 320;
        } else {
            width = adSize.getWidth();
        }

        if (adSize.getHeight() == ViewGroup.LayoutParams.WRAP_CONTENT) {
            height = 320;
        } else {
            height = adSize.getHeight();
        }
    }

    //The ad object has been assigned, call loadAd() to receive the ad
    public void requestAd() {
        if (expressAd != null) {
            expressAd.setAdSize(width, height);
            expressAd.loadAd(1); //Number of ads requested
            // Destroys the ad data held from a previous load; the new data only arrives later
            // through onLoadSuccess.
            releaseAdData();
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        if (listener == null) {
            return;
        }
        if (adError != null) {
            listener.onNativeAdError(AdErrors.formatErrorWithCode("Native", adError.getErrorCode(), adError.getErrorMsg()));
        } else {
            listener.onNativeAdError(AdErrors.formatError("Native", ""));
        }
    }

    @Override
    public void destroy() {
        releaseAdData();
        listener = null;
    }

    private void releaseAdData() {
        if (adData != null) {
            adData.destroy();
        }
    }

    //Advertising callback, used to return a list of advertisements;

    @Override
    public void onLoadSuccess(List<NativeExpressADData2> list) {
        bindAdData(list);
    }

    //Render the first ad of the list
    private void bindAdData(List<NativeExpressADData2> list) {
        // An empty list renders nothing and sends no callback to the listener, and any items after
        // the first are not used.
        if (list.size() > 0) {
            adData = list.get(0);
            adData.setAdEventListener(this);
            adData.render();
        }
    }

    @Override
    public void onClick() {
        if (listener != null) {
            listener.onNativeAdClicked();
            AdStats.reportClick(position, "4");
        }
    }

    @Override
    public void onExposed() {
        if (listener != null) {
            listener.onNativeAdExposure();
            AdStats.reportExposure(position, "4");
        }
    }

    @Override
    public void onRenderSuccess() {
        // The loaded callback waits for rendering so the caller receives a view that is ready to
        // display.
        if (adData.getAdView() != null) {
            if (listener != null) {
                listener.onNativeAdLoaded(adData.getAdView());
            }
        }
    }

    @Override
    public void onRenderFail() {
        if (listener != null) {
            listener.onNativeAdError(AdErrors.formatError("Native", "native ad render fail"));
        }
    }

    @Override
    public void onAdClosed() {
        if (listener != null) {
            listener.onNativeAdClosed();
            //Destroy the current ad object
            adData.destroy();
        }
    }
}
