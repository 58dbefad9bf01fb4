/*
 * Loads an interstitial ad ahead of time and shows it once when a show message fires, then reloads
 * after it is dismissed. onCreate schedules a load at 3 s and a show at 5 s through a main-thread
 * handler. show_ad displays the held ad only if it has loaded; otherwise it asks for another load.
 * The ad is dropped after one show, and load errors retry after 10 s. The block and need flags are
 * checked on both load and show.
 */
package com.google.chuanshanjia_runtime;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.google.chuanshanjia_utils.ApkUtils;
import com.google.chuanshanjia_utils.Params;
import com.google.utils.UmengApi;
import com.union_test.toutiao.config.TTAdManagerHolder;

public class InteractionActivity implements  TTAppDownloadListener, TTInteractionAd.AdInteractionListener,
		TTAdNative.InteractionAdListener {
	private static final String TAG = "InteractionActivity_xyz";
	public static  Context mContext;
	private static InteractionActivity mListenner;

	private static TTAdNative mTTAdNative;
	private static final int SHOW_AD = 0;
	private static final int LOAD_AD = 1;

	/**
	 * The no-argument Handler binds to the looper of the thread that first loads this class.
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
					loadInteractionAd();
					break;
				default:
					break;
			}
		}
	};
	
	private static TTInteractionAd mTtInteractionAd;
	
	public static void  onCreate(Context context){
		mContext = context;
		mListenner = new InteractionActivity();

		mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
		TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);

		post_load_ad_delay(3000);
		// If the load has not finished within 5 s, show_ad only posts another load, and no later
		// show is scheduled here.
		post_show_ad_delay(5000);
	}
	
	public static void  onResume(){
	}
	
	public static void  onPause(){
	}
	
	public static void  onDestroy(){
	}
	
	public static void post_show_ad_delay( long delay_time){
		// Removing the pending show first means a newer call replaces any earlier delay.
		mHandler.removeMessages(SHOW_AD);
		mHandler.sendEmptyMessageDelayed(SHOW_AD, delay_time);
	}
	
	public static void show_ad(){
		if(Params.is_no_ad_time()){
			ApkUtils.show_log(TAG , "in no ad time, dont show ad");
			return ;
		}

		if(Params.need_block_ad && Params.CITY_NEED_InteractionExpress.equals("1")){
			ApkUtils.show_log(TAG , "do not need INTERACTION");
			return ;
		}
		

		if( Params.NEED_INTERACTION.equals("0") ){
			ApkUtils.show_log(TAG , "loadInteractionAd, do not need INTERACTION");
			return ;
		}

		// A missing ad leads to a reload in 10 s, but the show itself is not retried.
		if( mTtInteractionAd == null ){
			ApkUtils.show_log(TAG , "mTtInteractionAd is null");
			post_load_ad_delay(  10000);
			return ;
		}
		
		ApkUtils.show_log(TAG , "show_ad");
		
		mTtInteractionAd.showInteractionAd((Activity) mContext);
		// Dropping the reference makes the next show wait for a fresh load.
		mTtInteractionAd = null;
	}
	
	public static void post_load_ad_delay( long delay_time){
		mHandler.removeMessages(LOAD_AD);
		mHandler.sendEmptyMessageDelayed(LOAD_AD, delay_time);
	}
	
	
	private static void loadInteractionAd() {

		if(Params.need_block_ad && Params.CITY_NEED_InteractionExpress.equals("1")){
			ApkUtils.show_log(TAG , "do not need INTERACTION");
			// When blocked, the ad id is overwritten and no further load is scheduled.
			Params.INTERSTITIAL_ID  = "5654565" ; 
			return ;
		}

		if( Params.NEED_INTERACTION.equals("0") ){
			ApkUtils.show_log(TAG , "loadInteractionAd, do not need INTERACTION");
			return ;
		}

		ApkUtils.show_log(TAG , "loadInteractionAd");
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(Params.INTERSTITIAL_ID)
				.setSupportDeepLink(true)
				.setImageAcceptedSize(1, 1)
				.build();
		// Results arrive in onInteractionAdLoad or onError on the shared listener.
		mTTAdNative.loadInteractionAd(adSlot, mListenner);
	}
	

	
	  //交互广告下载回调监听
    @Override
    public void onIdle(){
        ApkUtils.show_log(TAG, "点击开始下载");
    }
    
    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        ApkUtils.show_log(TAG, "下载中");
    }

    //下载暂停
    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        ApkUtils.show_log(TAG, "下载暂停");
    }

    //下载失败
    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        ApkUtils.show_log(TAG, "下载失败");
    }

    //下载完成
    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        ApkUtils.show_log(TAG, "下载完成");
    }

    //安装完成
    @Override
    public void onInstalled(String fileName, String appName) {
        ApkUtils.show_log(TAG, "安装完成");
    }

    
    //交互广告交互回调监听
 	@Override
 	public void onAdClicked() {
 		ApkUtils.show_log(TAG, "被点击");
 		UmengApi.onUmengEvent("EVENT_INTERSTITIAL_AD_CLICK", "normal");
 	}
 	
 	@Override
 	public void onAdShow() {
 		ApkUtils.show_log(TAG, "被展示");
 		UmengApi.onUmengEvent("EVENT_INTERSTITIAL_AD_SHOW", "normal");
 	}
 	
 	//交互广告关闭回调
 	//the InteractionAd was dismiss
 	@Override
 	public void onAdDismiss() {
 		ApkUtils.show_log(TAG, "插屏广告消失");

 		// The next ad is loaded 1 s after dismissal, but showing it still needs a new
 		// post_show_ad_delay call.
 		post_load_ad_delay(1000);

 	}



	
 	
	@Override
	public void onError(int code, String message) {
		ApkUtils.show_log(TAG, "code: " + code + "  message: " + message);
		// Failed loads retry every 10 s for as long as they keep failing.
		post_load_ad_delay(10000);
	}

	//插屏广告加载完成
	@Override
	public void onInteractionAdLoad(TTInteractionAd ad) {
		ApkUtils.show_log(TAG, "type:  " + ad.getInteractionType());

		// The new ad replaces any unshown one; only download-type ads get the download listener.
		mTtInteractionAd = ad;
		mTtInteractionAd.setAdInteractionListener(mListenner);
		if (mTtInteractionAd.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD)
			return;
		mTtInteractionAd.setDownloadListener(mListenner); // 注册下载监听器
	}
}
