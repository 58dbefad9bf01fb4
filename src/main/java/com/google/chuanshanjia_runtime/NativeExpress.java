/*
 * Loads a native express ad into a FrameLayout that is added as its own window centered over the
 * activity, and empties that container after a timeout or a close click. A static Handler
 * serializes LOAD_AD, SHOW_AD and HIDE_AD messages; loads are requested from outside, for example
 * by InteractionExpress when it has no ad. loadExpressAd checks the no-ad period, blocking, the
 * feature flag and a 15 s window, then creates the container once and requests an ad;
 * onNativeExpressAdLoad binds listeners and renders, and onRenderSuccess puts the view and a close
 * button in the container and schedules a hide after 16 s. A load error clears the container and
 * asks InteractionExpress to show at once. onCreate must run before any load.
 */
package com.google.chuanshanjia_runtime;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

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
import com.google.utils.ViewUtils;
import com.union_test.toutiao.config.TTAdManagerHolder;
import com.union_test.toutiao.dialog.DislikeDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class NativeExpress implements TTAdNative.NativeExpressAdListener, TTNativeExpressAd.ExpressAdInteractionListener, TTAppDownloadListener, TTAdDislike.DislikeInteractionCallback {

    public static Context mContext = null;
    private static final String TAG = "NativeExpress_xyz";
    private static TTAdNative mTTAdNative;
    private static final int SHOW_AD = 0;
    private static final int LOAD_AD = 1;
    private static final int HIDE_AD = 2;
    
    private static long startTime = 0;
    private static TTNativeExpressAd mTTAd;
    private static NativeExpress mListenner;  
    /**
     * Static and never cleared in this class, so the download progress message is logged at most
     * once.
     */
    private static boolean mHasShowDownloadActive = false;

    /**
     * Null until the first load that passes every check; onDestroy removes it from the window and
     * nulls it. onError, onSelected and onRenderSuccess use it without a null check, so they
     * depend on a load having created it.
     */
    private static FrameLayout mExpressContainer;
    private static WindowManager.LayoutParams params;

    public static void onCreate(Context context) {
        mContext = context;
        mListenner = new NativeExpress();
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
        TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);
    }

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
                case HIDE_AD:
                    hide_ad();
                    break;
            }
        }
    };

    public static void onResume() { }

    public static void onPause() { }

    public static void onDestroy() {
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        // The ad window goes with the activity; the next load after onCreate adds a new one.
        mHandler.removeCallbacksAndMessages(null);
        // Removing the view needs mContext to still be the Activity whose window manager added it.
        if (mExpressContainer != null) {
            ((Activity) mContext).getWindowManager().removeView(mExpressContainer);
            mExpressContainer = null;
        }
    }
    
    public static void post_show_ad_delay(long delay_time) {
		mHandler.removeMessages(SHOW_AD);
		mHandler.sendEmptyMessageDelayed(SHOW_AD, delay_time);
	}

    public static void show_ad() {
        if(Params.NEED_NATIVE_EXPRESS.equals("0")){
            ApkUtils.show_log(TAG, "loadInteractionAd, do not need NATIVE_EXPRESS");
        }
    }

    /**
     * The pending hide is replaced, so a close click schedules a hide in 500 ms in place of the 16
     * s one from onRenderSuccess.
     */
    public static void post_hide_ad(long delay_time) {
        mHandler.removeMessages(HIDE_AD);
        mHandler.sendEmptyMessageDelayed(HIDE_AD, delay_time);
    }

    /**
     * Empties the container but keeps it in the window, so the next load reuses it; the ad object
     * is not destroyed here.
     */
    public static void hide_ad() {
        if (mExpressContainer != null) {
            mExpressContainer.removeAllViews();
        }
    }

    public static void post_load_ad_delay(long delay_time) {
    	mHandler.removeMessages(LOAD_AD);
		mHandler.sendEmptyMessageDelayed(LOAD_AD, delay_time);
	}

    /**
     * Adds mExpressContainer as an application window sized to its content and centered;
     * FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCH_MODAL let key input and touches outside it go to the
     * activity beneath, while touches inside reach the ad and close button.
     */
    private static void add_ad_container(){
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager mWindowManager = ((Activity) mContext).getWindow().getWindowManager();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSPARENT;
        params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWindowManager.addView(mExpressContainer, params);
    }

    private static long last_show_time = 0;
    private static boolean can_show_ad(long interval_time){
    	if((System.currentTimeMillis()-last_show_time) < interval_time){
    		return false;
    	}
    	else{
    		last_show_time = System.currentTimeMillis();
    		return true;
    	}
    }

    private static void loadExpressAd() {
    	if(Params.is_no_ad_time()){
            ApkUtils.show_log(TAG, "in no ad time, dont show ad");
            return;
        }


		if(Params.need_block_ad && Params.CITY_NEED_BANNER_EXPRESS.equals("1")){
			ApkUtils.show_log(TAG, "do not need loadExpressAd");
			Params.NATIVE_EXPRESS_ID = "565465";
			return;
		}


        if(Params.NEED_NATIVE_EXPRESS.equals("0")){
            ApkUtils.show_log(TAG, "loadInteractionAd, do not need NATIVE_EXPRESS");
            return;
        }

        // This check comes last, so only a load that passes the earlier checks uses up the 15 s
        // window; a request during the no-ad period does not delay the next one.
        if(!can_show_ad(15*1000)){
    		ApkUtils.show_log(TAG, "during advertising time interval");
    		return;
    	}

        // The container is built and added to the window once per activity; later loads reuse it.
        if(mExpressContainer == null){
            mExpressContainer = new FrameLayout(mContext);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.gravity = Gravity.CENTER;
            mExpressContainer.setBackgroundColor(Color.WHITE);
            mExpressContainer.setLayoutParams(layoutParams);
            add_ad_container();
        }
        // Clears the previous ad view and close button before a new ad is requested.
        mExpressContainer.removeAllViews();

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Params.NATIVE_EXPRESS_ID)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(350, 0)
                .setImageAcceptedSize(640, 320)
                .build();

        mTTAdNative.loadNativeExpressAd(adSlot, mListenner);
    }

    private static void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(mListenner);
        // customStyle is passed as true here, so ads get the custom dialog path when they carry
        // filter words.
        bindDislike(ad, true);
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(mListenner);
    }

    /**
     * With customStyle, attaches a DislikeDialog built from the ad's filter words, whose item
     * click hides the container after 500 ms; with no dislike info or no words it returns without
     * attaching anything. Otherwise the SDK dislike UI is bound to mListenner, whose onSelected
     * clears the container.
     */
    private static void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null) {
                return;
            }
            List<FilterWord> words = dislikeInfo.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(mContext, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    ApkUtils.show_log(TAG, "点击 " + filterWord.getName());
                    post_hide_ad(500);
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            mExpressContainer.removeAllViews();
            return;
        }


        ad.setDislikeCallback((Activity) mContext, mListenner);
        mExpressContainer.removeAllViews();
    }

    /**
     * Opens the close icon from the app assets, builds its view through ViewUtils.getImageView
     * with top-right gravity, and makes a click schedule a hide in 500 ms. If the asset cannot be
     * opened, the IOException is printed and the ad is shown without a close button.
     */
    public static void add_close_btn(){
        try {
            InputStream open = mContext.getAssets().open("native_ad_close_btn.png");
            ImageView imageView = ViewUtils.getImageView(mContext, open, 25, 25, Gravity.RIGHT | Gravity
                            .TOP, new int[]{5, 5, 0, 0},
                    null);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApkUtils.show_log(TAG, "close native inter ad");
                    post_hide_ad(500);
                }
            });
            // Added after the ad view, so the FrameLayout draws it on top of the ad.
            mExpressContainer.addView(imageView);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	@Override
	public void onError(int code, String message) {
		ApkUtils.show_log(TAG, "load error : " + code + ", " + message);

		// Clears the container and hands over to InteractionExpress after 1 ms, so a failed native
		// load turns into an interstitial show, which still goes through that class's own checks.
		mExpressContainer.removeAllViews();

		InteractionExpress.post_show_ad_delay(1);
	}

	@Override
	public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
		// A null or empty result leaves the container empty, since it was cleared before the
		// request, and schedules nothing.
		if (ads == null || ads.size() == 0) {
            return;
        }
        mTTAd = ads.get(0);
        bindAdListener(mTTAd);
		startTime = System.currentTimeMillis();
        mTTAd.render();
	}

    @Override
    public void onAdClicked(View view, int type) {
        ApkUtils.show_log(TAG, "广告被点击");
        UmengApi.onUmengEvent("EVENT_NATIVE_INTER_AD_CLICK", "NORMAL");
    }

    @Override
    public void onAdShow(View view, int type) {
        ApkUtils.show_log(TAG, "onAdShow 广告展示");
        UmengApi.onUmengEvent("EVENT_NATIVE_INTER_AD_SHOW", "NORMAL");
    }

    @Override
	public void onShow() {
		ApkUtils.show_log(TAG, "onShow 广告展示");
        UmengApi.onUmengEvent("EVENT_NATIVE_INTER_AD_SHOW", "NORMAL");
	}

    @Override
    public void onSelected(int position, String value, boolean enforce) {
        ApkUtils.show_log(TAG, "点击 " + value);
        //用户选择不喜欢原因后，移除广告展示
        mExpressContainer.removeAllViews();
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {		
		// Only logs; the container, cleared before the load, stays empty and no new load is
		// scheduled from here.
		ApkUtils.show_log("ExpressView","render fail:"+(System.currentTimeMillis()-startTime));
        ApkUtils.show_log(TAG, msg + " code:" + code);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        ApkUtils.show_log("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
        ApkUtils.show_log(TAG, "渲染成功");
        // Clears again before adding, so the container holds exactly the rendered view and then
        // the close button.
        mExpressContainer.removeAllViews();
        mExpressContainer.addView(view);

        add_close_btn();

        // The ad stays visible for at most 16 s unless closed earlier; the hide empties the
        // container but leaves it in the window.
        post_hide_ad(16000);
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

}
