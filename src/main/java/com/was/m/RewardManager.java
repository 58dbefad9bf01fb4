package com.was.m;

import android.app.Activity;

import com.google.chuanshanjia_utils.RewardUtils;

/**
 * Hands the game's activity to RewardUtils, which needs it for its failure toast.
 */
public class RewardManager {
    public static void onCreate(Activity activity) {
        // Call from the activity's onCreate, before any reward video can fail.
        RewardUtils.onCreate(activity);
    }
}
