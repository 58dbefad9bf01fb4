/*
 * Shows a banner ad in a separate window over the host activity, loaded through the ad SDK.
 * onCreate stores the context, builds the single listener instance, adds an empty container window
 * and posts a load five seconds later. The static Handler runs loadBannerAd on LOAD_AD messages.
 * Load errors and dislike choices clear the container and post another load. All fields are
 * static, so onCreate must run before any other call, and onDestroy drops pending messages and the
 * container window.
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
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.google.chuanshanjia_utils.ApkUtils;
import com.google.chuanshanjia_utils.Params;
import com.google.utils.UmengApi;
import com.union_test.toutiao.config.TTAdManagerHolder;

public class BannerActivity implements
    TTAdNative.BannerAdListener , TTBannerAd.AdInteractionListener , TTAdDislike.DislikeInteractionCallback,
    TTAppDownloadListener
{
  private static final String TAG = "BannerActivity_xyz";
  /**
   * SHOW_AD can be posted but the handler does nothing with it; only LOAD_AD leads to a request.
   */
  private static final int SHOW_AD = 0;
  private static final int LOAD_AD = 1;

  //布局
  public static FrameLayout mAdContainer;
  public static Context mContext;

  //定义穿山甲
  private static TTAdNative mTTAdNative;
  /**
   * The one instance that receives load, interaction, dislike and download callbacks, so instance
   * callbacks can reach the static fields.
   */
  private static BannerActivity mListenner;

  private static WindowManager.LayoutParams params;

  /**
   * A Handler built with no arguments uses the looper of the thread that first loads this class,
   * so loadBannerAd runs on that thread.
   */
  private static Handler mHandler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case SHOW_AD:
          break;
        case LOAD_AD:
          loadBannerAd();
          break;
      }
    }
  };

  //穿山甲下载监听 专用
  private static boolean mHasShowDownloadActive = false;

  public static void onCreate(Context context) {
    mContext = context;
    // With "0" the method returns before the listener, ad native and container are created, so
    // mAdContainer stays null and onDestroy's null check skips the removal.
    if(Params.NEED_BANNER.equals("0")) {
      ApkUtils.show_log(TAG,"do not need banner");
      return;
    }

    //创建以下对象
    mListenner = new BannerActivity();
    mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
    TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);

    //加载布局，加载banner广告
    bannerLayout();
    post_load_ad_delay(5000);

  }

  public static void onResume() {
  }

  public static void onPause() {
  }

  public static void onDestroy() {
    // The banner window goes with the activity; the next onCreate adds a new one.
    mHandler.removeCallbacksAndMessages(null);
    if (mAdContainer != null) {
      ((Activity) mContext).getWindowManager().removeView(mAdContainer);
      mAdContainer = null;
    }
  }
  //广告帮助函数
  //加钟时间， post 消息
  public static void post_show_ad_delay(long delay_time) {
    // Removing first keeps at most one pending message of this kind, so a new delay replaces an
    // earlier one.
    mHandler.removeMessages(SHOW_AD);
    mHandler.sendEmptyMessageDelayed(SHOW_AD, delay_time);
  }
  public static void post_load_ad_delay(long delay_time) {
    // For example, posting 5000 and then 10000 leaves only the 10000 ms load.
    mHandler.removeMessages(LOAD_AD);
    mHandler.sendEmptyMessageDelayed(LOAD_AD, delay_time);
  }

  private static void loadBannerAd() {
    // In the no-ad period nothing is requested, and the check repeats every 60000 ms.
    if(Params.is_no_ad_time()) {
      post_load_ad_delay(60000);
      ApkUtils.show_log(TAG, "in no ad time, dont show ad");
      return;
    }

    // When both flags hold, the method swaps Params.BANNER_ID and returns without posting another
    // load, so no later load happens unless something else posts LOAD_AD.
    if(Params.need_block_ad && Params.CITY_NEED_BANNER_EXPRESS.equals("1")) {
      ApkUtils.show_log(TAG, "do not need banner");
      //not block , just modify params.BANNER_ID
      Params.BANNER_ID = "456454";
      return;
    }

    //step4:创建广告请求参数AdSlot,具体参数含义参考文档
    AdSlot adSlot = new AdSlot.Builder()
        .setCodeId(Params.BANNER_ID)
        .setSupportDeepLink(true)
        .setImageAcceptedSize(600, 90) //根据广告平台选择的尺寸，传相应尺寸。
        .build();
    //step5:请求广告，调用Banner广告异步请求接口，加载到广告后，拿到广告素材自定义渲染
    mTTAdNative.loadBannerAd(adSlot, mListenner);
  }

  private static void bindDownloadListener(TTBannerAd ad) {
    ad.setDownloadListener(mListenner); // 注册下载监听器
  }


  private static void bannerLayout() {
    mAdContainer = new FrameLayout(mContext);
    params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    WindowManager windowManager = ((Activity)mContext).getWindow().getWindowManager();

    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
    // "0" puts the banner at the bottom, and any other value puts it at the top, both centered
    // horizontally.
    if(Params.BANNER_IN_TOP.equals("0")) {
      frameParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
      params.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
    } else  {
      frameParams.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
      params.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
    }
    params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
    params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
    params.format = PixelFormat.TRANSPARENT;
    // FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCH_MODAL let key input and touches outside the banner
    // pass to the activity window underneath.
    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|
    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

    // The cast needs mContext to be an Activity; any other Context fails here with a
    // ClassCastException.
    windowManager.addView(mAdContainer, params);

  }

  /////////////////////穿山甲 回调函数
  @Override
  public void onError(int code, String message) {
    ApkUtils.show_log(TAG, "load error : " + code + ", " + message);
    // Drops any banner shown before and tries again 10 seconds later.
    mAdContainer.removeAllViews();
    post_load_ad_delay(10000);
  }

  @Override
  public void onBannerAdLoad(TTBannerAd ttBannerAd) {
    // A null ad or view returns without posting a retry, so loading stops until another LOAD_AD
    // arrives.
    if (ttBannerAd == null) {
      return;
    }
    //获取banner广告view
    View bannerView = ttBannerAd.getBannerView();
    if (bannerView == null) {
      return;
    }
    //设置轮播的时间间隔
    ttBannerAd.setSlideIntervalTime(30 * 1000);
    // Clearing first keeps only the newest banner view in the container.
    mAdContainer.removeAllViews();
    mAdContainer.addView(bannerView);
    //设置广告互动监听回调
    ttBannerAd.setBannerInteractionListener(mListenner);

    bindDownloadListener(ttBannerAd);
    // The dislike choice calls onSelected or onCancel on the same listener.
    ttBannerAd.setShowDislikeIcon(mListenner);
  }

  //////////////////banner广告交互回调
  @Override
  public void onAdClicked(View view, int type) {
    ApkUtils.show_log(TAG,  "广告被点击");
    UmengApi.onUmengEvent("EVENT_BANNER_CLICK", "normal");
  }

  @Override
  public void onAdShow(View view, int type) {
    ApkUtils.show_log(TAG,  "onAdShow 广告展示");
    UmengApi.onUmengEvent("EVENT_BANNER_SHOW", "normal");
  }
  ////////////////////////end 回调函数

  //////////////横幅回调函数
  @Override
  public void onShow() {
    ApkUtils.show_log(TAG,  "onShow 广告展示");
    UmengApi.onUmengEvent("EVENT_BANNER_SHOW", "normal");
  }

  @Override
  public void onSelected(int position, String value, boolean enforce) {
    ApkUtils.show_log(TAG,  "点击 " + value);
    mAdContainer.removeAllViews();
    // BANNER_SHOW_INTERNAL is parsed as milliseconds, so "30000" reloads after 30 s; a non-numeric
    // value throws NumberFormatException.
    post_load_ad_delay(Long.parseLong(Params.BANNER_SHOW_INTERNAL));
  }

  @Override
  public void onCancel() {
    ApkUtils.show_log(TAG,  "点击取消 ");
  }
  ////////////////end 回调函数

  //////////////下载回调函数
  @Override
  public void onIdle() {
    ApkUtils.show_log(TAG, "点击图片开始下载");
  }

  @Override
  public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
    // The static flag is never cleared in this class, so this line is logged only once per
    // process.
    if (!mHasShowDownloadActive) {
      mHasShowDownloadActive = true;
      ApkUtils.show_log(TAG, "下载中，点击图片暂停");
    }
  }

  @Override
  public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
    ApkUtils.show_log(TAG, "下载暂停，点击图片继续");
  }

  @Override
  public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
    ApkUtils.show_log(TAG, "下载失败，点击图片重新下载");
  }

  @Override
  public void onInstalled(String fileName, String appName) {
    ApkUtils.show_log(TAG, "安装完成，点击图片打开");
  }

  @Override
  public void onDownloadFinished(long totalBytes, String fileName, String appName) {
    ApkUtils.show_log(TAG, "点击图片安装");
  }
}
