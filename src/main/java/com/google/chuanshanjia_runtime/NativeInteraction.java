/*
 * Loads one native interstitial ad through the ad SDK, caches the returned list, and shows its
 * first entry in a non-cancelable dialog built from a layout. onCreate sets the shared static
 * context, listener and loader, then queues a load after 5 seconds. Loads and shows are driven by
 * delayed messages on mHandler, and each scheduling call first removes any pending message of the
 * same kind, so only the latest request runs. A successful load stores the list in has_get_ads,
 * which show_ad consumes and clears. A missing list or a load error schedules another load 10
 * seconds later.
 */
package com.google.chuanshanjia_runtime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.example.m4399.R;
import com.google.chuanshanjia_utils.ApkUtils;
import com.google.chuanshanjia_utils.Params;
import com.google.utils.UmengApi;
import com.union_test.toutiao.config.TTAdManagerHolder;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as the listener for all three SDK callback interfaces, while all state lives
 * in static fields, so only one context and one dialog are tracked at a time.
 */
public class NativeInteraction implements TTAdNative.NativeAdListener, TTAdDislike.DislikeInteractionCallback, TTNativeAd.AdInteractionListener {
    public static Context mContext;
    private static final String TAG = "NativeInteraction_xyz";
    /**
     * Message codes for mHandler; they must stay distinct because each post removes pending
     * messages by code.
     */
    private static final int SHOW_AD = 0, LOAD_AD = 1;

    private static TTAdNative mTTAdNative;

    /**
     * Latest usable ad list from onNativeAdLoad; null means nothing is ready to show.
     */
    private static List<TTNativeAd> has_get_ads;
    private static NativeInteraction mListenner;
    private static boolean mIsLoading = false;

    /**
     * Must run before any other method here, since the handler paths read mContext, mListenner and
     * mTTAdNative. Because the first load is delayed 5000 ms, no ad can be ready sooner than 5 s
     * after this call.
     */
    public static void onCreate(Context context)
    {
        mContext = context;
        mListenner = new NativeInteraction();
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
        TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);

