/*
 * Relays reward success and failure to com.google.utils.RewardUtils, holding them back while
 * Params.launchPause is true by reposting them to a handler every 500 ms until the game resumes.
 * Only one pending message of each kind is kept, because each repost first removes the earlier
 * one. onCreate must have supplied a context before the Toast overload is used.
 */
package com.google.chuanshanjia_utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class RewardUtils {
    private static final String TAG = "RewardUtils_xyz";
    private static Context mContext = null;

    public static void onCreate(Context context) {
        mContext = context;
    }

    /**
     * A first reward is always delayed 500 ms even when not paused; the handler then calls
     * giveReward(int), which checks the pause flag.
     */
    public static void giveReward(final int whichReward, boolean isFirst) {
        if(isFirst) {
            Message message = mHandler.obtainMessage();
            message.what = HANDLER_REWARD_SUCCESS;
            message.arg1 = whichReward;

            // Removing earlier messages means that two rewards queued within 500 ms deliver only
            // the later one, e.g. rewards 2 then 5 deliver just 5.
            mHandler.removeMessages(message.what);
            mHandler.sendMessageDelayed(message, 500);
        } else {
            giveReward(whichReward);
        }
    }

    public static void giveReward(int whichReward)
    {
        // While the game is paused, retry the reward a little later
        if(Params.launchPause) {
            ApkUtils.show_log(TAG, "game on pause");
            Message message = mHandler.obtainMessage();
            message.what = HANDLER_REWARD_SUCCESS;
            message.arg1 = whichReward;

            mHandler.removeMessages(message.what);
            mHandler.sendMessageDelayed(message, 500);
            return;
        }

        com.google.utils.RewardUtils.giveReward(whichReward);
    }

    /**
     * Same deferral as giveReward, but kept under its own message code so a pending failure and a
     * pending success do not cancel each other.
     */
    public static void rewardFailed(int whichReward) {
        if(Params.launchPause) {
            Message message = mHandler.obtainMessage();
            message.what = HANDLER_REWARD_FAILED;
            message.arg1 = whichReward;
            mHandler.removeMessages(message.what);
            mHandler.sendMessageDelayed(message, 500);
            return;
        }

        com.google.utils.RewardUtils.rewardFailed(whichReward);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that first loads this class, so
     * that thread needs a looper, normally the main thread.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_REWARD_SUCCESS:
                    giveReward(msg.arg1);
                    break;
                case HANDLER_REWARD_FAILED:
                    rewardFailed(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    private static final int HANDLER_REWARD_SUCCESS = 0;
    private static final int HANDLER_REWARD_FAILED = 1;
    private static final int REWARD_0 = 0;
    private static final int REWARD_1 = 1;
    private static final int REWARD_2 = 2;
    private static final int REWARD_3 = 3;
    private static final int REWARD_4 = 4;
    private static final int REWARD_5 = 5;
    private static final int REWARD_6 = 6;
    private static final int REWARD_7 = 7;
    private static final int REWARD_8 = 8;

    /**
     * Shows the failure text with the stored context, then follows the same deferred failure path.
     */
    public static void rewardFailed(final int whichReward, String fail_msg) {
        Toast.makeText(mContext, fail_msg, Toast.LENGTH_SHORT).show();
        rewardFailed(whichReward);
    }
}
