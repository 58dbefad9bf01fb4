package com.google.utils.remove_pravicy;

import android.app.Activity;

/**
 * Called by MainActivity.onCreate. Nothing in the project tells what it does beyond its name, so
 * this is the smallest class the call needs: it does nothing.
 */
public class RemovePravicy {
    /**
     * Keep this public static signature, since MainActivity.onCreate calls it.
     */
    public static void onCreate(Activity activity) {
    }
}
