/*
 * Drives the AdUnion ad classes through the host's lifecycle. onCreate stores the context and
 * creates the Umeng, view and ad helpers. onResume, onPause and onDestroy each pass the matching
 * event on to the helpers. The pause flag in chuanshanjia's Params is changed before any helper is
 * resumed or paused. can_show_ad rolls a percent chance through SUtils.
 */
package com.google.utils;

import android.content.Context;

import com.google.chuanshanjia_utils.ApkUtils;
import com.google.sdk_runtime.BannerAD;
import com.google.sdk_runtime.FullScreenVideo;
import com.google.sdk_runtime.InterstitialAD;
import com.google.sdk_runtime.NativeBannerAd;
import com.google.sdk_runtime.NativeInterAd;
import com.google.sdk_runtime.RewardVideoAD;

/**
 * The AdUnion ad runtime (com.google.sdk_runtime), started by AdManager when ads are blocked; the
 * counterpart of SouGouApi.
 */
public class M4399Api {
    private static final String TAG = "M4399Api_xyz";
    public static Context mContext;

    public static void onCreate(Context context) {
        // Stored before the helpers start, because each of them is given this context.
        mContext = context;
        UmengApi.onCreate(mContext);
        ViewUtils.init(mContext);

        BannerAD.onCreate(mContext);
        NativeBannerAd.onCreate(mContext);
        NativeBannerAd.show_ad_delay(0);
        NativeInterAd.onCreate(mContext);
        InterstitialAD.onCreate(mContext);
        RewardVideoAD.onCreate(mContext);
        FullScreenVideo.onCreate(mContext);
    }

    public static void onResume() {
        // Cleared before the helpers resume, just as onPause sets it before pausing them.
        com.google.chuanshanjia_utils.Params.launchPause = false;
        ApkUtils.show_log(TAG, "on resume");
        UmengApi.onResume();
        BannerAD.onResume();
        NativeBannerAd.onResume();
        NativeInterAd.onResume();
        InterstitialAD.onResume();
        RewardVideoAD.onResume();
    }

    public static void onPause() {
        com.google.chuanshanjia_utils.Params.launchPause = true;
        UmengApi.onPause();
        BannerAD.onPause();
        NativeBannerAd.onPause();
        NativeInterAd.onPause();
        InterstitialAD.onPause();
        RewardVideoAD.onPause();
    }

    public static void onDestroy() {
        UmengApi.onDestroy();
        BannerAD.onDestroy();
        NativeBannerAd.onDestroy();
        NativeInterAd.onDestroy();
        InterstitialAD.onDestroy();
        RewardVideoAD.onDestroy();
    }

    /** True with a chance of rate percent. */
    public static boolean can_show_ad(int rate) {
        return SUtils.can_show_ad_by_rate(rate);
    }
}
