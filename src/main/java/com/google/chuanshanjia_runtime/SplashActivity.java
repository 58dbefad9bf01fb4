/*
 * Shows a full-screen splash ad and then either starts MainActivity or simply closes. onCreate
 * arms a 5000 ms MSG_GO_MAIN fallback and loads the ad at once, or polls every 1000 ms through
 * LOAD_SPLASH until Params.server_config_has_load is set. The load callbacks and the ad's
 * interaction callbacks all lead to goToMainActivity. That method can itself wait in 1000 ms
 * GO_TO_MAIN_WAIT_CHECK_CITY steps until InternetUtils.has_check_city is true. mHasLoaded and
 * mForceGoMain are shared between the SDK callbacks, handleMsg and the lifecycle methods.
 */
package com.google.chuanshanjia_runtime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.google.chuanshanjia_utils.ApkUtils;
import com.google.chuanshanjia_utils.InternetUtils;
import com.google.chuanshanjia_utils.Params;
import com.google.utils.UmengApi;
import com.jalrenix.tabletennis.MainActivity;
import com.union_test.toutiao.config.TTAdManagerHolder;
import com.union_test.toutiao.utils.WeakHandler;

public class SplashActivity extends Activity implements WeakHandler.IHandler {

    private static final String TAG = "SplashActivity_xyz";

    private TTAdNative mTTAdNative;
    private FrameLayout mSplashContainer;

    /**
     * Set in onStop, so a later return to this screen (for example after an ad click opened
     * another one) goes straight on in onResume instead of waiting on the splash.
     */
    private boolean mForceGoMain;
    /**
     * Set by every load callback; once true, a pending MSG_GO_MAIN does nothing in handleMsg.
     */
    private boolean mHasLoaded;
    /**
     * Used both as the handler fallback delay and as the SDK load timeout, in milliseconds.
     */
    private static final int AD_TIME_OUT = 5000;
    private static final int MSG_GO_MAIN = 1;
    private static final int LOAD_SPLASH = 2;
    private static final int GO_TO_MAIN_WAIT_CHECK_CITY = 3;
    private final WeakHandler mHandler = new WeakHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //step1:初始化sdk
        TTAdManagerHolder.init(this.getApplicationContext());
        // requestWindowFeature must run before the window's content is set up, and getDecorView
        // below does that, so these two steps cannot move after the addView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //step2:创建开屏广告容器
        mSplashContainer = new FrameLayout(this);

        mSplashContainer.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) getWindow().getDecorView()).addView(mSplashContainer);
        //step3:创建TTAdNative对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);

        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, AD_TIME_OUT);
        // The slot id comes from Params, so the request waits for the server config flag;
        // otherwise LOAD_SPLASH retries every 1000 ms from handleMsg.
        if(Params.server_config_has_load){
            loadSplashAd();
        }else{
            // Removing first keeps at most one LOAD_SPLASH pending.
            mHandler.removeMessages(LOAD_SPLASH);
            mHandler.sendEmptyMessageDelayed(LOAD_SPLASH, 1000);
        }
        UmengApi.onCreate(this);
    }

    @Override
    protected void onResume() {
        if (mForceGoMain) {
            // Clears the fallback, load retries and city-check retries so none of them fire after
            // this navigation.
            mHandler.removeCallbacksAndMessages(null);
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mForceGoMain = true;
    }

    private void loadSplashAd() {
        //step4:创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Params.SPLASH_ID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //step5:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, message);
                // Marks the fallback as spent; goToMainActivity may still defer while the city
                // check is pending.
                mHasLoaded = true;
                showToast(message);
                goToMainActivity();
            }

            @Override
            public void onTimeout() {
                mHasLoaded = true;
                showToast("开屏广告加载超时");
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d(TAG, "开屏广告请求成功");
                mHasLoaded = true;
                // Cancels the fallback and every pending retry, so from here the ad's own
                // callbacks drive navigation.
                mHandler.removeCallbacksAndMessages(null);
                if (ad == null) {
                    goToMainActivity();
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                if (view != null) {
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                } else {
                    // There is no return here, so the interaction listener below is still
                    // attached.
                    goToMainActivity();
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");
                        showToast("开屏广告点击");
                        UmengApi.onUmengEvent("EVENT_SPLASH_AD_CLICK",UmengApi.event_label);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");
                        showToast("开屏广告展示");
                        UmengApi.onUmengEvent("EVENT_SPLASH_AD_SHOW",UmengApi.event_label);
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, "onAdSkip");
                        showToast("开屏广告跳过");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver");
                        showToast("开屏广告倒计时结束");
                        goToMainActivity();
                    }
                });
                // 下载类广告
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Lets the "downloading" message appear once per listener rather than on
                        // every progress callback.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                showToast("下载中...");
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            showToast("下载暂停...");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            showToast("下载失败...");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
            }
        }, AD_TIME_OUT);

    }

    private void goToMainActivity() {
        if (isFinishing()) { // a later callback after the splash has already gone on
            return;
        }
        // With the resume-splash feature on ("1") and Params.launchPause set, finishing uncovers
        // the activity underneath instead of starting another MainActivity.
        if(Params.NEED_ONRESUME_SPLASH_AD.equals("1") && Params.launchPause){//热启动广告，直接关闭开屏页
            finish();
            return;
        }

        // Holds navigation until the city check has set has_check_city, retrying every 1000 ms via
        // handleMsg; removeMessages keeps one retry pending.
        if(!InternetUtils.has_check_city){
            mHandler.removeMessages(GO_TO_MAIN_WAIT_CHECK_CITY);
            mHandler.sendEmptyMessageDelayed(GO_TO_MAIN_WAIT_CHECK_CITY, 1000);
            return;
        }
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        mSplashContainer.removeAllViews();
        finish();
    }

    private void showToast(String msg) {
        // Only logs, and only when ApkUtils.show_log lets it through.
        ApkUtils.show_log(TAG,msg);
    }

    @Override
    public void handleMsg(Message msg) {
        // Each message type matches exactly one branch; MSG_GO_MAIN is ignored once any load
        // callback has run.
        if (msg.what == MSG_GO_MAIN && !mHasLoaded) {
            showToast("广告已超时，跳到主页面");
            goToMainActivity();
        }
        if (msg.what == LOAD_SPLASH) {
            if(Params.server_config_has_load){
                loadSplashAd();
            }else{
                mHandler.removeMessages(LOAD_SPLASH);
                mHandler.sendEmptyMessageDelayed(LOAD_SPLASH, 1000);
            }
        }
        if (msg.what == GO_TO_MAIN_WAIT_CHECK_CITY) {
            goToMainActivity();
        }
    }
}
