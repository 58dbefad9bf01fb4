/* Stand-in for the GDT ad SDK (com.qq.e), not the real SDK: reward video callbacks. */
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public interface RewardVideoADListener {
    void onADLoad();

    void onADShow();

    void onADClick();

    void onVideoComplete();

    void onReward(Map<String, Object> map);

    void onADClose();

    void onError(AdError adError);
}
