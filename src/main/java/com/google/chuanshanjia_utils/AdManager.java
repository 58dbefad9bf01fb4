/*
 * Static front for the ad calls, sending each one to either the M4399Api-side classes or the
 * SouGouApi-side classes depending on Params.need_block_ad. That flag is read on every call, so
 * each method follows its current value. onResume also schedules a hot-start splash through a 500
 * ms debounced handler message, skipping it right after a reward or full-screen video. onCreate
 * must come first with an Activity, because onResumeSplashAD casts mContext to one.
 */
package com.google.chuanshanjia_utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.chuanshanjia_runtime.FullScreenVideoActivity;
import com.google.chuanshanjia_runtime.InteractionExpress;
import com.google.chuanshanjia_runtime.RewardVideoActivity;
import com.google.chuanshanjia_runtime.SplashActivity;
import com.google.sdk_runtime.FullScreenVideo;
import com.google.sdk_runtime.InterstitialAD;
import com.google.sdk_runtime.RewardVideoAD;
import com.google.utils.M4399Api;

public class AdManager {

    private static final String TAG = "AdManager_XYZ";
    public static Context mContext;
    /**
     * Starts true, so the first resume after launch is skipped. Each run of onResumeSplashAD then
     * flips it: false→true shows the splash, and the resume that follows when that splash closes
     * finds true and is skipped.
     */
    public static boolean resume_splash_ad_showed = true;
    private static final int SHOW_SPLASH_AD = 0;

    /**
     * The no-argument Handler binds to the looper of the thread that first loads this class, so
     * AdManager must first be touched on a thread with a looper, normally the main one.
     */
    private static Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg.what == SHOW_SPLASH_AD){
                onResumeSplashAD();
            }
        }
    };

    public static void onCreate(Context c){
        mContext = c;
        if(Params.need_block_ad){
            M4399Api.onCreate(mContext);
        }else{
            SouGouApi.onCreate(mContext);
        }
    }

    public static void onResume(){
        if(Params.need_block_ad){
            M4399Api.onResume();
        }else{
            SouGouApi.onResume();
        }

        if(!RewardVideoActivity.reward_video_showed && !FullScreenVideoActivity.full_video_showed){//刚展示过视频广告时不弹出启动页
            post_onResumeSplashAD();
        }
        // Both flags are cleared on every resume, so a video suppresses only the next resume
        // splash.
        RewardVideoActivity.reward_video_showed = false;
        FullScreenVideoActivity.full_video_showed = false;
    }

    public static void onPause(){
        if(Params.need_block_ad){
            M4399Api.onPause();
        }else{
            SouGouApi.onPause();
        }
    }

    public static void onDestroy(){
        if(Params.need_block_ad){
            M4399Api.onDestroy();
        }else{
            SouGouApi.onDestroy();
        }
    }

    public static void post_onResumeSplashAD(){
        // Debounced: rapid resumes leave a single message that fires 500 ms after the last one.
        mHandler.removeMessages(SHOW_SPLASH_AD);
        mHandler.sendEmptyMessageDelayed(SHOW_SPLASH_AD,500);//延时500毫秒后再处理热启动开屏
    }

    public static void onResumeSplashAD(){
        ApkUtils.show_log(TAG,"resume_splash_ad_showed : "+ resume_splash_ad_showed);
        if(resume_splash_ad_showed){//上次已显示过启动页，本次跳过并重置标记
            resume_splash_ad_showed = false;
            return;
        }
        resume_splash_ad_showed = true;
        if(Params.NEED_ONRESUME_SPLASH_AD.equals("1")){
            // The cast below requires the Context passed to onCreate to be an Activity.
            Intent intent = new Intent(mContext, SplashActivity.class);
            ((Activity)mContext).startActivity(intent);
        }
    }

    public static void post_show_reward_video(int video_type,long delay_time){
        if(Params.need_block_ad){
            RewardVideoAD.playVideoDelay(video_type, delay_time);
        } else{
            // The two backends take their arguments in opposite order: type then delay, versus
            // delay then type.
            RewardVideoActivity.post_show_ad_delay(delay_time,video_type);
        }
    }

    public static void post_show_full_video(long delay_time){
        if(Params.need_block_ad){
            FullScreenVideo.playVideoDelay(delay_time);
        } else{
            FullScreenVideoActivity.post_show_ad_delay(delay_time,-1);
        }
    }

    public static void post_show_inter(long delay_time){
        if(Params.need_block_ad){
            InterstitialAD.show_ad_delay(delay_time);
        } else{
            InteractionExpress.post_show_ad_delay(delay_time);
        }
    }
}
