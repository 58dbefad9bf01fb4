/*
 * Shows native ads centered over the activity inside a white container, with a close button drawn
 * in the top-right corner. onCreate must run first: it stores the Activity context, creates the
 * shared listener and attaches the container to the decor view once for each window. A load goes
 * ahead only when a 30-second throttle, InterstitialAD.ad_is_showed and a rate check all allow it.
 * The ad is then loaded through AdUnionNative, and its view plus a close image are placed in the
 * container. The close image and the ad's own close callback both go through close_ad, which
 * clears the container, destroys the ad and resets ad_has_showed.
 */
package com.google.sdk_runtime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.chuanshanjia_utils.ApkUtils;
import com.google.utils.M4399Api;
import com.google.utils.Params;
import com.google.utils.UmengApi;
import com.google.utils.ViewUtils;
import com.elvatix.adunion.AdUnionNative;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.adunion.model.NativeAdSize;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;

public class NativeInterAd implements AuNativeAdListener {

	private static final String TAG = "NativeInterAd_xyz";
	private static boolean bannerIsInit = false;
	private static Context mContext;
	private static ViewGroup decorView;
	private static FrameLayout.LayoutParams params;
	private static FrameLayout.LayoutParams ban_par;
	private static NativeInterAd native_inter_listener;
	private static FrameLayout mAdContainer;
	private static AdUnionNative nativeAd;

	private static boolean ad_need_showed = false;

	/**
	 * Public so other classes can tell whether this ad is on screen; true from exposure until
	 * close_ad.
	 */
	public static boolean ad_has_showed = false;

	private static final int SHOW_AD = 0;
	private static final int HIDE_AD_INVISIBLE = 1;
	private static final int SHOW_AD_VISIBLE = 2;
	private static int which_reward = -1;

	public static void onCreate(final Context context) {
		mContext = context;
		init();
	}

	public static void onResume() {

	}

	public static void onPause() {

	}

	public static void onDestroy() {
		if (nativeAd != null) {
			nativeAd.onAdDestroy();
		}
	}

	private static void init() {
		native_inter_listener = new NativeInterAd();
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
		// Replaces any pending SHOW_AD, so only the latest call's delay counts.
		mHandler.removeMessages(SHOW_AD);
		mHandler.sendEmptyMessageDelayed(SHOW_AD, delay_time);
	}

	public static void show_ad_delay(int reward_type, long delay_time) {

		which_reward = reward_type;
		show_ad_delay(delay_time);
	}

	private static void bannerLayout() {
		// Returns early only when the container is already attached to this same window.
		if (bannerIsInit && decorView == ((Activity) mContext).getWindow().getDecorView()) {
			ApkUtils.show_log(TAG, "横幅布局已经加载还不用重复加载....");
			return;
		}

		bannerIsInit = true;
		mAdContainer = new FrameLayout(mContext);

		ApkUtils.show_log(TAG, "banner Layout(final Activity activity){");

		decorView = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		WindowManager manager = ((Activity) mContext).getWindow().getWindowManager();
		// Raw display size in pixels; the shorter side becomes the width, so 720×1280 gives 720 in
		// either orientation.
		int phone_width = manager.getDefaultDisplay().getWidth();
		int phone_heigh = manager.getDefaultDisplay().getHeight();

		// the ad is as wide as the shorter screen side
		if (phone_heigh < phone_width) {
			params.width = phone_heigh;
		} else {
			params.width = phone_width;
		}
		// The height follows the ad content. The top gravity set here is replaced by CENTER a few
		// steps later, so the container sits centered both ways.
		params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		ban_par = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ban_par.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// The container's own parameters take the width just computed instead of MATCH_PARENT.
		ban_par.width = params.width;
		params.gravity = Gravity.CENTER;
		ban_par.gravity = Gravity.CENTER;
		mAdContainer.setLayoutParams(ban_par);
		// White fills the area behind the ad view and the close button.
		mAdContainer.setBackgroundColor(Color.WHITE);
		bannerWindowManagerRemoveOrAddView(decorView, mAdContainer, params, true);
	}

	private static HashSet<View> windowsContainView = new HashSet<>();

