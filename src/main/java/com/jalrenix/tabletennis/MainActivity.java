/*
 * An activity that sets up several ad networks plus Flurry analytics, and gives the game public
 * methods to show banners, interstitials and rewarded videos. onCreate starts AdMob, Chartboost,
 * Flurry, RewardManager and AdManager at once, while Unity Ads, AppLovin and Vungle are started by
 * InitAdsInGame, at most once. The show methods use call counters to pick which network to try
 * first, then fall back through the others until one is ready. The AdMob, AppLovin and Vungle
 * listeners request a fresh ad after one is closed, hidden or started, so an ad is ready for the
 * next call. A finished reward from any network reaches the game as a UnitySendMessage to object
 * "Advertisement", method "UpdateReward", carrying the fixed REWARDEDCOINSNUM.
 */
package com.jalrenix.tabletennis;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.chuanshanjia_utils.AdManager;
import com.google.utils.IntentNextActivityFilter;
import com.google.utils.remove_pravicy.RemovePravicy;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.log.DeviceLog;
import com.unity3d.ads.misc.Utilities;
import com.unity3d.player.UnityPlayer;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;
import com.was.m.RewardManager;

import java.util.Map;

public class MainActivity extends IntentNextActivityFilter {
    /**
     * Set in onCreate and null until then; each newly created activity replaces it, and
     * getActivityInstance, ShowRateApp and the AppLovin rewarded show calls all read it.
     */
    public static MainActivity sInstance = null;
    private static final String TAG = "MainActivityTAG------";

    protected AdView mAdMobBanner;
    protected AdView mAdMobMRect;//方形bannerAd
    protected InterstitialAd mInterstitialAd;//admob的插屏
    protected RewardedVideoAd mRewardedVideoAd;//admob的激励视频
    private AppLovinIncentivizedInterstitial incentivizedInterstitial;
    private AppLovinInterstitialAdDialog applovinInterstitialAd;
    /**
     * Set by interstitialAdLoadListener when an AppLovin interstitial arrives and reset to null in
     * the dialog's adHidden; the show paths treat non-null as "an interstitial is ready".
     */
    private AppLovinAd applovinCurrentLoadAd;

    //Chartboost
    private static final String CHARTBOOST_APPID = "YOUR_CHARTBOOST_APP_ID";
    private static final String CHARTBOOST_APPSIGNATURE = "YOUR_CHARTBOOST_APP_SIGNATURE";

    private static final String VUNGLE_ID = "YOUR_VUNGLE_APP_ID";
    private static final String VUNGLE_INTERSTITIAL_PLACEMENT_ID = "YOUR_VUNGLE_INTERSTITIAL_PLACEMENT_ID";
    private static final String VUNGLE_REWARDEDVIDEO_PLACEMENT_ID = "YOUR_VUNGLE_REWARDED_PLACEMENT_ID";

    private static final String UNITYADS_ID = "YOUR_UNITY_ADS_GAME_ID";//游戏id

    private static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";

    private static final String ADMOB_APPLICATION_ID = "YOUR_ADMOB_APP_ID";
    private static final String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
    private static final String ADMOB_INTER_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    private static final String ADMOB_REWARDEDVIDEO_ID = "YOUR_ADMOB_REWARDED_VIDEO_ID";

    /**
     * Guards InitAdsInGame so the Unity Ads, AppLovin and Vungle setup runs only on the first
     * call.
     */
    private boolean hasInitedAds = false;
    /**
     * These counters start at 0 and are incremented before they are used, so the first call sees
     * 1. The remainder of each counter picks the network to try first. After an int overflow the
     * counter goes negative, and Java's % then gives a negative remainder that matches no case
     * label.
     */
    int rewardedVideoCount = 0;
    int showInterstitialCount = 0;
    int showVideoInterstitialCount = 0;
    /**
     * A String because UnitySendMessage passes its argument as a string; every network grants this
     * same amount, whatever amount the network itself reports.
     */
    public static final String REWARDEDCOINSNUM = "200";
    /**
     * ShowRateApp appends the package name to this prefix to build the store URI.
     */
    private static final String REFERRER_GOOGLE_PLAY = "market://details?id=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before sInstance is set and before any SDK is started.
        RemovePravicy.onCreate(this);

        // Assigned before the SDK setup below, because later calls such as the AppLovin rewarded
        // show read the activity through sInstance.
        sInstance = this;

