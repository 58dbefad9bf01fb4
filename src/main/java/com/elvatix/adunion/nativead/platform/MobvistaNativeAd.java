/*
 * Wraps the SDK's MBNativeAdvancedHandler as a NativeAdPlatform: load() checks that the SDK class
 * exists, resolves the size, builds and styles the handler, then calls handler.load(). The
 * handler's ad ViewGroup is taken when the handler is created and is the same view later given to
 * the caller in onLoadSuccessed. Close, failure, impression and click callbacks reach the
 * AuNativeAdListener only while one is attached, and impressions and clicks are also reported to
 * AdStats. destroy() releases the handler and clears the listener.
 */
package com.elvatix.adunion.nativead.platform;

import android.app.Activity;
import android.view.ViewGroup;

import com.mbridge.msdk.out.MBMultiStateEnum;
import com.mbridge.msdk.out.MBNativeAdvancedHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.NativeAdvancedAdListener;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.stats.AdStats;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.adunion.model.NativeAdSize;
import com.elvatix.adunion.ads.nativead.api.NativeAdPlatform;
import com.elvatix.library.util.ClassUtils;

import org.json.JSONObject;

public class MobvistaNativeAd implements NativeAdvancedAdListener, NativeAdPlatform {
    private MBNativeAdvancedHandler handler;
    private Activity activity;
    private ViewGroup adView;
    private AdPosition position;
    private AuNativeAdListener listener;

    /**
     * Default size kept when no size is given, or when MATCH_PARENT width or WRAP_CONTENT height
     * is requested.
     */
    private int width = 640;
    private int height = 320;

    @Override
    public void destroy() {
        if (handler != null) {
            handler.release();
        }
        listener = null;
    }

    @Override
    public void load(Activity activity, AdPosition position, NativeAdSize adSize, AuNativeAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.position = position;

        //make sure the ad SDK is present
        if (ClassUtils.isClassMissing("com.mbridge.msdk.out.MBNativeAdvancedHandler")) {
            if (listener != null)
                listener.onNativeAdError(AdErrors.formatError(
                        "Native", AdErrors.classNotFound("com.mbridge.msdk.out.MBNativeAdvancedHandler")));
            return;
        }

        //Setup ad space
        applySize(activity, adSize);

        //assign value to ad object
        createHandler(activity, position);

        //pull the ad
        if (handler != null) {
            handler.load();
        }
    }

    /**
     * Setup ad space
     *
     * @param adSize 信息流广告尺寸
     */
    private void applySize(Activity activity, NativeAdSize adSize) {
        if (adSize == null) {
            return;
        }
        //Setup ad space
        if (adSize.getWidth() == ViewGroup.LayoutParams.MATCH_PARENT) {
            width = 640;
        } else {
            width = adSize.getWidth();
        }

        if (adSize.getHeight() == ViewGroup.LayoutParams.WRAP_CONTENT) {
            height = 320;
        } else {
            height = adSize.getHeight();
        }
    }

    private void createHandler(Activity activity, AdPosition position) {
        try {
            handler = new MBNativeAdvancedHandler(activity, position.placementId, position.positionId);            //capable to set ad space sizes
            // Uses the width and height already resolved by applySize(), so applySize() has to run
            // before createHandler().
            handler.setNativeViewSize(width, height);
            //The display style of the custom close button (optional)
            handler.setCloseButtonState(MBMultiStateEnum.positive);
            handler.setPlayMuteState(1);
            //视频播放以后何时停止自动循环播放（option）
            handler.autoLoopPlay(3);
            // Per-element style overrides: the title gets left padding, a background, a font size
            // and a text color, and the media content gets left padding.
            JSONObject jsonObject = new JSONObject("{\"list\": [{\n"
                    + "\"target\": \"title\",\n" + "\"values\": {\n"
                    + "\"paddingLeft\": 15," + "\"backgroundColor\": \"yellow\",\n"
                    + "                    \"fontSize\": 15,\n"
                    + "                    \"color\": \"red\"\n" + "                  }\n"
                    + "              },{\n" + "                  \"target\": \"mediaContent\",\n"
                    + "\n" + "                  \"values\": {\n"
                    + "                      \"paddingLeft\": 60\n"
                    + "                  }\n"
                    + "              }]\n"
                    + "            }");
            handler.setViewElementStyle(jsonObject);
            // Taken once here, so every successful load reports this same ViewGroup.
            adView = handler.getAdViewGroup();
            handler.setAdListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            handler = null;
            if (listener != null)
                listener.onNativeAdError(AdErrors.formatError("Native", e.toString()));
        }
    }

    @Override
    public void onClose(MBridgeIds units) {
        if (listener != null) {
            listener.onNativeAdClosed();
        }
    }


    @Override
    public void onLoadSuccessed(MBridgeIds units) {
        // An Android view can have only one parent, so the view is removed from its previous
        // container before the caller is given it to add again.
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        if (listener != null) {
            listener.onNativeAdLoaded(adView);
            handler.onResume();
        }
    }

    @Override
    public void onLoadFailed(MBridgeIds units, String msg) {
        if (listener != null) {
            listener.onNativeAdError(AdErrors.formatError("Native", msg));
        }
    }

    @Override
    public void onLogImpression(MBridgeIds units) {
        if (listener != null) {
            listener.onNativeAdExposure();
            AdStats.reportExposure(position, "4");
        }
    }

    @Override
    public void onClick(MBridgeIds mBridgeIds) {
        if (listener != null) {
            listener.onNativeAdClicked();
            AdStats.reportClick(position, "4");
        }
    }

    /**
     * Leaving the app and full-screen changes need no action here; these methods exist to satisfy
     * the listener interface.
     */
    @Override
    public void onLeaveApp(MBridgeIds mBridgeIds) {

    }

    @Override
    public void showFullScreen(MBridgeIds mBridgeIds) {

    }

    @Override
    public void closeFullScreen(MBridgeIds mBridgeIds) {
    }

}
