package com.google.sdk_runtime;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.chuanshanjia_utils.ApkUtils;
import com.google.utils.Params;
import com.google.utils.UmengApi;
import com.google.utils.ViewUtils;
import com.elvatix.adunion.AdUnionBanner;
import com.elvatix.adunion.listener.OnAuBannerAdListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * All state is static, so one banner container serves the current activity. Instances exist only
 * as the listener for each load.
 */
public class BannerAD implements OnAuBannerAdListener {
    private static final String ADTAG = "BannerAD_xyz";
    private static boolean bannerIsInit = false;
    private static boolean ad_need_showed = false;
    private static Context mContext;
    private static ViewGroup decorView;
    private static HashSet<View> windowsContainView = new HashSet<View>();
    private static FrameLayout mAdContainer;
    private static FrameLayout.LayoutParams params, ban_par;
    private static final int LOAD_AD = 0x0;
    private static final int HIDE_AD_INVISIBLE = 0x1;
    private static final int SHOW_AD_VISIBLE = 0x2;
    /**
     * new Handler() binds to the looper of the thread that first loads this class, so the first
     * use must come from the main thread.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_AD:
                    onBannerAdShow();
                    break;
                case HIDE_AD_INVISIBLE:
                    // mAdContainer is null until bannerLayout runs, so these messages must not
                    // arrive before onCreate.
                    mAdContainer.setVisibility(View.GONE);
                    break;
                case SHOW_AD_VISIBLE:
                    mAdContainer.setVisibility(View.VISIBLE);
                    break;

            }
        }
    };

    public static void onCreate(Context context) {
        mContext = context;
        init();
    }

    public static void onResume() {

    }

    public static void onPause() {

    }

    public static void onDestroy() {

    }

    private static void init() {
        bannerLayout();
        load_ad_delay(0);
    }

    public static void onBannerAdShow() {
        // BANNER_ID is overwritten in place, so the replacement holds for the rest of the process.
        if (Params.NEED_BLOCK_BANNER.equals("1") && com.google.chuanshanjia_utils.Params.is_in_block_city) {
            Params.BANNER_ID = "4654564";
        }
        ApkUtils.show_log(ADTAG, "banner id is : " + Params.BANNER_ID);
        try {
            // mContext must be an Activity. Any exception is only logged, and no retry is
            // scheduled.
            AdUnionBanner ban = new AdUnionBanner((Activity) mContext, Params.BANNER_ID, new BannerAD());
            ban.loadAd();
        } catch (Exception e) {
            ApkUtils.show_log(ADTAG, "show banner exception");
        }
    }

    public static void load_ad_delay(long delay_time) {
        // Removing first leaves at most one pending load, timed by the latest call.
        mHandler.removeMessages(LOAD_AD);
        mHandler.sendEmptyMessageDelayed(LOAD_AD, delay_time);
    }

    public static void post_hide_ad_invisible() {
        ad_need_showed = false;
        mHandler.removeMessages(HIDE_AD_INVISIBLE);
        mHandler.sendEmptyMessage(HIDE_AD_INVISIBLE);

    }

    public static void show_ad_visible(long delay_time) {
        ad_need_showed = true;
        ApkUtils.show_log(ADTAG, "show_ad_visible");
        mHandler.removeMessages(SHOW_AD_VISIBLE);
        mHandler.sendEmptyMessageDelayed(SHOW_AD_VISIBLE, delay_time);
    }

    private static void bannerLayout() {
        // The layout is built once per decor view. A new activity gets a fresh container, and the
        // old one stays in windowsContainView.
        if (bannerIsInit && decorView == ((Activity) mContext).getWindow().getDecorView()) {
            ApkUtils.show_log(ADTAG, "横幅布局已经加载还不用重复加载....");
            return;
        } else {
            bannerIsInit = true;
        }
        mAdContainer = new FrameLayout(mContext);

        ApkUtils.show_log(ADTAG, "banner Layout(final Activity activity){");
        decorView = (ViewGroup) ((Activity) mContext).getWindow()
                .getDecorView();

        // The banner is 60 dp high.
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ViewUtils.dip2px(mContext, 60));

        WindowManager wm = ((Activity) mContext).getWindow()
                .getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int phone_width = outMetrics.widthPixels;
        int phone_heigh = outMetrics.heightPixels;

        // The width is the shorter screen side. For example, 1080x2340 and 2340x1080 both give
        // 1080 px.
        if (phone_heigh < phone_width) {
            params.width = phone_heigh;
        } else {
            params.width = phone_width;
        }

        ban_par = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        if (Params.BANNER_IN_TOP.equals("0")) {
            // 底部横幅
            params.gravity = Gravity.BOTTOM;
            ban_par.gravity = Gravity.BOTTOM;
            ApkUtils.show_log(ADTAG, "底部横幅");
        } else {
            // 顶部横幅
            params.gravity = Gravity.TOP;
            ban_par.gravity = Gravity.TOP;
            ApkUtils.show_log(ADTAG, "顶部横幅");
        }
        params.gravity |= Gravity.CENTER_HORIZONTAL;
        ban_par.gravity |= Gravity.CENTER_HORIZONTAL;

        mAdContainer.setLayoutParams(ban_par);
        bannerWindowManagerRemoveOrAddView(decorView, mAdContainer, params, true);

        // The container becomes visible 3 s after layout.
        show_ad_visible(3000);

        dealUnsightAds();
    }

    private static ArrayList<SurfaceView> surfaceViews = null;

    /**
     * Every SurfaceView under the decor view is set as a media overlay. Any exception ends this
     * silently.
     */
    private static void dealUnsightAds() {
      	try {
            surfaceViews = new ArrayList<SurfaceView>();

            listThisActivityViews((ViewGroup) ((Activity) mContext).getWindow()
                    .getDecorView());

            for (int i = 0; i < surfaceViews.size(); i++) {
                surfaceViews.get(i).setZOrderMediaOverlay(true);
            }
        } catch (Exception e) {

        }
    }

