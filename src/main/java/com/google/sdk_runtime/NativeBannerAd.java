/*
 * Puts a banner container on the current activity's decor view and fills it with native ads loaded
 * on a timer. onCreate must run first: it stores the context, which has to be an Activity, creates
 * the shared listener and builds the container once for each decor view. show_ad_delay then posts
 * a handler message whose handling destroys the previous ad and creates a new AdUnionNative. The
 * listener callbacks swap the loaded view into the container and report exposure and click events
 * through UmengApi.
 */
package com.google.sdk_runtime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.chuanshanjia_utils.ApkUtils;
import com.google.utils.Params;
import com.google.utils.UmengApi;
import com.google.utils.ViewUtils;
import com.elvatix.adunion.AdUnionNative;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.adunion.model.NativeAdSize;

import java.util.HashSet;

public class NativeBannerAd implements AuNativeAdListener {

	private static final String TAG = "NativeBannerAd_xyz";
	/**
	 * Together with decorView, this lets bannerLayout skip rebuilding when onCreate is called
	 * again for the same window but build afresh for a new activity's window.
	 */
	private static boolean bannerIsInit = false;
	private static Context mContext;
	private static ViewGroup decorView;
	private static FrameLayout.LayoutParams params;
	private static FrameLayout.LayoutParams ban_par;
	/**
	 * The one listener instance passed to every AdUnionNative; its callbacks write into the static
	 * mAdContainer, so any instance would do.
	 */
	private static NativeBannerAd native_inter_listener;
	private static FrameLayout mAdContainer;
	private static AdUnionNative nativeAd;

	private static boolean ad_need_showed = false;
	private static boolean ad_is_showed = false;
	
	private static final int SHOW_AD = 0;
	private static final int HIDE_AD_INVISIBLE = 1;
	private static final int SHOW_AD_VISIBLE = 2;
	private static int which_reward = -1;

	/**
	 * The context is cast to Activity in bannerLayout and onNativeAdShow, so passing any other
	 * Context throws ClassCastException.
	 */
	public static void onCreate(final Context context) {
		mContext = context;
		init();
	}

	public static void onResume() {
		
	}

	public static void onPause() {

	}

	/**
	 * Destroys the current ad but leaves nativeAd set and the container attached to the decor
	 * view.
	 */
	public static void onDestroy() {
		if (nativeAd != null) {
			nativeAd.onAdDestroy();
		}
	}

	private static void init() {
		native_inter_listener = new NativeBannerAd();
		bannerLayout();
	}