        post_load_ad_delay(5000);
    }

    public static void onResume()
    {
        // Only the exact string "1" enables a show on resume, 2 s later; any other value makes
        // resume do nothing.
        if (Params.NEED_ONRESUME_AD.equals("1"))
        {
            post_show_ad_delay(2000);
        }
    }

    public static void onPause()
    {

    }

    public static void onDestroy()
    {

    }

    public static void post_show_ad_delay(long delay_time)
    {
        // Removing first collapses repeated calls: two calls within the delay yield a single show,
        // timed from the last call.
        mHandler.removeMessages(SHOW_AD);
        mHandler.sendEmptyMessageDelayed(SHOW_AD, delay_time);
    }

    public static void show_ad()
    {

        // Checked again at show time, so a flag set to "0" after loading still suppresses display.
        if (Params.NEED_NATIVE_INTERACTION.equals("0"))
        {
            ApkUtils.show_log(TAG, "loadInteractionAd, do not need NATIVE_INTERACTION");
            return;
        }

        if (has_get_ads == null)
        {
            ApkUtils.show_log(TAG, "has_get_ads is null");

            // With nothing cached, a load is queued 10 s out instead; the show itself is not
            // retried after that load completes.
            post_load_ad_delay(10000);

            return ;
        }

        ApkUtils.show_log(TAG, "show_ad");

        // Only the first ad is used; the rest are dropped when the field is cleared below.
        showAd(has_get_ads.get(0));

        // Cleared even when showAd returns early for the no-ad period or the block check, so a
        // skipped ad is still consumed and the next show needs a new load.
        has_get_ads = null;
    }

    public static void post_load_ad_delay(long delay_time)
    {
        mHandler.removeMessages(LOAD_AD);
        mHandler.sendEmptyMessageDelayed(LOAD_AD, delay_time);
    }

    private static void loadInteractionAd(){
        // Both conditions must hold to skip loading; the block flag alone does not stop it.
        if (Params.need_block_ad && Params.CITY_NEED_InteractionExpress.equals("1"))
        {
            ApkUtils.show_log(TAG, "do not need loadNativeAd");

            return;
        }

        if (Params.NEED_NATIVE_INTERACTION.equals("0"))
        {
            ApkUtils.show_log(TAG, "loadInteractionAd, do not need NATIVE_INTERACTION");
            return;
        }

        mIsLoading = true;

        // Requests an interaction-type native ad for Params.INTERSTITIAL_ID with images up to
        // 1080x1920; the result arrives on mListenner's onNativeAdLoad or onError.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Params.INTERSTITIAL_ID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setNativeAdType(AdSlot.TYPE_INTERACTION_AD)
                .build();
        //调用feed流广告异步请求接口
        mTTAdNative.loadNativeAd(adSlot, mListenner);
    }

    /**
     * Views of the most recently built dialog; each showAd call replaces them, so the close
     * listener and showAd() act on the latest dialog.
     */
    private static ViewGroup mRootView;
    private static ImageView mAdImageView;
    private static Dialog mAdDialog;
    private static TextView mDislikeView;
    private static ImageView mCloseImageView;

    /**
     * Builds and wires the dialog synchronously, but displays nothing itself; the dialog appears
     * only after loadAdImage has fetched the image.
     */
    private static void showAd(TTNativeAd ad){
        if (Params.is_no_ad_time())
        {
            ApkUtils.show_log(TAG, "in no ad time, dont show ad");

            return;
        }
        if (Params.need_block_ad && Params.CITY_NEED_InteractionExpress.equals("1"))
        {
            ApkUtils.show_log(TAG, "do not need loadNativeAd");

            // Besides skipping, this case overwrites the slot id that later loads will request.
            Params.INTERSTITIAL_ID = "545646";

            return;
        }

        mAdDialog = new Dialog(mContext, R.style.native_insert_dialog);
        mAdDialog.setCancelable(false);
        mAdDialog.setContentView(R.layout.native_insert_ad_layout);

        mRootView = mAdDialog.findViewById(R.id.native_insert_ad_root);
        mAdImageView = mAdDialog.findViewById(R.id.native_insert_ad_img);
        int w_max, w_min;

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Sizes the image from the screen width: on a 1080 px wide screen it may grow to 1080 px
        // and is at least 360 px wide and tall; null metrics give 0 for both.
        if(dm!=null)
        {
            w_max = dm.widthPixels;
        }
        else
            w_max = 0;

        w_min = w_max/3;

        mAdImageView.setMaxWidth(w_max);
        mAdImageView.setMinimumWidth(w_min);
        mAdImageView.setMinimumHeight(w_min);

        mCloseImageView = mAdDialog.findViewById(R.id.native_insert_close_icon_img);
        mDislikeView = mAdDialog.findViewById(R.id.native_insert_dislike_text);
        ImageView ad_logo_img = mAdDialog.findViewById(R.id.native_insert_ad_logo);

        bindCloseAction();
        bindDislikeAction(ad);

        // The image load must start after the dialog views exist, because its callback writes into
        // mAdImageView and shows mAdDialog.
        loadAdImage(ad);
        bindViewInteraction(ad);
    }

    private static void bindCloseAction(){
        mCloseImageView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                mAdDialog.dismiss();
            }
        });
    }

    private static void bindDislikeAction(TTNativeAd ad){
        // mContext must be an Activity here, or the cast throws ClassCastException. A chosen
        // dislike reason reaches onSelected, which dismisses the ad dialog.
        final TTAdDislike ttAdDislike = ad.getDislikeDialog((Activity) mContext);
        if (ttAdDislike != null) {
            ttAdDislike.setDislikeInteractionCallback(mListenner);
        }
        // When the SDK returns no dislike dialog, the text stays clickable but does nothing.
        mDislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ttAdDislike != null) {
                    ttAdDislike.showDislikeDialog();
                }
            }
        });
    }

    /**
     * The image view is registered both as the click view and as the creative view, and
     * mDislikeView is passed as the SDK's dislike view.
     */
    private static void bindViewInteraction(TTNativeAd ad){
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(mAdImageView);
        List<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(mAdImageView);
        ad.registerViewForInteraction(mRootView,clickViewList,creativeViewList, mDislikeView,mListenner);
    }

    private static void loadAdImage(TTNativeAd ad){
        // Reads the first image off the main thread, then sets it and shows the dialog on the main thread.
        new Thread(() -> {
            // Only the first image URL is read; an empty image list, a bad URL or a network
            // failure throws here and is only logged, leaving the dialog unshown.
            try (InputStream in = new URL(ad.getImageList().get(0).getImageUrl()).openStream()) {
                Bitmap image = BitmapFactory.decodeStream(in);
                // A stream that does not decode to a bitmap also leaves the dialog unshown,
                // without a log entry.
                if (image != null) {
                    // Setting the bitmap and showing the dialog must happen on the main thread,
                    // hence the post to a main-looper handler; showAd() enforces this.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        mAdImageView.setImageBitmap(image);
                        showAd();
                    });
                }
            } catch (Exception e) {
                ApkUtils.show_log(TAG, "load ad image error : " + e);
            }
        }).start();
    }

    /**
     * Repeats the block check because the image arrives asynchronously, after the flags may have
     * changed.
     */
    private static void showAd(){
        if (Params.need_block_ad && Params.CITY_NEED_InteractionExpress.equals("1"))
        {
            ApkUtils.show_log(TAG, "do not need loadNativeAd");

            return;
        }

        // Skips showing when the hosting Activity is already finishing.
        if (((Activity)mContext).isFinishing()) {
            return;
        }
        Looper myLooper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        // Throws IllegalStateException when reached off the main thread.
        if (mainLooper != myLooper) {
            throw new IllegalStateException("不能在子线程调用 TTInteractionAd.showInteractionAd");
        }

        mAdDialog.show();
    }

    /**
     * Uses the no-argument constructor, so it is bound to the looper of the thread that first
     * initializes this class; delayed SHOW_AD and LOAD_AD work runs there.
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
            }
        }
    };

    @Override
    public void onError(int code, String message) {
        // A failed load retries every 10 s with no limit on attempts.
        mIsLoading = false;

        ApkUtils.show_log(TAG, "load error : " + code + ", " + message);

        post_load_ad_delay(10000);
    }

    @Override
    public void onNativeAdLoad(List<TTNativeAd> list) {
        mIsLoading = false;

        // An empty list or a null first entry leaves any previously cached list in place.
        if (list.isEmpty() || list.get(0) == null)
            return ;

        has_get_ads = list;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onSelected(int position, String value, boolean enforce) {
        // Choosing a dislike reason closes the dialog and queues a fresh load 1 s later, since
        // show_ad has already consumed the cached ad.
        mAdDialog.dismiss();

        post_load_ad_delay(1000);
    }

    /**
     * The click and show callbacks only log and report analytics events; they change no state.
     */
    @Override
    public void onAdClicked(View view, TTNativeAd ad) {
        if (ad != null) {
            ApkUtils.show_log(TAG, "广告" + ad.getTitle() + "被点击");
        }

        UmengApi.onUmengEvent("EVENT_NATIVE_INTER_AD_CLICK", "NORMAL");
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ad) {
        if (ad != null) {
            ApkUtils.show_log(TAG, "广告" + ad.getTitle() + "被创意按钮被点击");
        }
    }

    @Override
    public void onAdShow(TTNativeAd ad) {
        if (ad != null) {
            ApkUtils.show_log(TAG, "onAdShow" + " 广告" + ad.getTitle() + "展示");
        }

        UmengApi.onUmengEvent("EVENT_NATIVE_INTER_AD_SHOW", "NORMAL");
    }

    /**
     * Reports the same event name as onAdShow, so a display that triggers both is counted twice.
     */
    @Override
    public void onShow() {
        ApkUtils.show_log(TAG, "onShow 广告展示");

        UmengApi.onUmengEvent("EVENT_NATIVE_INTER_AD_SHOW", "NORMAL");
    }

}
