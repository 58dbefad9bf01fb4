/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: a reward video.
 * The first showRewardVideoAd posts onAdShow, onVideoComplete, onRewardVerify(true, the slot's
 * amount and name, 0, "") and onAdClose on the main looper; later calls do nothing (used up). */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.util.Log;

public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onVideoError();
        void onRewardVerify(boolean verify, int amount, String name, int code, String msg);
        void onSkippedVideo();
    }

    private final String rewardName;
    private final int rewardAmount;
    private RewardAdInteractionListener listener;
    private boolean used;

    TTRewardVideoAd(String rewardName, int rewardAmount) {
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is ignored; the real SDK reports app download progress to it.
     */
    public void setDownloadListener(TTAppDownloadListener listener) { }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        final RewardAdInteractionListener l = listener;
        if (used || l == null) {
            Log.w(TTAdNative.TAG, "reward video already shown or has no listener");
            return;
        }
        used = true;
        TTAdNative.MAIN.post(l::onAdShow);
        TTAdNative.MAIN.post(l::onVideoComplete);
        TTAdNative.MAIN.post(() -> l.onRewardVerify(true, rewardAmount, rewardName, 0, ""));
        TTAdNative.MAIN.post(l::onAdClose);
    }
}
