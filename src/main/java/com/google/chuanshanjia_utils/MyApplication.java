/*
 * Startup: loads both Params configs, may switch ad blocking on through the SUtils rate check,
 * then starts the background city check.
 */
package com.google.chuanshanjia_utils;

import android.support.multidex.MultiDexApplication;

import com.google.utils.SUtils;

public class MyApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Params.init_config(this);
        com.google.utils.Params.init_config(this);
        // A NEED_BLOCK_AD_RATE that is not an integer makes parseInt throw during startup.
        if (SUtils.can_show_ad_by_rate(Integer.parseInt(Params.NEED_BLOCK_AD_RATE))) {
            Params.need_block_ad = true;
        }
        // Started after the configs load so the thread reads filled Params; it still waits for
        // server_config_has_load itself.
        InternetUtils.check_need_block_ad();
    }
}