	@SuppressLint("HandlerLeak")
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case SHOW_AD:
				onNativeAdShow();
				break;
			case HIDE_AD_INVISIBLE:
				break;
			case SHOW_AD_VISIBLE:
				break;
			}
		}
	};

	public static void show_ad_delay(long delay_time) {
		// Removing the pending SHOW_AD first makes repeated calls collapse into one load timed by
		// the latest call; calls with 5000 and then 1000 ms give a single load 1000 ms after the
		// second call.
		mHandler.removeMessages(SHOW_AD);
		mHandler.sendEmptyMessageDelayed(SHOW_AD, delay_time);
	}

	public static void show_ad_delay(int reward_type, long delay_time) {
		
		// Stores the type, then schedules exactly like the one-argument overload.
		which_reward=reward_type;
		show_ad_delay(delay_time);
	}
	
	private static void bannerLayout() {
		// Stops a second container from being added to the same decor view if onCreate runs again;
		// a new activity gets its own.
		if (bannerIsInit && decorView == ((Activity) mContext).getWindow().getDecorView()) {
			ApkUtils.show_log(TAG, "横幅布局已经加载还不用重复加载....");
			return;
		}

		bannerIsInit = true;
		mAdContainer = new FrameLayout(mContext);

		ApkUtils.show_log(TAG, "banner Layout(final Activity activity){");

		decorView = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
		params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		WindowManager manager = ((Activity) mContext).getWindow().getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(outMetrics);

		// Raw pixel size of the default display; for example 1080×2340 in portrait or 2340×1080 in
		// landscape both give a width of 1080, so the banner never spans the long side.
		final int phone_width = outMetrics.widthPixels;
		final int phone_heigh = outMetrics.heightPixels;
		// the banner is as wide as the shorter screen side
		if (phone_heigh < phone_width) {
			params.width = phone_heigh ;
		} else {
			params.width = phone_width ;
		}
		// Fixed 60 dp height, converted to pixels for this context.
		params.height = ViewUtils.dip2px(mContext, 60);
		ban_par = new FrameLayout.LayoutParams(params.width, FrameLayout.LayoutParams.WRAP_CONTENT);
		ban_par.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// A value of "0" puts the banner at the bottom; any other value puts it at the top, and
		// both branches then add horizontal centering.
		if(Params.BANNER_IN_TOP.equals("0")){
			params.gravity = Gravity.BOTTOM;
			ban_par.gravity = Gravity.BOTTOM;
			ApkUtils.show_log(TAG, "底部横幅");
		}else {
			params.gravity = Gravity.TOP;
			ban_par.gravity = Gravity.TOP;
			ApkUtils.show_log(TAG, "顶部横幅");
		}
		params.gravity |= Gravity.CENTER_HORIZONTAL;
		ban_par.gravity |= Gravity.CENTER_HORIZONTAL;
		mAdContainer.setLayoutParams(ban_par);
		bannerWindowManagerRemoveOrAddView(decorView, mAdContainer,params, true);
	}

	/**
	 * Records the views this class added, so a remove call only touches views it put there itself;
	 * if addView throws, the view is never recorded.
	 */
	private static HashSet<View> windowsContainView = new HashSet<>();

	private static  void bannerWindowManagerRemoveOrAddView(final ViewGroup parent,final View removeOrAddView, final ViewGroup.LayoutParams layoutParams,boolean isAddView) {


		try{
			if(isAddView){
				parent.addView(removeOrAddView,layoutParams);
				windowsContainView.add(removeOrAddView);
			}else{
				if(windowsContainView.contains(removeOrAddView)){
					parent.removeView(removeOrAddView);
					windowsContainView.remove(removeOrAddView);
				}
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		
	}

	
	public  static void onNativeAdShow() {
		// Only one AdUnionNative is live at a time, because the previous one is destroyed before
		// its replacement is built.
		onDestroy(); // the ad this one replaces
		try {
			// The load result arrives through the listener callbacks below; a constructor
			// exception is only logged, and nativeAd keeps its previous value.
			nativeAd = new AdUnionNative((Activity)mContext, Params.BANNER_ID, new NativeAdSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), native_inter_listener);
		} catch (Exception e) {
			e.printStackTrace();
			ApkUtils.show_log(TAG, "load native banner ad error ");
		}
	}

	@Override
	public void onNativeAdLoaded(View view) {
		if(view != null){
			// A null view leaves the current content as it is; otherwise any earlier ad view is
			// cleared, so the container holds one child.
			if(mAdContainer.getChildCount() > 0){
				mAdContainer.removeAllViews();
			}
			mAdContainer.addView(view);
		}
		ApkUtils.show_log(TAG, "banner原生广告加载成功");
	}

	@Override
	public void onNativeAdError(String errMsg) {
		ApkUtils.show_log(TAG, "banner原生广告加载失败," + errMsg);
	}

	@Override
	public void onNativeAdExposure() {
		ApkUtils.show_log(TAG, "banner原生广告展示成功");
		// Exposure, not load, is what gets reported as a banner show.
		UmengApi.onUmengEvent("EVENT_BANNER_SHOW","normal");
	}

	@Override
	public void onNativeAdClicked() {
		ApkUtils.show_log(TAG, "banner原生广告被点击");
		UmengApi.onUmengEvent("EVENT_BANNER_CLICK","normal");
	}

	@Override
	public void onNativeAdClosed() {
		ApkUtils.show_log(TAG, "banner原生广告被关闭了");
		// This does not remove the loaded view from the container; the next successful load
		// replaces it.
		onDestroy();
	}
	
}
