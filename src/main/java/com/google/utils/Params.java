/*
 * Holds the AdUnion ad ids and display switches as static strings with built-in defaults.
 * init_config overwrites them from the assets file and trims each value. A key missing from the
 * file keeps its current value. An unreadable file leaves every field as it was and is only
 * logged. Every value stays a string, so whoever reads these fields must parse numbers and flags.
 */
package com.google.utils;

import android.content.Context;

import com.google.chuanshanjia_utils.ApkUtils;

import java.io.InputStream;
import java.util.Properties;

/**
 * The AdUnion ids and switches that com.google.sdk_runtime reads, loaded from assets/adunion.properties.
 */
public class Params {
    private static final String TAG = "Params_m4399";
    private static final String CONFIG_FILE = "adunion.properties";

    /**
     * Empty until the file names an id.
     */
    public static String BANNER_ID = "";
    public static String INTERSTITIAL_ID = "";
    public static String NATIVE_INTER_ID = "";
    public static String REWARD_VIDEO_ID = "";
    public static String FULL_SCREEN_VIDEO_ID = "";

    /**
     * These defaults stay in force when the file lacks the key or cannot be read.
     */
    public static String BANNER_IN_TOP = "0";
    public static String BANNER_SHOW_INTERNAL = "60000";
    public static String FULL_SCREEN_VIDEO_SHOW_INTERNAL = "180000";
    public static String NEED_ONRESUME_INTER = "1";
    public static String NEED_BLOCK_BANNER = "0";
    public static String NEED_BLOCK_INTER = "0";
    public static String NEED_BLOCK_VIDEO = "0";
    public static String need_show_time_video = "1";

    public static void init_config(Context context) {
        try {
            // Throws when the asset is missing; the catch below then keeps all current values.
            InputStream is = context.getAssets().open(CONFIG_FILE);
            Properties pro = new Properties();
            pro.load(is);
            is.close();
            // The current value is the default, so a repeated init_config keeps earlier values for
            // absent keys. trim removes trailing spaces, which Properties keeps in values.
            BANNER_ID = pro.getProperty("BANNER_ID", BANNER_ID).trim();
            INTERSTITIAL_ID = pro.getProperty("INTERSTITIAL_ID", INTERSTITIAL_ID).trim();
            NATIVE_INTER_ID = pro.getProperty("NATIVE_INTER_ID", NATIVE_INTER_ID).trim();
            REWARD_VIDEO_ID = pro.getProperty("REWARD_VIDEO_ID", REWARD_VIDEO_ID).trim();
            FULL_SCREEN_VIDEO_ID = pro.getProperty("FULL_SCREEN_VIDEO_ID", FULL_SCREEN_VIDEO_ID).trim();
            BANNER_IN_TOP = pro.getProperty("BANNER_IN_TOP", BANNER_IN_TOP).trim();
            BANNER_SHOW_INTERNAL = pro.getProperty("BANNER_SHOW_INTERNAL", BANNER_SHOW_INTERNAL).trim();
            FULL_SCREEN_VIDEO_SHOW_INTERNAL = pro.getProperty("FULL_SCREEN_VIDEO_SHOW_INTERNAL", FULL_SCREEN_VIDEO_SHOW_INTERNAL).trim();
            NEED_ONRESUME_INTER = pro.getProperty("NEED_ONRESUME_INTER", NEED_ONRESUME_INTER).trim();
            NEED_BLOCK_BANNER = pro.getProperty("NEED_BLOCK_BANNER", NEED_BLOCK_BANNER).trim();
            NEED_BLOCK_INTER = pro.getProperty("NEED_BLOCK_INTER", NEED_BLOCK_INTER).trim();
            NEED_BLOCK_VIDEO = pro.getProperty("NEED_BLOCK_VIDEO", NEED_BLOCK_VIDEO).trim();
            need_show_time_video = pro.getProperty("need_show_time_video", need_show_time_video).trim();
        } catch (Exception e) {
            e.printStackTrace();
            ApkUtils.show_log(TAG, "can not read " + CONFIG_FILE);
        }
    }
}
