package com.google.utils;

import android.util.Log;

import com.jalrenix.tabletennis.MainActivity;
import com.unity3d.player.UnityPlayer;

/**
 * The last step of a reward: gives it to the game, or reports that it failed.
 */
public class RewardUtils {
    private static final String TAG = "RewardUtils";

    /** A reward id of 0 or more gives the game its reward; -1 means no reward was asked for. */
    public static void giveReward(int whichReward) {
        if (whichReward < 0) {
            return;
        }
        // The amount is always MainActivity.REWARDEDCOINSNUM; the reward id only decides whether
        // it is sent.
        UnityPlayer.UnitySendMessage("Advertisement", "UpdateReward", MainActivity.REWARDEDCOINSNUM);
    }

    /**
     * Only logs; the game is not told.
     */
    public static void rewardFailed(int whichReward) {
        Log.i(TAG, "reward " + whichReward + " failed");
    }
}
