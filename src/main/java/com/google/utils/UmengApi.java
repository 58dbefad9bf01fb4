package com.google.utils;

import android.content.Context;

import com.google.chuanshanjia_utils.ApkUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * Umeng analytics: the ad events of both ad runtimes and the page lifecycle.
 */
public class UmengApi {
    private static final String TAG = "UmengApi_xyz";
    private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String UMENG_CHANNEL = "default";

    /** Label of the ad events; set by the game for a video it asks for, back to "normal" after it. */
    public static String event_label = "normal";
    private static Context mContext;

    /**
     * Must run before any other method here: the event and lifecycle calls all pass mContext to
     * MobclickAgent, and it stays null until set here.
     */
    public static void onCreate(Context context) {
        mContext = context;
        UMConfigure.preInit(context, UMENG_APP_KEY, UMENG_CHANNEL);
        UMConfigure.init(context, UMENG_APP_KEY, UMENG_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    public static void onUmengEvent(String event, String label) {
        ApkUtils.show_log(TAG, event + " : " + label);
        MobclickAgent.onEvent(mContext, event, label);
    }

    /** A watched reward video counts as the player paying for the reward. */
    public static void onUmengEvent_user_pay() {
        // Reports under whatever event_label holds at this moment, so a video the game asked for
        // is told apart from "normal" ones.
        onUmengEvent("EVENT_USER_PAY", event_label);
    }

    public static void onResume() {
        MobclickAgent.onResume(mContext);
    }

    public static void onPause() {
        MobclickAgent.onPause(mContext);
    }

    public static void onDestroy() {
        // Call once, when the game ends; later events would go to a session already reported as
        // over.
        MobclickAgent.onKillProcess(mContext);
    }
}
