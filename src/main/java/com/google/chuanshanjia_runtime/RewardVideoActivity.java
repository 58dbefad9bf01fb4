/*
 * Loads a rewarded video through the ad SDK, keeps one loaded ad in mttRewardVideoAd, plays it on
 * request and reports the outcome to RewardUtils under the reward id held in which_reward.
 * onCreate stores the context and starts the first load, unless the reward-video flag is "0" and
 * ad blocking is on. Callers either post a confirmation dialog, whose accept button posts the
 * show, or post the show directly; both go through delayed messages on mHandler that replace
 * pending ones of the same code. Each show consumes the cached ad, and closing, errors and a
 * missing ad each schedule a new load.
 */
package com.google.chuanshanjia_runtime;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.chuanshanjia_utils.ApkUtils;
import com.google.chuanshanjia_utils.Params;
import com.google.chuanshanjia_utils.RewardUtils;
import com.google.utils.UmengApi;
import com.google.utils.ViewUtils;
import com.union_test.toutiao.config.TTAdManagerHolder;

/**
 * One instance acts as the reward and download listener for every loaded ad; all state is static.
 */
public class RewardVideoActivity implements TTRewardVideoAd.RewardAdInteractionListener, TTAppDownloadListener {
    public static Context mContext;
    private static final String TAG = "RewardVideoActivity_xyz";
    private static final int SHOW_AD = 0, LOAD_AD = 1, SHOW_VIDEO_DIALOG = 2;
    /**
     * Set once any rewarded video is shown and never cleared in this class.
     */
    public static boolean reward_video_showed = false;

    public static void onCreate(Context context)
    {
        mContext = context;

        // With both conditions true, mListenner stays null and no first load is made.
        if (Params.NEED_REWARD_VIDEO.equals("0") && Params.need_block_ad)
            return;

        mListenner = new RewardVideoActivity();
        TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);

