/*
 * Single entry point that fans host lifecycle calls out to the analytics helper and each ad
 * module, so the host calls onCreate once and then onResume, onPause and onDestroy from its own
 * lifecycle. onCreate also starts a network check that repeats every 5 seconds and schedules one
 * connectivity report after 60 seconds. onPause and onResume toggle Params.launchPause, which
 * RewardUtils reads to hold back reward callbacks.
 */
package com.google.chuanshanjia_utils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.google.chuanshanjia_runtime.BannerActivity;
import com.google.chuanshanjia_runtime.BannerExpress;
import com.google.chuanshanjia_runtime.FullScreenVideoActivity;
import com.google.chuanshanjia_runtime.InteractionActivity;
import com.google.chuanshanjia_runtime.InteractionExpress;
import com.google.chuanshanjia_runtime.NativeExpress;
import com.google.chuanshanjia_runtime.NativeInteraction;
import com.google.chuanshanjia_runtime.RewardVideoActivity;
import com.google.utils.UmengApi;
import com.google.utils.ViewUtils;
import com.union_test.toutiao.config.TTAdManagerHolder;

public class SouGouApi {
    private static final String TAG = "SouGouApi_xyz";
    public static Context mContext;
    /**
     * Handler message codes: the repeating offline check and the one-time connectivity report.
     */
    private static final int CHECK_NETWORK = 0;
    private static final int RECORD_NETWORK = 1;

    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reschedules itself after each check, so the offline dialog can appear again
                // every 5 seconds for as long as there is no network.
                case CHECK_NETWORK:
                    check_net();

                    // Keep checking the network every 5 seconds
                    mHandler.removeMessages(CHECK_NETWORK);
                    mHandler.sendEmptyMessageDelayed(CHECK_NETWORK, 5000);
                    break;
                // Runs once, 60 seconds after onCreate, and records the connectivity state as a
                // yes or no event.
                case RECORD_NETWORK:
                    if (!InternetUtils.isNetworkAvailable(mContext)) {
                        UmengApi.onUmengEvent("NO_INTERNET", "no");
                    } else {
                        UmengApi.onUmengEvent("NO_INTERNET", "yes");
                    }

                    break;

                default:

                    break;
            }
        }
    };

    /**
     * Errors from the network check or the dialog are caught and logged so the repeating loop
     * keeps going.
     */
    private static void check_net() {
        try {
            if (!InternetUtils.isNetworkAvailable(mContext)) {
                ViewUtils.show_dialog("错误!", "无网络连接, 请检查您的网络!",
                        new String[]{"好的"}, new DialogInterface.OnClickListener[]{null});
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApkUtils.show_log(TAG, "检查网络出错.....");
        }
    }

    public static void onCreate(Context context) {
        mContext = context;
        // The ad SDK holder gets the application context and is set up before the ad modules that
        // use it.
        TTAdManagerHolder.init(mContext.getApplicationContext());

        UmengApi.onCreate(mContext);
        InteractionActivity.onCreate(mContext);
        RewardVideoActivity.onCreate(mContext);
        FullScreenVideoActivity.onCreate(mContext);
        BannerActivity.onCreate(mContext);
        NativeInteraction.onCreate(mContext);
        NativeExpress.onCreate(mContext);
        InteractionExpress.onCreate(mContext);
        BannerExpress.onCreate(mContext);
        BannerExpress.onCreate(mContext);

        ViewUtils.init(mContext);

        // Clearing before posting keeps a repeated onCreate from starting a second check loop.
        mHandler.removeMessages(CHECK_NETWORK);
        mHandler.sendEmptyMessageDelayed(CHECK_NETWORK, 5000);

        mHandler.removeMessages(RECORD_NETWORK);
        mHandler.sendEmptyMessageDelayed(RECORD_NETWORK, 60000);
    }

    public static void onResume() {
        // Cleared first so any reward RewardUtils is holding back is delivered on its next 500 ms
        // retry.
        Params.launchPause = false;
        ApkUtils.show_log(TAG, "on resume");
        UmengApi.onResume();
        InteractionActivity.onResume();
        RewardVideoActivity.onResume();
        FullScreenVideoActivity.onResume();
        BannerActivity.onResume();
        NativeInteraction.onResume();
        NativeExpress.onResume();
        InteractionExpress.onResume();
        BannerExpress.onResume();
    }

    public static void onPause() {
        // Set before the modules pause so reward callbacks arriving during pause are held back.
        Params.launchPause = true;
        UmengApi.onPause();
        InteractionActivity.onPause();
        RewardVideoActivity.onPause();
        FullScreenVideoActivity.onPause();
        BannerActivity.onPause();
        NativeInteraction.onPause();
        NativeExpress.onPause();
        InteractionExpress.onPause();
        BannerExpress.onPause();
    }

    public static void onDestroy() {
        UmengApi.onDestroy();
        InteractionActivity.onDestroy();
        RewardVideoActivity.onDestroy();
        FullScreenVideoActivity.onDestroy();
        BannerActivity.onDestroy();
        NativeInteraction.onDestroy();
        NativeExpress.onDestroy();
        InteractionExpress.onDestroy();
        BannerExpress.onDestroy();
    }
}