	private static void bannerWindowManagerRemoveOrAddView(ViewGroup parent, final View removeOrAddView,
			FrameLayout.LayoutParams layoutParams, boolean isAddView) {

		try {
			if (isAddView) {
				// This adds to the decorView field rather than the parent argument; bannerLayout
				// passes that same object. Any exception is swallowed without a log.
				decorView.addView(removeOrAddView, layoutParams);
				windowsContainView.add(removeOrAddView);
			} else {
				if (windowsContainView.contains(removeOrAddView)) {
					parent.removeView(removeOrAddView);
					windowsContainView.remove(removeOrAddView);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Starts at 0, so the first check passes because the current time is far more than 30 seconds
	 * past it.
	 */
	private static long last_show_time = 0;

	// allows at most one ad every 30 seconds
	private static boolean can_show_ad() {

		// If the last show was at time t, a call at t+20 s returns false and keeps t, while a call
		// at t+31 s returns true and moves the mark. The mark moves before the interstitial and
		// rate checks run, so a load they reject still uses up the window.
		if ((System.currentTimeMillis() - last_show_time) < 30000) {
			return false;
		}

		last_show_time = System.currentTimeMillis();
		return true;
	}

	public static void onNativeAdShow() {

		if (!can_show_ad()) {
			ApkUtils.show_log(TAG, "ad internal time");
			return;
		}
		if (InterstitialAD.ad_is_showed) {
			ApkUtils.show_log(TAG, "InterstitialAD in showed");
			return;
		}
		// A rate check with the argument 100 must also agree before anything is destroyed or
		// loaded.
		if (!M4399Api.can_show_ad(100)) {
			ApkUtils.show_log(TAG, "rate too low");
			return;
		}
		// The previous ad is destroyed only after all three gates pass.
		onDestroy(); // the ad this one replaces
		try {
			nativeAd = new AdUnionNative((Activity) mContext, Params.NATIVE_INTER_ID, new NativeAdSize(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), native_inter_listener);
		} catch (Exception e) {
			e.printStackTrace();
			ApkUtils.show_log(TAG, "load native inter ad error ");
		}
	}

	public static void remove_ad_view() {
		// Clears the ad and the close button but keeps the container attached to the decor view.
		if (mAdContainer != null) {
			mAdContainer.removeAllViews();
		}
	}

	public static void close_ad() {
		ApkUtils.show_log(TAG, "inter 原生广告被关闭了");
		remove_ad_view();
		onDestroy();
		// Cleared last, after the views are gone and the ad is destroyed.
		ad_has_showed = false;
	}

	public static void add_close_btn() {

		try {

			InputStream is = mContext.getAssets().open("native_ad_close_btn.png");
			// A 25×25 image aligned top-right with margins {5, 5, 0, 0}. It is added after the ad
			// view, so the FrameLayout draws it on top. If the asset cannot be opened, the
			// IOException is printed and the ad stays up with no close button.
			ImageView close_img = ViewUtils.getImageView(mContext, is, 25, 25, Gravity.RIGHT | Gravity.TOP,
					new int[] { 5, 5, 0, 0 }, null);
			close_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ApkUtils.show_log(TAG, "close native inter ad");
					close_ad();
				}
			});
			mAdContainer.addView(close_img);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNativeAdLoaded(View view) {
		if (view != null) {
			// Each load clears the container first, so there is one ad view and one close button.
			if (mAdContainer.getChildCount() > 0) {
				mAdContainer.removeAllViews();
			}
			mAdContainer.addView(view);
			add_close_btn();
		}
		ApkUtils.show_log(TAG, "inter 原生广告加载成功");
	}

	@Override
	public void onNativeAdError(String errMsg) {
		ApkUtils.show_log(TAG, "inter 原生广告加载失败," + errMsg);
	}

	@Override
	public void onNativeAdExposure() {
		ApkUtils.show_log(TAG, "inter 原生广告展示成功");
		UmengApi.onUmengEvent("EVENT_NATIVE_INTER_AD_SHOW", "NORMAL");
		// Set on exposure rather than load, so a loaded but unseen ad does not count as shown.
		ad_has_showed = true;
	}

	@Override
	public void onNativeAdClicked() {
		ApkUtils.show_log(TAG, "inter 原生广告被点击");
		UmengApi.onUmengEvent("EVENT_NATIVE_INTER_AD_CLICK", "NORMAL");
	}

	@Override
	public void onNativeAdClosed() {
		// The ad's own close takes the same path as the close button.
		close_ad();
	}

}
