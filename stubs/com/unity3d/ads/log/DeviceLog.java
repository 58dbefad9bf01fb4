/* Stand-in for the Unity Ads SDK's logger (com.unity3d.ads.log.DeviceLog), not the real SDK:
 * writes to android.util.Log. */
package com.unity3d.ads.log;

import android.util.Log;

public final class DeviceLog {
    private DeviceLog() {
    }

    public static void debug(String message) {
        Log.d("UnityAds", message);
    }
}
