package com.google.sdk_runtime;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.chuanshanjia_utils.ApkUtils;
import com.google.utils.Params;
import com.google.utils.ViewUtils;
import com.elvatix.adunion.AdUnionFullScreenVideo;
import com.elvatix.adunion.listener.OnAuFullScreenVideoAdListener;

/**
 * All state is static. A video attempt fires every FULL_SCREEN_VIDEO_SHOW_INTERNAL ms for the life
 * of the process.
 */
public class FullScreenVideo implements OnAuFullScreenVideoAdListener {
    private static final String TAG = "FullScreenVideo" + "_xyz";
    private static AdUnionFullScreenVideo videoAd;
    private static Context mContext;
    private static final int SHOW_VIDEO = 0x0;
    private static final int LOAD_AD = 0x1;
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_VIDEO:
                    playVideo();
                    break;
                case LOAD_AD:
                    loadVideo();
                    break;
            }
        }
    };

    public static void onCreate(Context context) {
        mContext = context;
        init();
    }

    private static void init() {
        loadVideo();
        playVideoDelay(Long
                .parseLong(Params.FULL_SCREEN_VIDEO_SHOW_INTERNAL));
    }

    public static void loadVideoDelay(long delay_time) {
        mHandler.removeMessages(LOAD_AD);
        mHandler.sendEmptyMessageDelayed(LOAD_AD, delay_time);
    }

    public static void playVideoDelay(long delay_time) {
        mHandler.removeMessages(SHOW_VIDEO);
        mHandler.sendEmptyMessageDelayed(SHOW_VIDEO, delay_time);
    }

    private static void loadVideo() {
        // 1: portrait, 2: landscape
        int orientation = 1;
        if (ViewUtils.get_orientation_is_land((Activity) mContext)) {
            orientation = 2;
        }

        try {
            videoAd = new AdUnionFullScreenVideo((Activity) mContext,
                    Params.FULL_SCREEN_VIDEO_ID, orientation,
                    new FullScreenVideo());
        } catch (Exception e) {
            ApkUtils.show_log(TAG, "load video error");
        }
    }

    private static void playVideo() {
        // The next attempt is scheduled first, so the cycle continues whether or not an ad is
        // ready.
        playVideoDelay(Long.parseLong(Params.FULL_SCREEN_VIDEO_SHOW_INTERNAL));
        if (videoAd != null && videoAd.isReady()) {
            videoAd.show();
        } else {
            // When no ad is ready, a reload starts now and playback waits for the next tick.
            loadVideo();
        }
    }

    @Override
    public void onVideoAdLoaded() {
        Log.d(TAG, "VideoAd loaded");
    }

    @Override
    public void onVideoAdShow() {
        Log.d(TAG, "视频已显示");
        // InterstitialAD.onResume reads this flag and skips the interstitial on the resume after a
        // video.
        RewardVideoAD.video_showed = true;
    }

    @Override
    public void onVideoAdFailed(String msg) {
        Log.d(TAG, "视频加载失败,错误信息:\n" + msg);
        // A failed load retries after 20 s. The play timer keeps running independently.
        loadVideoDelay(20000);
    }

    @Override
    public void onAdVideoBarClick() {
        Log.d(TAG, "VideoAd clicked");
    }

    @Override
    public void onVideoAdClosed() {
        Log.d(TAG, "VideoAd closed");
    }

    @Override
    public void onVideoAdComplete(boolean skipped) {
        if (skipped) {
            Log.d(TAG, "视频未播放完成");
        } else {
            Log.d(TAG, "视频播放完成");
        }
        Log.d(TAG, "VideoAd complete");
    }
}
