/*
 * Holds the ad unit IDs, feature switches and timing values as static strings with built-in
 * defaults. init_config records the start time, overlays values from the bundled sougou.properties
 * asset and then, if enabled, fetches a per-package, per-version text file on a background thread
 * that overlays the same fields again through load_config. Switches are "0"/"1" strings and
 * numbers stay as numeric strings, so readers compare or parse them where they use them.
 * server_config_has_load tells other code when the remote step is over, whether or not it fetched
 * anything.
 */
package com.google.chuanshanjia_utils;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class Params
{
    private static final String TAG = "Params_xyz";

    /**
     * Placeholder IDs; load_config replaces each one only when its key is present in a loaded
     * properties source.
     */
    public static String APP_ID = "YOUR_APP_ID";
    public static String SPLASH_ID = "YOUR_SPLASH_ID";
    public static String INTERSTITIAL_ID = "YOUR_INTERSTITIAL_ID";
    public static String NATIVE_EXPRESS_ID = "YOUR_NATIVE_EXPRESS_ID";
    public static String REWARD_VIDEO_ID = "YOUR_REWARD_VIDEO_ID";
    public static String FULL_SCREEN_VIDEO_ID = "YOUR_FULL_SCREEN_VIDEO_ID";
    public static String BANNER_ID = "YOUR_BANNER_ID";

    public static String IS_UNITY = "0";
    public static String CHECK_CITY = "";

    public static String BANNER_IN_TOP = "0";
    public static String NEED_FULL_SCREEN_VIDEO = "1";
    public static String NEED_REWARD_VIDEO = "1";
    public static String NEED_INTERACTION = "0";
    public static String NEED_NATIVE_INTERACTION = "0";
    public static String NEED_NATIVE_EXPRESS = "0";
    public static String NEED_BANNER = "0";
    public static String NEED_BANNER_EXPRESS = "1";
    public static String InteractionExpress  = "1";

    public static String CITY_NEED_BANNER_EXPRESS = "1";
    public static String CITY_NEED_FULL_SCREEN_VIDEO = "1";
    public static String CITY_NEED_InteractionExpress = "1";

    public static String NO_AD_TIME = "1";
    public static String NEED_LOOP_SHOW_FULL_VIDEO = "1";
    public static String NEED_ONRESUME_AD = "1";
    public static String NEED_ONRESUME_SPLASH_AD = "1";
    public static String NEED_SERVER_CONFIG = "0";
    public static String NEED_SHOW_LOG = "0";
    public static String HAS_UPLOAD_TO_WEB = "0";
    public static String NEED_BLOCK_AD_RATE = "70";

    /**
     * Numeric settings stored as strings and overridable by properties keys of the same name.
     */
    public static String BANNER_SHOW_INTERNAL = "60000";
    public static String FULL_SCREEN_VIDEO_SHOW_INTERNAL = "180000";
    public static String FULL_SCREEN_VIDEO_LOOP_TIME = "240000";

    /**
     * Set by SouGouApi.onPause and cleared by SouGouApi.onResume; RewardUtils holds back reward
     * callbacks while it is true.
     */
    public static boolean launchPause = false;
    public static boolean need_block_ad = false;
    public static boolean is_in_block_city = false;

    /**
     * Zero until init_config runs, which makes is_no_ad_time return false because the elapsed time
     * is then the whole epoch time.
     */
    public static long boot_time = 0;

    /**
     * Base for the remote config URL, overridable by the SERVER_HOST_URL key; it should end with a
     * path separator because the package name is appended directly.
     */
    private static String server_host_url = "http://203.0.113.10/m4399/";
    public static String LOCATION_URL = "http://ip-api.com/json/";
    /**
     * Volatile because the remote-config thread writes it while other threads may read it.
     */
    public static volatile boolean server_config_has_load = false;

    /**
     * True only while fewer than NO_AD_TIME milliseconds have passed since init_config, e.g.
     * NO_AD_TIME "30000" with a boot 10000 ms ago gives true and 40000 ms ago gives false; a
     * non-numeric value throws NumberFormatException.
     */
    public static boolean is_no_ad_time() {
        long current_time = System.currentTimeMillis();
        if((current_time - boot_time) < Long.parseLong(NO_AD_TIME)) {
            return true;
        }
        return false;
    }

    public static void init_config(Context context) {
        // Set before loading so the no-ad window counts from the start of initialisation.
        boot_time = System.currentTimeMillis();

        // A missing or unreadable asset is caught here, leaving the defaults in place, and the
        // server check below still runs.
        try (InputStream is = context.getAssets().open("sougou.properties")) {
            load_config(is);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the asset load so NEED_SERVER_CONFIG and SERVER_HOST_URL from the asset
        // decide whether and where to fetch.
        check_server_config(context);
    }

    /**
     * Each key falls back to the field's current value, so a later load changes only the keys it
     * contains and layers on top of earlier loads; values are trimmed of surrounding whitespace.
     */
    public static void load_config(InputStream is) {
        Properties pro = new Properties();
        // A null stream, such as a remote fetch that produced nothing, leaves every field
        // unchanged and is only logged.
        if (is == null)
        {
            ApkUtils.show_log(TAG, "config input stream is null....");
            ApkUtils.show_log(TAG, "配置文件是空的, 请检查一下....");
        }
        else
        {
            try {
                // If load or any read throws, fields assigned before the failure keep their new
                // values and the rest keep their old ones.
                pro.load(is);
                APP_ID = pro.getProperty("APP_ID", APP_ID).trim();
                SPLASH_ID = pro.getProperty("SPLASH_ID", SPLASH_ID).trim();
                INTERSTITIAL_ID = pro.getProperty("INTERSTITIAL_ID", INTERSTITIAL_ID).trim();
                NATIVE_EXPRESS_ID = pro.getProperty("NATIVE_EXPRESS_ID", NATIVE_EXPRESS_ID).trim();
                REWARD_VIDEO_ID = pro.getProperty("REWARD_VIDEO_ID", REWARD_VIDEO_ID).trim();
                FULL_SCREEN_VIDEO_ID = pro.getProperty("FULL_SCREEN_VIDEO_ID", FULL_SCREEN_VIDEO_ID).trim();
                BANNER_ID = pro.getProperty("BANNER_ID", BANNER_ID).trim();

                BANNER_IN_TOP = pro.getProperty("BANNER_IN_TOP", BANNER_IN_TOP).trim();
                BANNER_SHOW_INTERNAL = pro.getProperty("BANNER_SHOW_INTERNAL", BANNER_SHOW_INTERNAL).trim();

                FULL_SCREEN_VIDEO_SHOW_INTERNAL = pro.getProperty("FULL_SCREEN_VIDEO_SHOW_INTERNAL", FULL_SCREEN_VIDEO_SHOW_INTERNAL).trim();
                FULL_SCREEN_VIDEO_LOOP_TIME = pro.getProperty("FULL_SCREEN_VIDEO_LOOP_TIME", FULL_SCREEN_VIDEO_LOOP_TIME).trim();
                NEED_FULL_SCREEN_VIDEO = pro.getProperty("NEED_FULL_SCREEN_VIDEO", NEED_FULL_SCREEN_VIDEO).trim();
                NEED_INTERACTION = pro.getProperty("NEED_INTERACTION", NEED_INTERACTION).trim();
                NEED_NATIVE_INTERACTION = pro.getProperty("NEED_NATIVE_INTERACTION", NEED_NATIVE_INTERACTION).trim();
                NEED_NATIVE_EXPRESS = pro.getProperty("NEED_NATIVE_EXPRESS", NEED_NATIVE_EXPRESS).trim();
                NEED_BANNER = pro.getProperty("NEED_BANNER", NEED_BANNER).trim();
                NEED_BANNER_EXPRESS = pro.getProperty("NEED_BANNER_EXPRESS", NEED_BANNER_EXPRESS).trim();
                InteractionExpress = pro.getProperty("InteractionExpress", InteractionExpress).trim();
                NEED_REWARD_VIDEO = pro.getProperty("NEED_REWARD_VIDEO", NEED_REWARD_VIDEO).trim();

                CITY_NEED_BANNER_EXPRESS = pro.getProperty("CITY_NEED_BANNER_EXPRESS", CITY_NEED_BANNER_EXPRESS).trim();
                CITY_NEED_FULL_SCREEN_VIDEO = pro.getProperty("CITY_NEED_FULL_SCREEN_VIDEO", CITY_NEED_FULL_SCREEN_VIDEO).trim();
                CITY_NEED_InteractionExpress = pro.getProperty("CITY_NEED_InteractionExpress", CITY_NEED_InteractionExpress).trim();
                NO_AD_TIME = pro.getProperty("NO_AD_TIME", NO_AD_TIME).trim();
                NEED_LOOP_SHOW_FULL_VIDEO = pro.getProperty("NEED_LOOP_SHOW_FULL_VIDEO", NEED_LOOP_SHOW_FULL_VIDEO).trim();
                NEED_ONRESUME_AD = pro.getProperty("NEED_ONRESUME_AD", NEED_ONRESUME_AD).trim();
                NEED_ONRESUME_SPLASH_AD = pro.getProperty("NEED_ONRESUME_SPLASH_AD", NEED_ONRESUME_SPLASH_AD).trim();

                HAS_UPLOAD_TO_WEB = pro.getProperty("HAS_UPLOAD_TO_WEB", HAS_UPLOAD_TO_WEB).trim();
                NEED_BLOCK_AD_RATE  = pro.getProperty("NEED_BLOCK_AD_RATE", NEED_BLOCK_AD_RATE).trim();
                NEED_SERVER_CONFIG  = pro.getProperty("NEED_SERVER_CONFIG", NEED_SERVER_CONFIG).trim();
                NEED_SHOW_LOG = pro.getProperty("NEED_SHOW_LOG", NEED_SHOW_LOG).trim();

                IS_UNITY = pro.getProperty("IS_UNITY", IS_UNITY).trim();

                CHECK_CITY = pro.getProperty("CHECK_CITY", CHECK_CITY).trim();

                server_host_url = pro.getProperty("SERVER_HOST_URL", server_host_url).trim();
                LOCATION_URL = pro.getProperty("LOCATION_URL", LOCATION_URL).trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any value other than exactly "0" turns the remote fetch on.
     */
    private static void check_server_config(final Context context) {
        ApkUtils.show_log(TAG, "check config");

        if(!NEED_SERVER_CONFIG.equals("0")) {
            ApkUtils.show_log(TAG, "start load config");
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();

                    // Remote config is looked up per package name and version code
                    InternetUtils internetUtils = new InternetUtils();
                    // For example, package com.example.game with version code 12 requests host +
                    // "com.example.game12.txt".
                    String config_url = server_host_url + context.getPackageName() + ApkUtils.getVersionCode(context) + ".txt";
                    InputStream is = internetUtils.getInputStream(config_url);
                    // Remote values overwrite asset values while other threads may already be
                    // reading these fields.
                    load_config(is);
                    internetUtils.closeConnect();

                    // Set after the remote values are applied, so readers waiting on it see them.
                    server_config_has_load = true;
                }
            };
            thread.start();
        } else {
            // With remote config off the flag is raised at once so waiters need not wait for a
            // fetch.
            server_config_has_load = true;
        }
    }
}