    /**
     * This is a depth-first walk. ViewGroups are recursed into and never collected.
     */
    private static void listThisActivityViews(ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup) {
                listThisActivityViews((ViewGroup) child);
            } else if (child instanceof SurfaceView) {
                surfaceViews.add((SurfaceView) child);
            }
        }
    }

    /**
     * Adding always goes to decorView, whatever parent is passed. Removal only applies to views
     * this class added.
     */
    private static void bannerWindowManagerRemoveOrAddView(ViewGroup parent, View removeOrAddView, FrameLayout.LayoutParams layoutParams, boolean isAddView) {
        try {
            if (isAddView) {
                decorView.addView(removeOrAddView, layoutParams);
                windowsContainView.add(removeOrAddView);
            } else {
                if (windowsContainView.contains(removeOrAddView)) {
                    parent.removeView(removeOrAddView);
                    windowsContainView.remove(removeOrAddView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApkUtils.show_log(ADTAG, "bannerWindowManagerRemoveOrAddView  error");
        }
    }

    /**
     * A new 25x25 close button goes at the top right for each loaded banner. onBannerLoaded clears
     * the old one first.
     */
    public static void add_close_btn() {
        try {
            InputStream is = mContext.getAssets().open(
                    "native_ad_close_btn.png");
            ImageView mCloseImg = ViewUtils.getImageView(
                    mContext,
                    is,
                    25,
                    25,
                    Gravity.TOP | Gravity.RIGHT,
                    new int[]{0, 5,
                            20, 0}, null);
            mCloseImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ApkUtils.show_log(ADTAG, "close native inter ad");
                    close_ad();
                }
            });
            mAdContainer.addView(mCloseImg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * This hides the banner now, reloads after the interval, and shows it 1 s later. For example,
     * "30000" gives a reload at 30 s and visible at 31 s. A non-numeric BANNER_SHOW_INTERNAL
     * throws NumberFormatException.
     */
    public static void close_ad() {
        post_hide_ad_invisible();
        load_ad_delay(Long.parseLong(Params.BANNER_SHOW_INTERNAL));
        show_ad_visible(Long.parseLong(Params.BANNER_SHOW_INTERNAL) + 1000L);
    }

    @Override
    public void onBannerLoaded(View bannerView) {
        ApkUtils.show_log(ADTAG, "onBannerLoaded ");
        UmengApi.onUmengEvent("EVENT_BANNER_SHOW", "normal");
        // Each successful load schedules the next one, so the banner refreshes every interval.
        load_ad_delay(Long.parseLong(Params.BANNER_SHOW_INTERNAL));
        // A View can have only one parent, so addView would throw IllegalStateException if it were
        // still attached.
        if(bannerView.getParent() != null){
            ((ViewGroup)bannerView.getParent()).removeView(bannerView);
        }
        mAdContainer.removeAllViews();
        mAdContainer.addView(bannerView, ban_par);
        add_close_btn();
        // This applies the latest hide or show request made before the load finished.
        if (!ad_need_showed) {
            post_hide_ad_invisible();
        } else {
            show_ad_visible(500);
        }
    }

    @Override
    public void onBannerFailed(String msg) {
        ApkUtils.show_log(ADTAG, "banner load failed," + msg);
        // Failures retry after 10 s, regardless of BANNER_SHOW_INTERNAL.
        load_ad_delay(10000);
    }

    @Override
    public void onBannerClicked() {
        ApkUtils.show_log(ADTAG, "banner click");
        UmengApi.onUmengEvent("EVENT_BANNER_CLICK", "normal");
        post_hide_ad_invisible();
        load_ad_delay(Long.parseLong(Params.BANNER_SHOW_INTERNAL));
        show_ad_visible(Long.parseLong(Params.BANNER_SHOW_INTERNAL) + 1000L);
    }

    @Override
    public void onBannerClosed() {
        ApkUtils.show_log(ADTAG, "banner closed");
        close_ad();
    }
}
