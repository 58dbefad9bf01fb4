/*
 * Info and warning log lines for ad loads. The failure line carries the fail count, the failed and
 * current platforms, and the error text.
 */
package com.elvatix.library.util;

import android.util.Log;

import com.elvatix.adunion.core.model.AdPosition;

/**
 * Log lines of the ad loaders.
 */
public class AdLogger {

    public static void logLoadSuccess(String tag, AdPosition position) {
        Log.i(tag, "load success: " + position);
    }

    public static void logLoadFailure(String tag, int failCount, AdPosition current, AdPosition failed, String errorMsg) {
        Log.w(tag, "load failed (" + failCount + "): " + failed + ", current " + current + ", " + errorMsg);
    }
}
