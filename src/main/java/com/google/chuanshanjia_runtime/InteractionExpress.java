/*
 * Loads and shows one interstitial express ad at a time through the ad SDK, with one shared
 * instance handling every SDK callback. All work runs on a static Handler: LOAD_AD calls
 * loadExpressAd, whose result arrives in onNativeExpressAdLoad, which stores the ad in mTTAd and
 * renders it; SHOW_AD calls show_ad, which shows the stored ad, clears it and queues the next
 * load. onCreate must run first, since it sets the context, listener and ad loader and queues the
 * first load after 5 s. Load errors and render failures retry the load after 10 s, and render
 * failures also queue a load in NativeExpress.
 */
package com.google.chuanshanjia_runtime;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.chuanshanjia_utils.ApkUtils;
import com.google.chuanshanjia_utils.Params;
import com.google.utils.UmengApi;
import com.union_test.toutiao.config.TTAdManagerHolder;

import java.util.List;

public class InteractionExpress implements TTNativeExpressAd.ExpressAdInteractionListener, TTAppDownloadListener, TTAdDislike.DislikeInteractionCallback, TTAdNative.NativeExpressAdListener {

    /**
     * Set by onCreate; show_ad casts it to Activity, so it must be an Activity for a show to work.
     */
    public static Context mContext = null;
    private static final String TAG = "InteractionExpress_xyz";
    private static TTAdNative mTTAdNative;
    private static final int SHOW_AD = 0;
    private static final int LOAD_AD = 1;
    
    private long startTime = 0;
    private static TTInteractionAd mTtInteractionAd;
    private static TTNativeExpressAd mTTAd;
    /**
     * The single instance created in onCreate and passed to the SDK as load, interaction and
     * download listener; static methods reach the instance callbacks only through it.
     */
    private static InteractionExpress mListenner;  
    /**
     * Set on the first onDownloadActive and never cleared in this class, so the progress message
     * is logged at most once per listener instance.
     */
    private boolean mHasShowDownloadActive = false;

    public static void onCreate(Context context) {
        mContext = context;
        mListenner = new InteractionExpress();
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
        TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);
        
