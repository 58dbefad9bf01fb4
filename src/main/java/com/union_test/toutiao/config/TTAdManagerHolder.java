/*
 * Starts the Pangle SDK at most once per process. A static flag makes later init calls return at
 * once, and get() throws IllegalStateException until init has set the flag; after that it returns
 * the SDK's own manager.
 */
package com.union_test.toutiao.config;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.chuanshanjia_utils.Params;

/**
 * Starts the Pangle SDK once, with Params.APP_ID, and gives its TTAdManager.
 */
public class TTAdManagerHolder {
    private static boolean sInit;

    public static void init(Context context) {
        if (sInit) {
            return;
        }
        TTAdSdk.init(context, new TTAdConfig.Builder().appId(Params.APP_ID).build());
        // The flag is set only after TTAdSdk.init returns, so an init that throws leaves it false
        // and a later call tries again.
        sInit = true;
    }

    public static TTAdManager get() {
        if (!sInit) {
            throw new IllegalStateException("TTAdManagerHolder.init(Context) has not been called");
        }
        return TTAdSdk.getAdManager();
    }
}
