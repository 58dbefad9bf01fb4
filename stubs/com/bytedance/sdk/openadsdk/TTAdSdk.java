/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: the entry point.
 * init records the app id; getAdManager gives the one TTAdManager (null before init). */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {
    private static TTAdManager sManager;

    public static void init(Context context, TTAdConfig config) {
        Log.d("TTAdSdk", "init, app id " + config.appId);
        if (sManager == null) {
            sManager = new TTAdManager();
        }
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }
}