        post_load_ad_delay(5000);
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * initializes this class; loads and shows are serialized through it.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_AD:
                    loadExpressAd();
                    break;
                case SHOW_AD:
                    show_ad();
                    break;
            }
        }
    };

    public static void onResume() {
        // The flag is compared as a string, so only the exact value "1" schedules a show 2 s after
        // each resume; a second resume within those 2 s replaces the pending show.
        if(Params.NEED_ONRESUME_AD.equals("1")){
        	post_show_ad_delay(2000);
        }
    }

    public static void onPause() { }

    public static void onDestroy() {
        if (mTTAd != null) {
            mTTAd.destroy();
            mTTAd = null;
        }
        // Drops pending LOAD_AD and SHOW_AD messages so none of them runs after the ad is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
    
    public static void post_show_ad_delay(long delay_time) {
		// Removing first keeps at most one pending show: calling with 2000 and then 500 leaves
		// only the 500 ms message.
		mHandler.removeMessages(SHOW_AD);
		mHandler.sendEmptyMessageDelayed(SHOW_AD, delay_time);
	}
    
    private static long last_show_time = 0;
    /**
     * Returns true and restarts the window only when at least interval_time ms have passed since
     * the last true result; with 15000, a call 10 s after the last success returns false and
     * leaves last_show_time unchanged. last_show_time starts at 0, so the first call passes.
     */
    private static boolean can_show_ad(long interval_time){
    	if((System.currentTimeMillis()-last_show_time) < interval_time){
    		return false;
    	}
    	else{
    		last_show_time = System.currentTimeMillis();
    		return true;
    	}
    }
    
    public static void show_ad() {
    	if(Params.is_no_ad_time()){
			ApkUtils.show_log(TAG, "in no ad time, dont show ad");
			return;
		}
    	// The window is used up before the block and null checks below, so a call that then finds
    	// no ad still blocks shows for the next 15 s.
    	if(!can_show_ad(15*1000)){
    		ApkUtils.show_log(TAG, "during advertising time interval");
    		return;
    	}

		if(Params.need_block_ad && Params.CITY_NEED_InteractionExpress.equals("1")){
			ApkUtils.show_log(TAG, "do not need loadExpressAd");
			return;
		}

		// With no ready ad, the load is requested from NativeExpress, not from this class.
		if(mTTAd == null){
			ApkUtils.show_log(TAG, "mTTAd is null");
			NativeExpress.post_load_ad_delay(500);
			return;
		}
        ApkUtils.show_log(TAG, "show_ad");
        mTTAd.showInteractionExpressAd((Activity)mContext);
        // A shown ad is used up: the next show needs a new one.
        mTTAd = null;
        post_load_ad_delay(1000);
    }

    public static void post_load_ad_delay(long delay_time) {
    	mHandler.removeMessages(LOAD_AD);
		mHandler.sendEmptyMessageDelayed(LOAD_AD, delay_time);
	}
    
    private static void loadExpressAd() {
		// When blocked, the interstitial code id is replaced before returning, so any later load
		// that gets past this check uses that id.
		if(Params.need_block_ad && Params.CITY_NEED_InteractionExpress.equals("1")){
			ApkUtils.show_log(TAG, "do not need loadInteractionExpressAd");
			Params.INTERSTITIAL_ID = "564654";
			return;
		}
		
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(Params.INTERSTITIAL_ID)
				.setSupportDeepLink(true)
				.setAdCount(1)
				.setExpressViewAcceptedSize(300, 0)
				.setImageAcceptedSize(640, 320)
				.build();

		mTTAdNative.loadInteractionExpressAd(adSlot, mListenner);
    }

    /**
     * Download callbacks are registered only for ads whose interaction type is download; other ads
     * get only the interaction listener.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(mListenner);
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(mListenner);
    }

    @Override
    public void onAdClicked(View view, int type) {
        ApkUtils.show_log(TAG, "广告被点击");
        UmengApi.onUmengEvent("EVENT_INTERSTITIAL_AD_CLICK", "normal");
    }

    @Override
    public void onAdShow(View view, int type) {
        ApkUtils.show_log(TAG, "onAdShow 广告展示");
        UmengApi.onUmengEvent("EVENT_INTERSTITIAL_AD_SHOW", "normal");
    }

    @Override
	public void onShow() {
		ApkUtils.show_log(TAG, "onShow 广告展示");
		UmengApi.onUmengEvent("EVENT_INTERSTITIAL_AD_SHOW", "normal");
	}

    @Override
    public void onSelected(int position, String value, boolean enforce) {
        ApkUtils.show_log(TAG, "点击 " + value);

    }

    @Override
    public void onRenderFail(View view, String msg, int code) {		
    	
    	// Drops the unrendered ad, schedules a NativeExpress load in 500 ms and a retry of this
    	// class's own load in 10 s.
    	mTTAd = null;
    	NativeExpress.post_load_ad_delay(500);
		ApkUtils.show_log("ExpressView","render fail:"+(System.currentTimeMillis()-startTime));
        ApkUtils.show_log(TAG, msg + " code:" + code);
        post_load_ad_delay(1000*10);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        ApkUtils.show_log("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
        ApkUtils.show_log(TAG, "渲染成功");

    }
    
    @Override
    public void onIdle() {
		ApkUtils.show_log(TAG, "点击开始下载");
	}
	
	@Override
	public void onDownloadActive(long totalBytes, long currBytes, String fileName,
			String appName) {
		if (!mHasShowDownloadActive) {
			mHasShowDownloadActive = true;
			ApkUtils.show_log(TAG, "下载中，点击暂停");

		}
	}
	
	@Override
	public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
			String appName) {
		ApkUtils.show_log(TAG, "下载暂停，点击继续");
	}

	@Override
	public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
			String appName) {
		ApkUtils.show_log(TAG, "下载失败，点击重新下载");
	}

	@Override
	public void onInstalled(String fileName, String appName) {
		ApkUtils.show_log(TAG, "安装完成，点击图片打开");
	}

	@Override
	public void onDownloadFinished(long totalBytes, String fileName, String appName) {
		ApkUtils.show_log(TAG, "点击安装");
	}

	@Override
	public void onCancel() {
		ApkUtils.show_log(TAG, "点击取消 ");
	}

	@Override
	public void onError(int code, String message) {
		ApkUtils.show_log(TAG, "load error : " + code + ", " + message);
		// The 10 s retry also replaces any load already pending.
		post_load_ad_delay(1000*10);
	}

	@Override
	public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
		// A null or empty result leaves mTTAd as it was and schedules no retry.
		if (ads == null || ads.size() == 0) {
            return;
        }
        // Only the first ad is kept, matching the count of 1 requested in loadExpressAd.
        mTTAd = ads.get(0);
        bindAdListener(mTTAd);
        // Marks the start of rendering; the render success and failure callbacks log the elapsed
        // ms from it.
        startTime = System.currentTimeMillis();
        mTTAd.render();
	}
	
}
