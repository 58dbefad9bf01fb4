package com.google.sdk_runtime;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.chuanshanjia_utils.ApkUtils;
import com.google.utils.M4399Api;
import com.google.utils.Params;
import com.google.utils.SUtils;
import com.google.utils.UmengApi;
import com.elvatix.adunion.AdUnionInterstitial;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;

/**
 * All state is static. Interstitials load on a handler and are shown through several gates,
 * falling back to NativeInterAd.
 */
public class InterstitialAD implements OnAuInterstitialAdListener {
    private static final String TAG = "InterstitialAD" + "_xyz";
    public static Context mContext;
    private static AdUnionInterstitial mInterstitialAd;
    private static int which_reward = -1;
    private static final int SHOW_AD = 0x0;
    private static final int LOAD_AD = 0x1;
    private static boolean ad_is_loaded = false;
    public static boolean ad_is_showed = false;
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_AD:
                    show_ad();
                    break;
                case LOAD_AD:
                    load_ad();
                    break;
            }
        }
    };

    public static void onCreate(Context context) {
        mContext = context;
        init();
        // With NEED_ONRESUME_INTER "0", one ad is shown 4 s after start. can_show_ad_by_rate(30)
        // picks an interstitial or a native one.
        if (Params.NEED_ONRESUME_INTER.equals("0")) {
            if (SUtils.can_show_ad_by_rate(30)) {
                show_ad_delay(-1, 4000);
            } else {
                NativeInterAd.show_ad_delay(4000);
            }
        }
    }

    private static void init() {
        load_ad_delay(500);
    }

    public static void load_ad_delay(long delay_time) {
        mHandler.removeMessages(LOAD_AD);
        mHandler.sendEmptyMessageDelayed(LOAD_AD, delay_time);
    }

    private static void load_ad() {
        // INTERSTITIAL_ID is overwritten in place and stays replaced.
        if (Params.NEED_BLOCK_INTER.equals("1") && com.google.chuanshanjia_utils.Params.is_in_block_city) {
            Params.INTERSTITIAL_ID = "4654564";
        }
        try {
            mInterstitialAd = new AdUnionInterstitial((Activity) mContext, Params.INTERSTITIAL_ID, new InterstitialAD());
        } catch (Exception e) {
            e.printStackTrace();
            ApkUtils.show_log(TAG, "load intertitial ad error ");
        }
    }

    public static void show_ad_delay(long delay_time) {
        mHandler.removeMessages(SHOW_AD);
        mHandler.sendEmptyMessageDelayed(SHOW_AD, delay_time);
    }

    public static void show_ad_delay(int which, long delay_time) {
        ApkUtils.show_log(TAG, "show_ad_delay");
        which_reward = which;
        show_ad_delay(delay_time);
    }

    private static long last_show_time = 0;

    /**
     * A true result also records the time, so a call counts as a show. With an interval of 30000,
     * calls at 0 s and 20 s give true and false, and a call at 31 s gives true.
     */
    public static boolean can_show_ad(long interval_time) {
        if (System.currentTimeMillis() - last_show_time < interval_time) {
            return false;
        } else {
            last_show_time = System.currentTimeMillis();
            return true;
        }
    }

    /**
     * The gates run in order: native ad showing, rate, interval, loaded. Passing the interval gate
     * starts the 30 s window even when no ad is loaded and the native fallback runs in 10 ms.
     */
    public static void show_ad() {
        if (NativeInterAd.ad_has_showed) {
            ApkUtils.show_log(TAG, "NativeInterAd in showed");
            return;
        }

        if (!M4399Api.can_show_ad(100)) {
            ApkUtils.show_log(TAG, "rate too low");
            return;
        }

        if (!can_show_ad(30000)) {
            ApkUtils.show_log(TAG, "during advertising time interval");
            return;
        }

        if (ad_is_loaded) {
            ApkUtils.show_log(TAG, "show_ad");
            mInterstitialAd.show();
            ad_is_showed = true;
            ad_is_loaded = false; // used up: the next show waits for the reload after close
        } else {
            Log.w(TAG, "ad not load");
            NativeInterAd.show_ad_delay(10);
        }
    }

    public static void onResume() {
        // Only the resume right after a video is skipped, because the flag is cleared on every
        // resume.
        if (Params.NEED_ONRESUME_INTER.equals("1") && !RewardVideoAD.video_showed) {
            if (SUtils.can_show_ad_by_rate(30)) {
                show_ad_delay(-1, 2000);
            } else {
                NativeInterAd.show_ad_delay(1000);
            }
        }
        RewardVideoAD.video_showed = false;
    }

    public static void onPause() {

    }

    public static void onDestroy() {

    }

    @Override
    public void onInterstitialLoaded() {
        ApkUtils.show_log(TAG, "Intertitial loaded and show");
        UmengApi.onUmengEvent("EVENT_INTERSTITIAL_AD_SHOW", "normal");
        ad_is_loaded = true;
    }

    @Override
    public void onInterstitialLoadFailed(String msg) {
        ApkUtils.show_log(TAG, msg);
        // A failure clears the loaded flag and retries after 10 s.
        load_ad_delay(10000);
        ad_is_loaded = false;
    }

    @Override
    public void onInterstitialClicked() {
        ApkUtils.show_log(TAG, "Intertitial clicked");
        UmengApi.onUmengEvent("EVENT_INTERSTITIAL_AD_CLICK", "normal");
    }

    @Override
    public void onInterstitialClosed() {
        ApkUtils.show_log(TAG, "Intertitial closed");
        // After a close the next ad reloads almost at once. ad_is_loaded was already cleared when
        // it was shown.
        load_ad_delay(10);
        ad_is_showed = false;
    }
}