        addAdMob();
        // Besides starting Chartboost, this sets isNeedShowChartboostInterstitial, which onStart
        // reads right after onCreate.
        addChartboost();
        addFlurry();
        RewardManager.onCreate(this);
        RewardManager.onCreate(this);
        AdManager.onCreate(this);
    }

    /**
     * 统一在游戏内初始化具有奖励性的广告，比如unityads，applovin，vungle
     */
    public void InitAdsInGame() {
        Log.i("InitAdsInGame---------", "---------InitAdsInGame ");
        // The flag is set before the three setups run, so a second call returns without doing
        // anything even while the first is still under way.
        if (!hasInitedAds) {
            hasInitedAds = true;
            //在不展示奖励视频的时候，也去预先请求一下视频，在展示的时候才能快速得展示给用户
            addUnityAds();
            addAppLovin();
            addVungle();
        }
    }

    /**
     * 在游戏中调用展示激励视频，按调用次数轮流展示各家的激励视频
     */
    public void showRewardedVideoCallback() {
        // The counter is incremented on the calling thread, but the switch below reads it later,
        // inside the UI-thread runnable.
        rewardedVideoCount++;
        Log.i("reVideoCallBck---------", "---------rewardedVideoCount: " + rewardedVideoCount);
        this.runOnUiThread(new Runnable() {
            public void run() {
                // The cases have no break, so a network that isn't ready falls through to the next
                // case. With counter 5 (5 % 4 = 1) the order is Unity Ads, then AppLovin, then
                // Vungle, then the default block. With 6 it starts at AppLovin, and with 8
                // (remainder 0) it goes straight to default.
                switch (rewardedVideoCount % 4) {
                    case 1:
                        if (UnityAds.isReady("rewardedVideo")) {
                            UnityAds.show(MainActivity.this, "rewardedVideo");
                            Log.w("-----------", "-----------showUnityAdsRewardedVideo");
                            FlurryAgent.logEvent("-----------showUnityAdsRewardedVideo");
                            return;
                        }
                    case 2:
                        if ((incentivizedInterstitial != null) && incentivizedInterstitial.isAdReadyToDisplay()) {
                            incentivizedInterstitial.show(MainActivity.sInstance, MainActivity.sInstance.adRewardListener,
                                    MainActivity.sInstance.adVideoPlaybackListener, MainActivity.sInstance.adDisplayListener,
                                    MainActivity.sInstance.adClickListener);
                            Log.w("-----------", "-----------showAppLovinRewardedVideo");
                            FlurryAgent.logEvent("-----------showAppLovinRewardedVideo");
                            return;
                        }
                    case 3:
                        if ((vunglePub != null) && vunglePub.isAdPlayable(VUNGLE_REWARDEDVIDEO_PLACEMENT_ID)) {
                            vunglePub.playAd(VUNGLE_REWARDEDVIDEO_PLACEMENT_ID, null);
                            Log.w("-----------", "-----------showVungleRewardedVideo");
                            FlurryAgent.logEvent("-----------showVungleRewardedVideo");
                            return;
                        }
                    default:
                        // The default block tries AdMob first, so every round that falls this far
                        // gets AdMob before the fallback chain below.
                        if ((mRewardedVideoAd != null) && mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                            Log.w("-----------", "-----------showAdmobRewardedVideo");
                            FlurryAgent.logEvent("-----------showAdmobRewardedVideo");
                            return;
                        }
                        // The load is posted to the UI thread, so it starts only after this
                        // runnable returns; the chain below still tries the other networks right
                        // away.
                        if ((mRewardedVideoAd != null) && !mRewardedVideoAd.isLoaded()) {
                            loadAdmobRewardedVideo();
                        }

                        //当激励视频没准备好时，就依次尝试其它家
                        if (UnityAds.isReady("rewardedVideo")) {
                            UnityAds.show(MainActivity.this, "rewardedVideo");
                            Log.w("-----------", "--------2---showUnityAdsRewardedVideo");
                            FlurryAgent.logEvent("-------2----showUnityAdsRewardedVideo");
                        } else if ((MainActivity.this.incentivizedInterstitial != null) && MainActivity.this.incentivizedInterstitial.isAdReadyToDisplay()) {
                            MainActivity.this.incentivizedInterstitial.show(MainActivity.sInstance, MainActivity.sInstance.adRewardListener,
                                    MainActivity.sInstance.adVideoPlaybackListener, MainActivity.sInstance.adDisplayListener,
                                    MainActivity.sInstance.adClickListener);
                            Log.w("-----------", "------2-----showAppLovinRewardedVideo");
                            FlurryAgent.logEvent("-------2----showAppLovinRewardedVideo");
                        } else if ((MainActivity.this.vunglePub != null) && MainActivity.this.vunglePub.isAdPlayable(VUNGLE_REWARDEDVIDEO_PLACEMENT_ID)) {
                            MainActivity.this.vunglePub.playAd(VUNGLE_REWARDEDVIDEO_PLACEMENT_ID, null);
                            Log.w("-----------", "-------2----showVungleRewardedVideo");
                            FlurryAgent.logEvent("-------2----showVungleRewardedVideo");
                        } else if ((mRewardedVideoAd != null) && mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                            Log.w("-----------", "-------2----showAdmobRewardedVideo");
                            FlurryAgent.logEvent("-------2----showAdmobRewardedVideo");
                        } else if ((mRewardedVideoAd != null) && !mRewardedVideoAd.isLoaded()) {
                            Toast.makeText(MainActivity.this, "Videos could not be shown right now. Please try again later.",
                                    Toast.LENGTH_SHORT).show();
                            loadAdmobRewardedVideo();
                        }
                        return;
                }
            }
        });
    }

    /**
     * 在游戏中调用展示插屏，按调用次数轮流展示各家的插屏与视频插屏
     */
    public void showInterstitialCallback() {
        // Unlike the rewarded path, this method does no thread switch of its own; ShowInterstitial
        // posts it to the UI thread.
        showInterstitialCount++;

        Log.i("InterCallBack--------", "--------showInterstitialCount: " + showInterstitialCount);

        // The cases share code through fall-through, and any path that shows nothing reaches the
        // fallback chain after the switch. Remainders 1 and 3 try the AdMob interstitial, 0 starts
        // the video round, and 2 goes straight to Chartboost.
        switch (showInterstitialCount % 4) {
            //普通插屏 一家一家的模式展示，当展示不了，就继续加载另外一家的插屏
            case 1:
            case 3:
                if (mInterstitialAd != null) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        Log.w("showInterstitial", "---------AdmobInterstitial Displayed");
                        FlurryAgent.logEvent("-----------showAdMobInterstitial");
                        return;
                    }
                    // When the interstitial isn't loaded, a new one is requested and control falls
                    // into the video round below. A null mInterstitialAd also falls through,
                    // without a request.
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            case 0:
                //视频插屏 一家一家的模式展示，当展示不了，就继续加载另外一家的视频
                showVideoInterstitialCount++;

                Log.i("showInterVideo--------", "  showVideoInterstitialCount: " + showVideoInterstitialCount);
                // Remainder 1 tries Unity Ads and then falls into the AppLovin check; remainder 2
                // tries only AppLovin; remainder 0 skips both. For example, video count 3 gives 0
                // and goes straight to the Vungle check.
                switch (showVideoInterstitialCount % 3) {
                    case 1:
                        if (UnityAds.isReady("video")) {
                            UnityAds.show(this, "video");
                            FlurryAgent.logEvent("-----------showUnityAdsInterstitial");
                            Log.w("showInterstitial", "---------UnityAdsInterstitial Displayed");
                            return;
                        }
                    case 2:
                        if ((this.applovinCurrentLoadAd != null) && this.applovinInterstitialAd != null) {
                            this.applovinInterstitialAd.showAndRender(this.applovinCurrentLoadAd);
                            FlurryAgent.logEvent("-----------showAppLovinInterstitial");
                            Log.w("showInterstitial", "---------AppLovinInterstitial Displayed");
                            return;
                        }
                }
                // Reached after the inner switch in every video round that showed nothing, so
                // Vungle is the last video network tried before Chartboost.
                if ((this.vunglePub != null) && this.vunglePub.isAdPlayable(VUNGLE_INTERSTITIAL_PLACEMENT_ID)) {
                    this.vunglePub.playAd(VUNGLE_INTERSTITIAL_PLACEMENT_ID, null);
                    FlurryAgent.logEvent("-----------showVungleInterstitial");
                    Log.w("showInterstitial", "---------VungleInterstitial Displayed");
                    return;
                }
            case 2:
                // Reached directly when showInterstitialCount % 4 == 2, and by fall-through from
                // every earlier case that showed nothing.
                if (Chartboost.hasInterstitial("Default")) {
                    Chartboost.showInterstitial("Default");
                    FlurryAgent.logEvent("-----------showChartboostInterstitial");
                    Log.w("showInterstitial", "---------ChartboostInterstitial Displayed");
                    return;
                } else {
                    Chartboost.cacheInterstitial("Default");
                    Log.w("showInterstitial", "---------ChartboostInterstitial not ready for display.");
                }
                // Leaves the switch for the fallback chain below without showing anything, after
                // Chartboost has been asked to cache for the next call.
                break;
        }

        // This fallback chain tries AdMob, Chartboost, Unity Ads, AppLovin and Vungle in that
        // order, each a second time in the same call. With count 2 and nothing ready, it caches
        // Chartboost, requests AdMob and then checks the rest. If all fail, nothing is shown and
        // the caller gets no feedback.
        if (this.mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                FlurryAgent.logEvent("-----2------showAdMobInterstitial");
                return;
            }

            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }

        if (Chartboost.hasInterstitial("Default")) {
            Chartboost.showInterstitial("Default");
            FlurryAgent.logEvent("------2-----showChartboostInterstitial");
            Log.w("showInterstitial", "-----2----ChartboostInterstitial Displayed");
            return;
        }
        Chartboost.cacheInterstitial("Default");
        Log.w("showInterstitial", "-----2----ChartboostInterstitial not ready for display.");

        if (UnityAds.isReady("video")) {
            UnityAds.show(this, "video");
            FlurryAgent.logEvent("-----2------showUnityAdsInterstitial");
            Log.w("showInterstitial", "-----2----UnityAdsInterstitial Displayed");
            return;
        }
        if ((this.applovinCurrentLoadAd != null) && this.applovinInterstitialAd != null) {
            this.applovinInterstitialAd.showAndRender(this.applovinCurrentLoadAd);
            FlurryAgent.logEvent("------2-----showAppLovinInterstitial");
            Log.w("showInterstitial", "----2-----AppLovinInterstitial Displayed");
            return;
        }
        if ((this.vunglePub != null) && this.vunglePub.isAdPlayable(VUNGLE_INTERSTITIAL_PLACEMENT_ID)) {
            this.vunglePub.playAd(VUNGLE_INTERSTITIAL_PLACEMENT_ID, null);
            FlurryAgent.logEvent("------2-----showVungleInterstitial");
            Log.w("showInterstitial", "-----2----VungleInterstitial Displayed");
            return;
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        try {
            // Errors are caught along with exceptions, so a Chartboost failure here does not stop
            // the activity from starting.
            Chartboost.onStart(this);

            // The flag is cleared only after showInterstitial returns normally. If that call
            // throws, the flag stays set and the next onStart tries again to show the
            // "Leaderboard" interstitial.
            if (isNeedShowChartboostInterstitial) {
                Log.i(TAG, "Loading Interstitial------onStart()");
                Chartboost.showInterstitial("Leaderboard");
                isNeedShowChartboostInterstitial = false;
            }
        } catch (Exception | Error e) {
            // Chartboost failures are ignored
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Chartboost, AdMob rewarded video, Vungle and AdManager get the resume here and the
        // matching pause in onPause.
        Chartboost.onResume(this);

        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.resume(this);
        }

        vunglePub.onResume();

        AdManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        Chartboost.onPause(this);

        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.pause(this);
        }

        vunglePub.onPause();

        AdManager.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        Chartboost.onStop(this);
    }

    @Override
    public void onDestroy() {
        // The Vungle listeners are cleared and Chartboost is torn down before super.onDestroy;
        // AdManager is notified only after it.
        vunglePub.clearEventListeners();
        Chartboost.onDestroy(this);

        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(this);
        }

        super.onDestroy();

        AdManager.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "111");
        // The back press reaches the default handling only when Chartboost reports that it had no
        // view to close.
        if (Chartboost.onBackPressed()) {
            // If a Chartboost view exists, close it and return
            return;
        } else {
            Log.i(TAG, "222");
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "-------------->>>onKeyDown:____111 ");
        // Every key code is routed through Chartboost.onBackPressed, not only the back key. The
        // method returns true, consuming the event, when Chartboost handled it or threw; only
        // otherwise does super.onKeyDown see the key.
        try {
            if (!Chartboost.onBackPressed()) {
                return super.onKeyDown(keyCode, event);
            }
        } catch (Exception | Error e) {
            // Chartboost failures are ignored
        }
        return true;
    }

    /**
     * 初始化admob的banner、方形banner、插屏与激励视频
     */
    private void addAdMob() {
        Log.i("addAdMob", "---------entry");
        // Initialization comes before any AdMob view or ad object is created below.
        MobileAds.initialize(this, ADMOB_APPLICATION_ID);
        FrameLayout.LayoutParams bannerLayout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // WRAP_CONTENT with top and horizontal-centre gravity lays the banner over the game at the
        // top middle. It starts visible, since no visibility is set.
        bannerLayout.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        mAdMobBanner = new AdView(this);
        mAdMobBanner.setAdSize(AdSize.SMART_BANNER);
        mAdMobBanner.setAdUnitId(ADMOB_BANNER_ID);
        mAdMobBanner.loadAd(new AdRequest.Builder().build());

        // addContentView lays the banner over the existing content view, leaving that view in
        // place.
        addContentView(mAdMobBanner, bannerLayout);

        FrameLayout.LayoutParams rectBannerLayout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        rectBannerLayout.gravity = Gravity.CENTER;
        mAdMobMRect = new AdView(this);
        mAdMobMRect.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mAdMobMRect.setAdUnitId(ADMOB_BANNER_ID);
        // The rectangle starts GONE but still loads, so ShowAdmobRect can reveal an ad that is
        // already filled.
        mAdMobMRect.setVisibility(View.GONE);
        mAdMobMRect.loadAd(new AdRequest.Builder().build());

        addContentView(mAdMobMRect, rectBannerLayout);

        this.mInterstitialAd = new InterstitialAd(this);
        this.mInterstitialAd.setAdUnitId(ADMOB_INTER_ID);
        // The listener field is declared further down, but instance field initializers run when
        // the activity is constructed, so it is already set by the time onCreate runs.
        this.mInterstitialAd.setAdListener(this.mPreloadAdListener);
        this.mInterstitialAd.loadAd(new AdRequest.Builder().build());

        this.mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        this.mRewardedVideoAd.setRewardedVideoAdListener(this.mRewardedVideoAdListener);
        // This first request means a rewarded video may already be loaded when
        // showRewardedVideoCallback is first called.
        loadAdmobRewardedVideo();
    }

    /**
     * 预加载admob奖励视频
     */
    private void loadAdmobRewardedVideo() {
        // The null and isLoaded checks run on the calling thread, while loadAd itself is posted to
        // the UI thread.
        if (mRewardedVideoAd != null && !mRewardedVideoAd.isLoaded()) {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    mRewardedVideoAd.loadAd(ADMOB_REWARDEDVIDEO_ID, new AdRequest.Builder().build());
                }
            });
        }
    }

    private void addUnityAds() {
        Log.i("addUnityAds", "---------entry");
        // Ready, finish and error events for every Unity Ads placement go to this listener,
        // including the "video" and "rewardedVideo" placements used by the show methods.
        UnityAds.initialize(this, UNITYADS_ID, new UnityAdsListener());
    }

    private void addAppLovin() {
        Log.w("addAppLovin. ", "---------entry");
        AppLovinSdk.initializeSdk(this);

        // The rewarded object is built from the application context, while the interstitial dialog
        // below is built from the activity.
        incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(getApplicationContext());
        // Preloading now lets isAdReadyToDisplay return true by the first rewarded call;
        // adDisplayListener.adHidden repeats the preload after each view.
        incentivizedInterstitial.preload(adLoadListener);

        applovinInterstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);

        // The result arrives asynchronously in interstitialAdLoadListener, which stores it in
        // applovinCurrentLoadAd; until then the interstitial paths skip AppLovin.
        AppLovinSdk.getInstance(getApplicationContext()).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, interstitialAdLoadListener);

        applovinInterstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                Log.w("AppLovin----------", "Interstitial Displayed");
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                Log.w("AppLovin----------", "Interstitial Hidden");
                // Clearing the ad first makes the show paths skip AppLovin until the new request
                // below delivers another ad.
                applovinCurrentLoadAd = null;
                AppLovinSdk.getInstance(getApplicationContext()).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, interstitialAdLoadListener);
            }
        });

        applovinInterstitialAd.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
                Log.w("AppLovin----------", "Interstitial Clicked");
            }
        });

        applovinInterstitialAd.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd ad) {
                Log.w("AppLovin----------", "Video Started");
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                Log.w("AppLovin----------", "Video Ended");
            }
        });
    }

    private void addVungle() {
        Log.i("addVungle", "----------entry");
        // Both placement ids are passed at init so either can later pass isAdPlayable.
        vunglePub.init(this, VUNGLE_ID, new String[]{VUNGLE_INTERSTITIAL_PLACEMENT_ID, VUNGLE_REWARDEDVIDEO_PLACEMENT_ID},
                new VungleInitListener() {
                    @Override
                    public void onSuccess() {
                        Log.i("addVungle", "----------onSuccess");
                        // The event listener is attached only after a successful init, so after a
                        // failure no Vungle reward or reload callback runs.
                        vunglePub.clearAndSetEventListeners(vungleDefaultListener);
                        // Only the rewarded placement is requested here; after that, onAdStart
                        // requests the next ad for whichever placement begins playing.
                        vunglePub.loadAd(VUNGLE_REWARDEDVIDEO_PLACEMENT_ID);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        Log.i("addVungle", "----------onFailure");
                    }
                });
    }

    /**
     * Set true by addChartboost and reset to false by onStart after it shows the "Leaderboard"
     * interstitial once.
     */
    boolean isNeedShowChartboostInterstitial = false;

    private void addChartboost() {
        Log.i("addChartboost", "----------entry");
        try {
            // The app id and signature are set, then the delegate, and only then
            // Chartboost.onCreate, so the delegate is in place before Chartboost.onCreate runs.
            Chartboost.startWithAppId(this, CHARTBOOST_APPID, CHARTBOOST_APPSIGNATURE);

            Chartboost.setDelegate(delegate);

            Chartboost.onCreate(this);

            //在onStart中展示一次chartboost插屏
            isNeedShowChartboostInterstitial = true;
        } catch (Exception | Error e) {
            // Chartboost failures are ignored
        }
    }

    private void addFlurry() {
        // The session is started with the FLURRY_ID key; every FlurryAgent.logEvent call in this
        // class reports under it.
        new FlurryAgent.Builder().build(this, FLURRY_ID);
        Log.i("addFlurry", "---------entry");
    }

    /**
     * admob插屏
     */
    protected AdListener mPreloadAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            Log.i("AdmobInterstitial------", "--------------onAdLoaded");
        }

        @Override
        public void onAdClosed() {
            Log.i("AdmobInterstitial------", "--------------onAdClosed");
            super.onAdClosed();
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Log.i("AdmobInterstitial------", "--------------onAdmobFailedToLoad: " + errorCode);
        }
    };

    /**
     * admob视频
     */
    protected RewardedVideoAdListener mRewardedVideoAdListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            Log.i("AdmobRedVideoAd--------", "-------admob--------onRewardedVideoAdLoaded");
        }

        @Override
        public void onRewardedVideoAdOpened() {
            Log.i("AdmobRedVideoAd--------", "--------admob-------onRewardedVideoAdOpened");
        }

        @Override
        public void onRewardedVideoStarted() {
            Log.i("AdmobRedVideoAd--------", "-----admob----------onRewardedVideoStarted");
        }

        @Override
        public void onRewardedVideoAdClosed() {
            /**
             * 如果奖励视频关闭，那么就预先去Load一个新的奖励视频
             */
            loadAdmobRewardedVideo();
            Log.i("AdmobRedVideoAd--------", "----------admob-----onRewardedVideoAdClosed");
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            // The reward sent is the fixed REWARDEDCOINSNUM; the amount in rewardItem is not used.
            UnityPlayer.UnitySendMessage("Advertisement", "UpdateReward", REWARDEDCOINSNUM);
            Log.i("AdmobRedVideoAd--------", "------admob---------onRewarded");
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            Log.i("AdmobRedVideoAd--------", "---------admob------onRewardedVideoAdLeftApplication");
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            Log.i("AdmobRedVideoAd--------", "------admob---------onRewardedVideoAdFailedToLoad " + errorCode);
        }
    };

    // AppLovin
    //插屏广告
    AppLovinAdLoadListener interstitialAdLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            // A newly received ad replaces any earlier one that has not been shown.
            applovinCurrentLoadAd = appLovinAd;
            Log.w("AppLovin----------", "----------InterstitialadReceived ");
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            Log.w("AppLovin----------", "----------InterstitialfailedToReceiveAd: " + errorCode);
        }
    };

    //激励视频广告
    AppLovinAdLoadListener adLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void failedToReceiveAd(int errorCode) {
            Log.w("AppLovin----------", "----------Rewarded video failed to load with error code " + errorCode);
        }

        @Override
        public void adReceived(AppLovinAd ad) {
            Log.w("AppLovin----------", "----------Rewarded video loaded. ");
        }
    };

    AppLovinAdRewardListener adRewardListener = new AppLovinAdRewardListener() {
        @Override
        public void userRewardVerified(AppLovinAd ad, Map response) {
            // Both values are cast to String and only logged; the game is always sent
            // REWARDEDCOINSNUM.
            String currencyName = (String) response.get("currency");
            String rewardAmount = (String) response.get("amount");

            Log.w("AppLovin----------", "----------Rewarded " + rewardAmount + " " + currencyName);
            UnityPlayer.UnitySendMessage("Advertisement", "UpdateReward", REWARDEDCOINSNUM);
        }

        @Override
        public void userOverQuota(AppLovinAd ad, Map response) {
            Log.w("AppLovin----------", "----------Reward validation request exceeded quota with response: " + response);
        }

        @Override
        public void userRewardRejected(AppLovinAd ad, Map response) {
            Log.w("AppLovin----------", "----------Reward validation request was rejected with response: " + response);
        }

        @Override
        public void validationRequestFailed(AppLovinAd ad, int errorCode) {
            Log.w("AppLovin----------", "----------Reward validation request failed with error code: " + errorCode);
        }

        @Override
        public void userDeclinedToViewAd(AppLovinAd ad) {
            Log.w("AppLovin----------", "----------User declined to view ad");
        }
    };

    AppLovinAdVideoPlaybackListener adVideoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd ad) {
            Log.w("AppLovin----------", "----------Video Started");
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
            Log.w("AppLovin----------", "----------Video Ended");
        }
    };

    AppLovinAdDisplayListener adDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd ad) {
            Log.w("AppLovin----------", "----------Ad Displayed");
        }

        @Override
        public void adHidden(AppLovinAd ad) {
            Log.w("AppLovin----------", "----------Ad Dismissed");
            // Starts loading the next rewarded video once this one is dismissed, so a later
            // rotation can find AppLovin ready.
            incentivizedInterstitial.preload(adLoadListener);
        }
    };

    AppLovinAdClickListener adClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd ad) {
            Log.w("AppLovin----------", "----------Ad Click");
        }
    };

    // Vungle
    final VunglePub vunglePub = VunglePub.getInstance();

    private final VungleAdEventListener vungleDefaultListener = new VungleAdEventListener() {
        @Override
        public void onAdEnd(@NonNull String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            Log.i("Vungle----------", "-----onAdEnd: " + placementReferenceId + " ,wasSuccessfulView: " + wasSuccessfulView + " ,wasCallToActionClicked: " + wasCallToActionClicked);
            // A reward needs both a successful view and the rewarded placement; successful views
            // of the interstitial placement grant nothing.
            if (wasSuccessfulView) {
                if (placementReferenceId.equals(VUNGLE_REWARDEDVIDEO_PLACEMENT_ID)) {
                    //给用户金币或奖励
                    UnityPlayer.UnitySendMessage("Advertisement", "UpdateReward", REWARDEDCOINSNUM);
                }
            }
        }

        @Override
        public void onAdStart(@NonNull String placementReferenceId) {
            Log.i("Vungle----------", "-----onAdStart: " + placementReferenceId);
            // A new ad is requested for the same placement as soon as one starts, so the next
            // isAdPlayable check can succeed.
            vunglePub.loadAd(placementReferenceId);
        }

        @Override
        public void onUnableToPlayAd(@NonNull String placementReferenceId, String reason) {
            Log.i("Vungle----------", "-------onUnableToPlayAd: " + placementReferenceId + " ,reason: " + reason);
        }

        @Override
        public void onAdAvailabilityUpdate(@NonNull String placementReferenceId, boolean isAdAvailable) {
            Log.i("Vungle----------", "--------onAdAvailabilityUpdate: " + placementReferenceId + " isAdAvailable: " + isAdAvailable);
            runOnUiThread(new Runnable() {
                public void run() {
                }
            });
        }
    };

    /**
     * Unity Ads events: ready and error only log, and onUnityAdsFinish grants the reward.
     */
    private class UnityAdsListener implements IUnityAdsListener {


        @Override
        public void onUnityAdsReady(final String zoneId) {
            DeviceLog.debug("onUnityAdsReady: " + zoneId);
            Log.i("UnityAds------", "--------------onUnityAdsReady");
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The zone ids are split into interstitial-style and rewarded groups for
                    // logging only; a zone in neither group is ignored.
                    switch (zoneId) {
                        case "video":
                        case "defaultZone":
                        case "defaultVideoAndPictureZone":
                            Log.i("UnityAds------", "--------------video Ready");
                            break;
                        case "rewardedVideo":
                        case "rewardedVideoZone":
                        case "incentivizedZone":
                            Log.i("UnityAds------", "--------------rewardedVideo Ready");
                            break;
                    }
                }
            });
        }

        @Override
        public void onUnityAdsStart(String zoneId) {
            Log.i("UnityAds------", "--------------onUnityAdsStart");
            DeviceLog.debug("onUnityAdsStart: " + zoneId);
        }

        @Override
        public void onUnityAdsFinish(String zoneId, UnityAds.FinishState result) {
            DeviceLog.debug("onUnityAdsFinish: " + zoneId + " - " + result);

            // Only a completed "rewardedVideo" grants the reward: a skipped or failed one, and
            // placement "video", used for interstitials, end here with none.
            if (result == UnityAds.FinishState.COMPLETED && "rewardedVideo".equals(zoneId)) {
                UnityPlayer.UnitySendMessage("Advertisement", "UpdateReward", REWARDEDCOINSNUM);
            }
            // This line logs on every finish, including skipped, failed and non-rewarded ones.
            Log.i("onUnityAdsFinish--", "-------onUnityAdsFinish: reward");
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            DeviceLog.debug("onUnityAdsError: " + error + " - " + message);
            Log.i("UnityAds------", "--------------onUnityAdsError");
        }

        private void toast(final String message, final String detail) {
        }

    }

    /**
     * The Chartboost delegate. Both "should" callbacks return true, so every request and display
     * is allowed; the only reward it grants comes from didCompleteRewardedVideo.
     */
    public ChartboostDelegate delegate = new ChartboostDelegate() {
        @Override
        public boolean shouldRequestInterstitial(String location) {
            Log.i("Chartboost---------", "------Should request interstitial at " + location + "?");
            return true;
        }

        @Override
        public boolean shouldDisplayInterstitial(String location) {
            Log.i("Chartboost---------", "-----Should display interstitial at " + location + "?");
            //Return true if evaluating the current app session, or user behavior deems that the interstitial should be shown.
            //Return false if there are any extenuating circumstances that may make showing an interstitial at that time improper or prohibited.
            //The SDK will show the interstitial whenever you call showInterstitial at the next available natural break in app flow.
            return true;
        }

        @Override
        public void didCacheInterstitial(String location) {
            Log.i("Chartboost---------", "-------Interstitial cached at " + location);
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            Log.i("Chartboost---------", "-------Interstitial failed to load at " + location + " with error: " + error.name());
        }

        @Override
        public void didDismissInterstitial(String location) {
            Log.i("Chartboost---------", "------Interstitial dismissed at " + location);
        }

        @Override
        public void didCloseInterstitial(String location) {
            Log.i("Chartboost---------", "------Interstitial closed at " + location);
        }

        @Override
        public void didClickInterstitial(String location) {
            Log.i("Chartboost---------", "------Interstitial clicked at " + location);
        }

        @Override
        public void didDisplayInterstitial(String location) {
            Log.i("Chartboost---------", "-------Interstitial displayed at " + location);
        }

        public void didFailToRecordClick(String uri, CBError.CBClickError error) {
            Log.i("Chartboost---------", "-------Failed to record click "
                    + (uri != null ? uri : "null") + ", error: " + error.name());
        }
        //Rewarded Video Delegate
        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            Log.i("Chartboost---------", "--------Should display rewarded video at " + location + "?");
            //Return true if evaluating the current app session, or user behavior deems that the rewarded video should be shown.
            //Return false if there are any extenuating circumstances that may make showing a rewarded video at that time improper or prohibited.
            //The SDK shows the video whenever you call showRewardedVideo at the next available natural break in app flow.
            return true;
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            Log.i("Chartboost---------", "-------Did cache rewarded video " + location);
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            Log.i("Chartboost---------", "-------Rewarded Video failed to load at " + location + " with error: " + error.name());
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            Log.i("Chartboost---------", "--------Rewarded video dismissed at " + location);
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            Log.i("Chartboost---------", "--------Rewarded video closed at " + location);
        }

        @Override
        public void didClickRewardedVideo(String location) {
            Log.i("Chartboost---------", "-------Rewarded video clicked at " + location);
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            Log.i("Chartboost---------", "------Rewarded video completed at " + location + "for reward: " + reward);
            // Sends the fixed REWARDEDCOINSNUM; the reward value Chartboost passes in is only
            // logged.
            UnityPlayer.UnitySendMessage("Advertisement", "UpdateReward", REWARDEDCOINSNUM);
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            Log.i("Chartboost---------", "------Rewarded video displayed at " + location);
        }

        @Override
        public void willDisplayVideo(String location) {
            Log.i("Chartboost---------", "------Will display video at " + location);
        }

        @Override
        public void didCacheInPlay(String location) {
            Log.i("Chartboost---------", "------In Play loaded at " + location);
        }

        @Override
        public void didFailToLoadInPlay(String location, CBError.CBImpressionError error) {
            Log.i("Chartboost---------", "------In play failed to load at " + location + ", with error: " + error);
        }
    };

    /**
     * Typed as Object and returns the static reference, so it is null until the first onCreate has
     * run.
     */
    public static Object getActivityInstance() {
        return sInstance;
    }

    /**
     * No thread switch here, because showRewardedVideoCallback posts its own work to the UI
     * thread.
     */
    public void ShowRewardedVideo() {
        showRewardedVideoCallback();
        Log.i(TAG, "ShowRewardedVideo");
    }

    public void ShowInterstitial() {
        // The post is needed because showInterstitialCallback touches ad objects directly and does
        // not switch threads itself.
        this.runOnUiThread(new Runnable() {
            public void run() {
                showInterstitialCallback();
            }
        });

        Log.i(TAG, "ShowInterstitial");
    }

    public void ShowAdmobBar() {
        // View visibility must change on the UI thread; VISIBLE shows the banner again after
        // HideAdmobBar set it GONE.
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (mAdMobBanner != null) {
                    mAdMobBanner.setVisibility(View.VISIBLE);
                    Log.i(TAG, "ShowAdmobBar");
                }
            }
        });
    }

    public void HideAdmobBar() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (mAdMobBanner != null) {
                    // GONE also frees the banner's layout space, unlike INVISIBLE.
                    mAdMobBanner.setVisibility(View.GONE);
                    Log.i(TAG, "HideAdmobBar");
                }
            }
        });
    }

    public void ShowAdmobRect() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (mAdMobMRect != null) {
                    // Reveals the rectangle that addAdMob created hidden and already loading.
                    mAdMobMRect.setVisibility(View.VISIBLE);
                    Log.i(TAG, "ShowAdmobRect");
                }
            }
        });
    }

    public void HideAdmobRect() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (mAdMobMRect != null) {
                    // Returns the rectangle to its initial GONE state.
                    mAdMobMRect.setVisibility(View.GONE);
                    Log.i(TAG, "HideAdmobRect");
                }
            }
        });
    }

    public void ShowRateApp() {
        // Runs on sInstance rather than this, so the intent is started from the most recently
        // created activity.
        sInstance.runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String uri = REFERRER_GOOGLE_PLAY + sInstance.getPackageName();
                intent.setData(Uri.parse(uri));
                try {
                    sInstance.startActivity(intent);
                } catch (final Exception e) {
                    Toast.makeText(sInstance, "Market Not Work", Toast.LENGTH_LONG).show();
                }
            }

        });
    }

    /**
     * 记录模式选择
     */
    public void FlurryLogEvent(int mode) {
        Log.i(TAG, "FlurryLogEvent: mode " + mode);

        // The mode number is appended to the event name, so mode 2 is logged as "choose mode
        // -----------2".
        FlurryAgent.logEvent("choose mode -----------" + mode);
    }
}
