/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: makes the ad
 * loaders; asks for no permission. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() { }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /**
     * Empty here; Pangle requests permissions.
     */
    public void requestPermissionIfNecessary(Context context) { }
}
