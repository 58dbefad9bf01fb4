package com.google.utils;

import android.content.Context;

import com.google.chuanshanjia_utils.ApkUtils;

/**
 * Start-up state of the launcher: whether the game data of this version code still has to be copied.
 */
public class GlobalVar {
    static final String PREFS = "copy_assets_data";
    static final String KEY_COPIED_VERSION = "copied_version";

    /**
     * Stays true until initVar or a successful SUtils.copy_data clears it.
     */
    public static boolean isNewVersion = true;

    public static void initVar(Context context) {
        // Compared as a string with ApkUtils' version code, which SUtils.copy_data stores under
        // the same key.
        String copied = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_COPIED_VERSION, "");
        isNewVersion = !copied.equals(ApkUtils.getVersionCode(context));
    }
}
