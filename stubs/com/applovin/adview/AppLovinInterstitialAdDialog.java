/* Stand-in for the AppLovin SDK (com.applovin.adview), not the real SDK: the interstitial. showAndRender
 * runs displayed -> playback began -> playback ended (100 %, fully watched) -> hidden on the main
 * looper. Made by AppLovinInterstitialAd.create. */
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdVideoPlaybackListener playbackListener;

    AppLovinInterstitialAdDialog() {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        this.displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        this.clickListener = listener;
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
        this.playbackListener = listener;
    }

    public void showAndRender(AppLovinAd ad) {
        Log.i("AppLovinInterstitial", "showAndRender");
        // This stub always reports a fully watched video at once, and never calls the stored click
        // listener; the real SDK calls adClicked when the user taps the ad.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (displayListener != null) {
                displayListener.adDisplayed(ad);
            }
            if (playbackListener != null) {
                playbackListener.videoPlaybackBegan(ad);
                playbackListener.videoPlaybackEnded(ad, 100, true);
            }
            if (displayListener != null) {
                displayListener.adHidden(ad);
            }
        });
    }
}
