/*
 * Shows one express banner ad in a frameless window laid over the host activity, and keeps
 * reloading it. onCreate stores the context, builds the overlay container in bannerLayout and
 * posts a delayed load message; the handler then runs loadExpressAd, whose result arrives in
 * onNativeExpressAdLoad, which binds listeners and starts rendering. onRenderSuccess puts the
 * rendered view into the container, while load errors, render failures and dislike choices each
 * post another delayed load. All state is static and shared, and one listener instance receives
 * every SDK callback, so onCreate must run first and the context must be an Activity.
 */
package com.google.chuanshanjia_runtime;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.chuanshanjia_utils.ApkUtils;
import com.google.chuanshanjia_utils.Params;
import com.google.utils.UmengApi;
import com.union_test.toutiao.config.TTAdManagerHolder;
import com.union_test.toutiao.dialog.DislikeDialog;

import java.util.List;

public class BannerExpress implements
		TTAdNative.NativeExpressAdListener,
		TTNativeExpressAd.ExpressAdInteractionListener,
		TTAppDownloadListener,
		TTAdDislike.DislikeInteractionCallback{
	private static final String TAG = "BannerExpress_xyz";
	/**
	 * Cast to Activity by bannerLayout, bindDislike and onDestroy, so it must hold an Activity.
	 */
	public static  Context mContext;
	/**
	 * The single instance handed to the SDK as every listener; its instance callbacks work only on
	 * the static fields.
	 */
	private static BannerExpress mListenner;
	// banner view container
	private static FrameLayout mExpressContainer;
	/**
	 * Built once in bannerLayout and used when the overlay window is added.
	 */
	private static WindowManager.LayoutParams params;

	private static TTAdNative mTTAdNative;
	/**
	 * The ad currently held; it is destroyed when a newer ad replaces it or in onDestroy.
	 */
	private static TTNativeExpressAd mTTAd;
	
	
	private static final int SHOW_AD = 0;
	private static final int LOAD_AD = 1;

	/**
	 * The no-argument Handler binds to the looper of the thread that first loads this class, so
	 * that first use has to be on a thread with a looper, normally the main thread.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
				// SHOW_AD has no effect here; the banner appears when rendering succeeds.
				case SHOW_AD:
					break;
				case LOAD_AD:
					loadExpressAd();
					break;
				default:
					break;
			}
		}
	};
	
	
	public static void  onCreate(Context context){
		mContext = context;
		// With the flag "0", no listener, ad client or window is set up and no load is scheduled.
		if(Params.NEED_BANNER_EXPRESS.equals("0")){ 
			ApkUtils.show_log(TAG , "do not need BANNER_EXPRESS");
			return ;
		}
		
		mListenner = new BannerExpress();
		mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
		TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);

		bannerLayout();

		// The first banner request goes out 5 s after creation.
		post_load_ad_delay( 5000);
	}
	
	public static void  onResume(){
	}
	
	public static void  onPause(){
	}
	
	public static void  onDestroy(){
		if (mTTAd != null) {
			mTTAd.destroy();
		}
		// The banner window goes with the activity; the next onCreate adds a new one.
		mHandler.removeCallbacksAndMessages(null);
		// The container is null if onCreate returned early or onDestroy already ran, so the window
		// is removed at most once.
		if (mExpressContainer != null) {
			((Activity) mContext).getWindowManager().removeView(mExpressContainer);
			mExpressContainer = null;
		}
	}
	
	public static void post_show_ad_delay( long delay_time){
		mHandler.removeMessages(SHOW_AD);
		mHandler.sendEmptyMessageDelayed(SHOW_AD, delay_time);
	}

	/**
	 * Removing any pending load first keeps at most one queued; for example, posting 10000 and
	 * then 5000 gives one load after 5 s.
	 */
	public static void post_load_ad_delay( long delay_time){
		mHandler.removeMessages(LOAD_AD);
		mHandler.sendEmptyMessageDelayed(LOAD_AD, delay_time);
	}

	
	private static void  bannerLayout(){
		// The container stays in place for the whole activity; only its children change as banners
		// arrive.
		mExpressContainer = new FrameLayout(mContext);

		params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		WindowManager mWindowManager = ((Activity) mContext).getWindow().getWindowManager();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// "0" pins the banner to the bottom centre; any other value pins it to the top.
		if(Params.BANNER_IN_TOP.equals("0")){
			lp.gravity = Gravity.BOTTOM|Gravity.CENTER;
			params.gravity = Gravity.BOTTOM|Gravity.CENTER;
		}
		else{
			lp.gravity = Gravity.TOP|Gravity.CENTER;
			params.gravity = Gravity.TOP|Gravity.CENTER;
		}
		// Asks for immersive mode with a hidden navigation bar while this window is shown.
		params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		params.format = PixelFormat.TRANSPARENT;
		// Not focusable keeps key input with the activity, and not touch modal sends touches
		// outside the banner to the windows behind it.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
				WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		mWindowManager.addView(mExpressContainer, params);
	}
	
	
	/**
	 * 加载Banner广告
	 */
	private static void loadExpressAd() {

		// During the no-ad period nothing is requested and the check repeats every 60 s; the
		// container is not cleared, so a banner already shown stays.
		if(Params.is_no_ad_time()){
			post_load_ad_delay(60000 );
			ApkUtils.show_log(TAG , "in no ad time, dont show ad");
			return ;
		}

		// When blocked, the banner id is overwritten and no further load is scheduled, so the
		// reload loop stops here.
		if(Params.need_block_ad && Params.CITY_NEED_BANNER_EXPRESS.equals("1")){
			ApkUtils.show_log(TAG , "do not need ExpressAd");
			Params.BANNER_ID = "456454";
			return ;
		}

		// The old banner is cleared before the request, so nothing shows until the new ad renders.
		mExpressContainer.removeAllViews();
		float expressViewWidth = 350;
		float expressViewHeight = 60;

		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(Params.BANNER_ID)
				.setSupportDeepLink(true)
				.setAdCount(1)
				.setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
				.setImageAcceptedSize(640, 320)
				.build();

		// The outcome comes back through onNativeExpressAdLoad or onError on the shared listener.
		mTTAdNative.loadBannerExpressAd(adSlot, mListenner);
	}
	

	//绑定ExpressAdInteractionListener
	private static void bindAdListener(TTNativeExpressAd ad) {
		// Rendering and click callbacks go to the shared listener; the dislike setup always uses
		// the default style, since false is passed.
		ad.setExpressInteractionListener(mListenner);

		bindDislike(ad, false);

		int interactionType = ad.getInteractionType();

		// Only download-type ads get the download listener.
		if (interactionType != TTAdConstant.INTERACTION_TYPE_DOWNLOAD)
			return;
		ad.setDownloadListener(mListenner); // 注册下载监听器
	}
	
	
	/**
	 * 设置广告的不喜欢
	 * @param ad
	 * @param customStyle 是否自定义样式，true:样式自定义
	 */
	private static void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
		// The custom path needs non-empty filter words; without them no dislike UI is set at all.
		if (customStyle) {
			//使用自定义样式
			DislikeInfo info = ad.getDislikeInfo();
			if (info == null) {
				return;
			}
			List<FilterWord> words = info.getFilterWords();
			if (words == null || words.isEmpty()) {
				return;
			}

			final DislikeDialog dislikeDialog = new DislikeDialog(mContext, words);
			dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
				@Override
				public void onItemClick(FilterWord filterWord) {
					//用户选择不喜欢原因后，移除广告展示
					ApkUtils.show_log(TAG, "点击 " + filterWord.getName());
					// Picking a reason clears the banner but schedules no reload.
					mExpressContainer.removeAllViews();
				}
			});
			ad.setDislikeDialog(dislikeDialog);
			return;
		}
		//使用默认模板中默认dislike弹出样式
		ad.setDislikeCallback((Activity) mContext, mListenner);
	}

	
	
	
	
	
	
	
	
	
	
	
	
	//监听广告error回调
	//native express fail to load
	@Override
	public void onError(int code, String message) {
		ApkUtils.show_log(TAG, "load error : " + code + ", " + message);
		// Clearing and then retrying after 10 s keeps the reload loop going on load failure.
		mExpressContainer.removeAllViews();
		post_load_ad_delay( 10000);
	}

	//监听广告加载
	//get TTNativeExpressAd object and render it
	@Override
	public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
		// An empty result schedules no retry, so loading stops until something else posts a load.
		if (ads == null || ads.size() == 0){
			return;
		}
		
		// Only the first ad is used, matching setAdCount(1); the one it replaces is released.
		if (mTTAd != null) {
			mTTAd.destroy();
		}
		mTTAd  = ads.get(0);
		bindAdListener(mTTAd);//绑定ExpressAdInteractionListener
		
		// Read by both render callbacks to log how long rendering took.
		startTime = System.currentTimeMillis();
		mTTAd.render();
	}
	
	private static long startTime = 0;
	
	
	
	
	
	@Override
	//广告被点击
	public void onAdClicked(View view, int type) {
		ApkUtils.show_log(TAG, "广告被点击");
		// Each click is counted under the banner click event.
		UmengApi.onUmengEvent("EVENT_BANNER_CLICK", "normal");
	}

	@Override
	//广告展示
	public void onAdShow(View view, int type) {
		ApkUtils.show_log(TAG, "onAdShow " + "广告展示");
		UmengApi.onUmengEvent("EVENT_BANNER_SHOW", "normal");
	}

	@Override
	//监听Dislike选择回调
	public void onShow() {
		ApkUtils.show_log(TAG, "onShow " + "广告展示");
		// Logs the same event as onAdShow, so a dislike dialog opening is counted as a banner show
		// too.
		UmengApi.onUmengEvent("EVENT_BANNER_SHOW", "normal");
	}

	@Override
	public void onSelected(int position, String value, boolean enforce) {
		ApkUtils.show_log(TAG, "点击 " + value);
		// The chosen banner is removed at once and a new one is requested after the configured
		// interval.
		mExpressContainer.removeAllViews();
		
		// The interval is parsed from a string of milliseconds; a non-numeric value throws
		// NumberFormatException.
		post_load_ad_delay( Long.parseLong( Params.BANNER_SHOW_INTERNAL));
	}

	@Override
	public void onCancel() {
        // Cancelling leaves the current banner in place.
        ApkUtils.show_log(TAG, "点击取消 ");
	}

	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	//渲染监听
	@Override
	public void onRenderFail(View view, String msg, int code) {
		ApkUtils.show_log("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
		ApkUtils.show_log(TAG, msg + " code:" + code);
		// The container was already cleared by loadExpressAd, so the banner space stays empty
		// until the retry 10 s later.
		post_load_ad_delay( 10000);
	}

	@Override
	public void onRenderSuccess(View view, float width, float height) {
		ApkUtils.show_log("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
		ApkUtils.show_log(TAG, "渲染成功");
		// The previous view is removed first so the container holds only the latest banner.
		mExpressContainer.removeAllViews();
		mExpressContainer.addView(view);
		
		
	}

	//点击开始下载
	@Override
	public void onIdle() {
		ApkUtils.show_log(TAG, "点击开始下载");
	}

	/**
	 * Set once and never reset here, so "downloading" is logged only once per process, even across
	 * ads.
	 */
	private static boolean mHasShowDownloadActive = false;

	//下载中
	@Override
	public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
		if (!mHasShowDownloadActive) {
			mHasShowDownloadActive = true;
			ApkUtils.show_log(TAG, "下载中，点击暂停");
		}
	}

	//下载暂停
	@Override
	public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
		ApkUtils.show_log(TAG, "下载暂停，点击继续");
	}

	//下载失败
	@Override
	public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
		ApkUtils.show_log(TAG, "下载失败，点击重新下载");
	}

	//安装完成
	@Override
	public void onInstalled(String fileName, String appName) {
		ApkUtils.show_log(TAG, "安装完成，点击图片打开");
	}
	
	@Override
	public void onDownloadFinished(long totalBytes, String fileName, String appName) {
		ApkUtils.show_log(TAG, "点击安装");
	}
	
}
