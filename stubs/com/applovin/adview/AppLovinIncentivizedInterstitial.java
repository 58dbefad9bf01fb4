/* Stand-in for the AppLovin SDK (com.applovin.adview), not the real SDK: the rewarded video. preload
 * answers later on the main looper; show uses the video up and runs displayed -> playback began ->
 * playback ended (100 %, fully watched) -> reward verified -> hidden. */
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;
import java.util.Map;

public class AppLovinIncentivizedInterstitial {
    private static final String TAG = "AppLovinIncentivized";

    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial() {
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(AppLovinAdLoadListener listener) {
        // Preload here always succeeds on the next main-looper turn and never calls
        // failedToReceiveAd, whereas the real SDK loads over the network and can report a failure
        // code.
        post(() -> {
            ad = new AppLovinAd();
            if (listener != null) {
                listener.adReceived(ad);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    public void show(Activity activity, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        AppLovinAd shown = ad;
        if (shown == null) {
            Log.w(TAG, "show: no ad ready");
            return;
        }
        ad = null;
        Log.i(TAG, "show");
        post(() -> {
            if (displayListener != null) {
                displayListener.adDisplayed(shown);
            }
            if (playbackListener != null) {
                playbackListener.videoPlaybackBegan(shown);
                playbackListener.videoPlaybackEnded(shown, 100, true);
            }
            if (rewardListener != null) {
                Map<String, String> response = new HashMap<>();
                // The currency and amount are fixed in this stub; the real SDK fills this map from
                // the reward configured for the app.
                response.put("currency", "coins");
                response.put("amount", "200");
                rewardListener.userRewardVerified(shown, response);
            }
            if (displayListener != null) {
                displayListener.adHidden(shown);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