        // Passes the host Activity's requested orientation so the video matches it; mContext must
        // be an Activity.
        loadAd(((Activity)mContext).getRequestedOrientation());
    }

    public static void onResume()
    {

    }

    public static void onPause()
    {

    }

    public static void onDestroy()
    {

    }

    //延迟显示观看视频的提示dialog
    private static void show_dialog_video(String dialog_content)
    {
        // A second request within the 500 ms delay replaces the first, so only the latest dialog
        // text is shown.
        Message msg = mHandler.obtainMessage();
        msg.what = SHOW_VIDEO_DIALOG;
        msg.obj = dialog_content;

        mHandler.removeMessages(SHOW_VIDEO_DIALOG);
        mHandler.sendMessageDelayed(msg, 500);
    }

    public static void  post_show_dialog_video(String dialog_content, int _which_reward)
    {
        // which_reward is a single static slot: a later post overwrites it before an earlier
        // dialog or video finishes, and the reward callbacks use whatever value is current.
        which_reward = _which_reward;
        show_dialog_video(dialog_content);
    }

    public static void post_show_ad()
    {
        // Uses -1 as the reward id, the same as which_reward's initial value.
        post_show_ad_delay(500, -1);
    }

    public static void post_show_ad_delay(long delay_time, int _which_reward)
    {
        which_reward = _which_reward;

        mHandler.removeMessages(SHOW_AD);
        mHandler.sendEmptyMessageDelayed(SHOW_AD, delay_time);
    }

    public static void  show_ad()
    {
        // The cached ad is shown once and then dropped, so the next show needs a new load.
        if (mttRewardVideoAd != null)
        {
            mttRewardVideoAd.showRewardVideoAd((Activity)mContext, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            mttRewardVideoAd = null;
        }
        else
        {
            // With no ad ready, failure is reported at once for the current reward id and a load
            // is queued 1 s later.
            post_load_ad_delay(1000);

            RewardUtils.rewardFailed(which_reward);
        }

    }

    public static void post_load_ad_delay(long delay_time)
    {
        mHandler.removeMessages(LOAD_AD);
        mHandler.sendEmptyMessageDelayed(LOAD_AD, delay_time);
    }

    /**
     * Creates a fresh loader on every load; the reward name, amount, user id and extra are fixed
     * values passed to the SDK.
     */
    private static void loadAd(int orientation) {

        TTAdManager mttAdManager = TTAdManagerHolder.get();
        mTTAdNative = mttAdManager.createAdNative(mContext);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Params.REWARD_VIDEO_ID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("钻石") //奖励的名称
                .setRewardAmount(1)   //奖励的数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(orientation) //期望视频的播放方向
                .build();

        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                ApkUtils.show_log(TAG, message);

                // Load failures retry every 10 s without a limit.
                post_load_ad_delay(10000);
            }

            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，流畅不阻塞。
            @Override
            public void onRewardVideoCached() {
                ApkUtils.show_log(TAG, "rewardVideoAd video cached");

            }

            //视频广告的素材加载完毕，比如视频url等，在此回调后，可以播放在线视频，网络不好可能出现加载缓冲，影响体验。
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                ApkUtils.show_log(TAG, "rewardVideoAd loaded");
                // Listeners are attached as soon as the material loads, before caching finishes,
                // so show_ad can play the ad before onRewardVideoCached arrives.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(mListenner);
                mttRewardVideoAd.setDownloadListener(mListenner);
            }

        });

    }

    /**
     * Bound to the looper of the thread that first initializes this class; all three delayed
     * actions run there.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_AD:

                    show_ad();

                    break;

                case LOAD_AD:

                    loadAd(((Activity)mContext).getRequestedOrientation());

                    break;

                case SHOW_VIDEO_DIALOG:

                    String dialog_content = (String)msg.obj;
                    // The first button reports failure for the current reward id; the second posts
                    // the video 500 ms later with that same id.
                    ViewUtils.show_dialog("提示", dialog_content,
                            new String[] {"不了", "好"},
                            new DialogInterface.OnClickListener[] {new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    RewardUtils.rewardFailed(which_reward);
                                }
                            },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            post_show_ad_delay(500, which_reward);
                                        }
                                    }
                            });

                    break;
            }
        }
    };


    private static TTAdNative mTTAdNative;
    private static TTInteractionAd mTtInteractionAd;
    private static TTRewardVideoAd mttRewardVideoAd;
    private static RewardVideoActivity mListenner;

    /**
     * Stays -1 until a caller supplies an id.
     */
    private static int which_reward = -1;
    @Override
    public void onAdShow() {
        ApkUtils.show_log(TAG, "rewardVideoAd show");

        // Reports the show under the current label, which onAdClose resets to "normal".
        UmengApi.onUmengEvent("EVENT_REWARD_VIDEO_SHOW", UmengApi.event_label);

        UmengApi.onUmengEvent_user_pay();

        reward_video_showed = true;
    }

    @Override
    public void onAdVideoBarClick() {
        ApkUtils.show_log(TAG, "rewardVideoAd bar click");

        UmengApi.onUmengEvent("EVENT_REWARD_VIDEO_CLICK", UmengApi.event_label);
    }

    @Override
    public void onAdClose() {
        ApkUtils.show_log(TAG, "rewardVideoAd close");

        // Closing always queues the next load 1 s later, whether or not the reward was granted.
        post_load_ad_delay(1000);

        UmengApi.event_label = "normal";
    }

    @Override
    public void onVideoComplete() {
        ApkUtils.show_log(TAG, "rewardVideoAd complete");

        // The reward is granted on playback completion, not in onRewardVerify, which only logs.
        RewardUtils.giveReward(which_reward);
    }

    @Override
    public void onVideoError() {
        ApkUtils.show_log(TAG, "rewardVideoAd error");

        // A playback error both retries loading in 10 s and reports failure for the current reward
        // id.
        post_load_ad_delay(10000);

        RewardUtils.rewardFailed(which_reward);
    }

    @Override
    public void onRewardVerify(boolean verify, int amount, String name, int code, String msg) {
        ApkUtils.show_log(TAG, "verify:" + verify + " amount:" + amount +
               " name:" + name);
    }

    @Override
    public void onSkippedVideo() {
        ApkUtils.show_log(TAG, "rewardVideoAd has onSkippedVideo");

        // Skipping reports failure for the current reward id.
        RewardUtils.rewardFailed(which_reward);
    }


    /**下载中 过程回调*/
    private static boolean mHasShowDownloadActive = false;
    /**
     * Clears the flag that makes onDownloadActive log only once until the download returns to
     * idle.
     */
    @Override
    public void onIdle() {
        mHasShowDownloadActive = false;
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        if (!mHasShowDownloadActive) {
            mHasShowDownloadActive = true;
            ApkUtils.show_log(TAG, "下载中，点击下载区域暂停");
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        ApkUtils.show_log(TAG, "下载暂停，点击下载区域继续");
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        ApkUtils.show_log(TAG, "下载失败，点击下载区域重新下载");
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        ApkUtils.show_log(TAG, "下载完成，点击下载区域重新下载");
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        ApkUtils.show_log(TAG, "安装完成，点击下载区域打开");
    }
}
