/*
 * Writes request, click and exposure events to the info log. Each line is the event word, the
 * position's toString and a type text, which can be empty.
 */
package com.elvatix.adunion.core.stats;

import android.util.Log;

import com.elvatix.adunion.core.model.AdPosition;

/**
 * Ad request / click / exposure statistics; here they go to the log.
 */
public class AdStats {
    private static final String TAG = "AdStats";

    public static void reportRequest(AdPosition position, String type) {
        Log.i(TAG, "request " + position + " " + type);
    }

    public static void reportClick(AdPosition position, String type) {
        Log.i(TAG, "click " + position + " " + type);
    }

    public static void reportExposure(AdPosition position, String type) {
        Log.i(TAG, "exposure " + position + " " + type);
    }
}
