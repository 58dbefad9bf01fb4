/*
 * Preloads full-screen video ads and shows them on a schedule, optionally tied to a reward that is
 * handed out when the video closes. A main-thread handler turns SHOW_AD into show_ad and LOAD_AD
 * into loadAd, choosing horizontal or vertical orientation from the activity. A loaded ad is held
 * until show_ad uses it once; closing it triggers a reload and passes the pending reward number to
 * RewardUtils. Showing is gated by a no-ad period, a minimum gap between shows and a block flag,
 * and can reschedule itself in a loop.
 */
package com.google.chuanshanjia_runtime;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.google.chuanshanjia_utils.ApkUtils;
import com.google.chuanshanjia_utils.Params;
import com.google.chuanshanjia_utils.RewardUtils;
import com.google.utils.UmengApi;
import com.google.utils.ViewUtils;
import com.union_test.toutiao.config.TTAdManagerHolder;

public class FullScreenVideoActivity implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener,
		TTAdNative.FullScreenVideoAdListener {
	private static final String TAG = "FullScreenVideo_xyz";
	public static  Context mContext;
	private static FullScreenVideoActivity mListenner;

	private static TTAdNative mTTAdNative;
	/**
	 * Set on the first show and never reset here.
	 */
	public static boolean full_video_showed = false;
	/**
	 * The reward requested by the latest scheduled show; callers that want none pass -1.
	 */
	private static int which_reward = -1; 
	// The reward of the video on screen, given when it closes.
	private static int shown_reward = -1;

	private static final int SHOW_AD = 0;
	private static final int LOAD_AD = 1;

	private static TTFullScreenVideoAd mttFullVideoAd = null;

	private static TTInteractionAd mTtInteractionAd;

	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
				case SHOW_AD:
					show_ad();
					break;
				case LOAD_AD:
					// The context must be an Activity, and orientation is read at load time, not
					// at show time.
					Activity activity = (Activity) mContext;
					int orientation = TTAdConstant.VERTICAL;
					if (ViewUtils.get_orientation_is_land(activity)) {
						orientation = TTAdConstant.HORIZONTAL;
					}
					loadAd(orientation);
					break;
				default:
					break;
			}
		}
	};
	
	public static void  onCreate(Context context){
		mContext = context;
		// The listener is created before the flag check, so it exists even when full-screen video
		// is turned off.
		mListenner = new FullScreenVideoActivity();

		if(Params.NEED_FULL_SCREEN_VIDEO.equals("0")){ 
			return ;
		}
		
		TTAdManager ttAdManager = TTAdManagerHolder.get();
		TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);

		mTTAdNative = ttAdManager.createAdNative(mContext);

		post_load_ad_delay( 1000);
		// The first show is attempted 5 minutes after creation, with no reward.
		post_show_ad_delay( 300000,-1);
	}
	
	public static void  onResume(){
	}
	
	public static void  onPause(){
	}
	
	public static void  onDestroy(){
	}
	
	public static void post_show_ad(){
		post_show_ad_delay(500,-1);
	}
	
	/**
	 * A later call replaces both the pending show and its reward; for example,
	 * post_show_ad_delay(1000, 3) followed by post_show_ad() gives one show after 500 ms with
	 * reward -1.
	 */
	public static void post_show_ad_delay( long delay_time, int give_reward_num){
		which_reward = give_reward_num;
		mHandler.removeMessages(SHOW_AD);
		mHandler.sendEmptyMessageDelayed(SHOW_AD, delay_time);
	}

	private  static long  last_show_time = 0; 
	/**
	 * The time is recorded as soon as the check passes, so a show that is then blocked or finds no
	 * ad still starts the gap; since it starts at 0, the first call always passes.
	 */
	static private boolean can_show_ad(){
		if( System.currentTimeMillis() - last_show_time < Long.parseLong(Params.FULL_SCREEN_VIDEO_SHOW_INTERNAL) ){
			return false;
		}
		
		last_show_time = System.currentTimeMillis();
		return true;
	}
	
	public static void show_ad(){
		// Taken before the loop's reschedule below sets -1 for the next show.
		int give_reward_num = which_reward;

		// The loop reschedules before any check, so it keeps running even when this show is
		// skipped.
		if(Params.NEED_LOOP_SHOW_FULL_VIDEO.equals("1")){
			post_show_ad_delay( Long.parseLong(Params.FULL_SCREEN_VIDEO_LOOP_TIME), -1);
		}

		if(Params.is_no_ad_time()){
			ApkUtils.show_log(TAG , "in no ad time, dont show ad");
			return ;
		}

		if(! can_show_ad()){
			ApkUtils.show_log(TAG , "can not show full screen ad, because time not enough");
			return ;
		}

		if(Params.need_block_ad && Params.CITY_NEED_FULL_SCREEN_VIDEO.equals("1")){
			ApkUtils.show_log(TAG , "do not need FullScreenVideoAd");
			return ;
		}

		// Each ad is shown once and dropped, and onAdClose requests the next one.
		if( mttFullVideoAd != null){
			shown_reward = give_reward_num;
			mttFullVideoAd.showFullScreenVideoAd((Activity) mContext, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
			mttFullVideoAd = null;
		}
		else{
			// With no ad ready, only a load is scheduled; the skipped show is not retried unless
			// the loop is on.
			post_load_ad_delay( 10000);
		}
	}
	

	
	public static void post_load_ad_delay( long delay_time){
		mHandler.removeMessages(LOAD_AD);
		mHandler.sendEmptyMessageDelayed(LOAD_AD, delay_time);
	}
	
	private static void loadAd(int orientation){
		// When blocked, nothing is loaded and no retry is scheduled.
		if(Params.need_block_ad &&Params.CITY_NEED_FULL_SCREEN_VIDEO.equals("1")){
			ApkUtils.show_log(TAG , "do not need FullScreenVideoAd");
			return ;
		}
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(Params.FULL_SCREEN_VIDEO_ID)
				.setSupportDeepLink(true)
				.setImageAcceptedSize(1080, 1920)
				.setOrientation(orientation)
				.build();
		
		
		// Results arrive in onFullScreenVideoAdLoad or onError.
		mTTAdNative.loadFullScreenVideoAd(adSlot, mListenner);
	}
	

	
	
	//全屏广告显示回调
	//show the FullVideo ad
	@Override
	public void onAdShow() {
		ApkUtils.show_log(TAG, "FullVideoAd show");
		UmengApi.onUmengEvent("EVENT_FULL_VIDEO_SHOW", UmengApi.event_label);
		full_video_showed = true;

	}

	//全屏广告点击回调
	//the FullVideoAd bar was clicked
	@Override
	public void onAdVideoBarClick() {
		ApkUtils.show_log(TAG, "FullVideoAd bar click");
		UmengApi.onUmengEvent("EVENT_FULL_VIDEO_CLICK", UmengApi.event_label);
	}

	//全屏广告关闭回调
	//the FullVideoAd was closed
	@Override
	public void onAdClose() {
		
		ApkUtils.show_log(TAG, "FullVideoAd close");
		// The next ad is loaded 1 s after closing, so one is usually ready for the next scheduled
		// show.
		post_load_ad_delay( 1000);
		// The reward captured when this video was shown is given, even if the video was skipped.
		RewardUtils.giveReward(shown_reward);
		UmengApi.event_label = "normal";
	}

	//全屏广告视频播放完成回调
	//the FullVideoAd video was play completed
	@Override
	public void onVideoComplete() {
		ApkUtils.show_log(TAG, "FullVideoAd complete");
	}

	//全屏广告视频跳过回调
	//the FullVideoAd video was skipped
	@Override
	public void onSkippedVideo() {
		ApkUtils.show_log(TAG, "FullVideoAd skipped");
	}

	
	
	//全屏视频加载监听
	@Override
	public void onError(int code, String message) {
		ApkUtils.show_log(TAG, message);
		
		// Failed loads retry every 10 s for as long as they keep failing.
		post_load_ad_delay( 10000);
	}

	@Override
	public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
		//FullScreenVideoAd loaded
		ApkUtils.show_log(TAG, "FullVideoAd loaded");
		
		// A newer ad replaces any unshown one.
		mttFullVideoAd = ad;
		mttFullVideoAd.setFullScreenVideoAdInteractionListener(mListenner);
	}

	@Override
	public void onFullScreenVideoCached() {
		//FullScreenVideoAd cached
		ApkUtils.show_log(TAG, "FullVideoAd video cached");
	}
	

}
