/*
 * Drives the ad runtime as MainActivity starts it: bottom banners, interstitial dialogs,
 * full-screen and reward videos, native interstitial dialogs, splash screens and the offline
 * dialog. Statics outlive one test in this JVM, so @Before resets flags, show times and cached
 * ads, partly by reflection. Each test then starts the app with AndroidSystem.startApp and moves
 * time forward with AndroidSystem.run. Results are read from three places: top-level window views,
 * shown dialogs, and log lines. A reward counts as one UnityPlayer log line, and an ad counts as
 * visible when a shown TextView reads "Ad". The show windows compare against the real clock, so
 * tests zero last_show_time between shows that would otherwise fall inside a window.
 */
package com.jalrenix.tabletennis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.*;
import android.widget.*;

import androidx.test.platform.app.InstrumentationRegistry;

import com.example.m4399.R;
import com.google.chuanshanjia_runtime.*;
import com.google.chuanshanjia_utils.*;
import com.union_test.toutiao.dialog.DislikeDialog;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Field;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 4 (and 6 on the Pangle side): the Pangle ad runtime as MainActivity starts it. */
@RunWith(RobolectricTestRunner.class)
public class PangleRuntimeTest {
    @BeforeClass
    public static void serve() throws Exception {
        // Started once for the class, before any app start.
        AndroidSystem.startServer(new File("target"));
    }

    @Before
    public void pangle() throws Exception {
        // Unblocked ads and no launch pause, so the runtime is free to show ads in every test.
        Params.need_block_ad = false;
        Params.launchPause = false;
        Params.NEED_SHOW_LOG = "1"; // the runtime's own log says what loaded
        // The splash-after-resume flag starts true and both video-shown flags start false, so each
        // test begins from the same state.
        AdManager.resume_splash_ad_showed = true;
        RewardVideoActivity.reward_video_showed = false;
        FullScreenVideoActivity.full_video_showed = false;
        // statics of an earlier app start in this JVM; the show windows run on the real clock
        set(InteractionExpress.class, "last_show_time", 0L);
        set(NativeExpress.class, "last_show_time", 0L);
        set(FullScreenVideoActivity.class, "last_show_time", 0L);
        set(InteractionExpress.class, "mTTAd", null);
        set(NativeExpress.class, "mExpressContainer", null);
        set(BannerExpress.class, "mExpressContainer", null);
        // This field is public and set directly; the other cached fields are private and go
        // through set().
        BannerActivity.mAdContainer = null;
        set(NativeInteraction.class, "has_get_ads", null);
        set(RewardVideoActivity.class, "mttRewardVideoAd", null);
    }

    @Test
    public void startShowsBannerExpressAndInterstitialOnResumeAndLoadsVideos() throws Exception {
        MainActivity main = start();
        // At 4.5 s no banner is up yet, but both videos have already loaded.
        AndroidSystem.run(4500);
        assertTrue("banner before 5 s", adWindows(main).isEmpty());
        assertTrue(logged("FullScreenVideo_xyz", "FullVideoAd loaded"));
        assertTrue(logged("RewardVideoActivity_xyz", "rewardVideoAd loaded"));
        // One more second passes 5 s, and exactly one ad window appears.
        AndroidSystem.run(1000);
        List<View> banners = adWindows(main);
        assertEquals(1, banners.size());
        // Only the vertical bits are compared, because the horizontal part of the gravity may also
        // be set.
        assertEquals(Gravity.BOTTOM, ((WindowManager.LayoutParams) banners.get(0).getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
        assertFalse("NEED_INTERACTION is 0", logged("InteractionActivity_xyz", "被展示"));

        set(InteractionExpress.class, "last_show_time", 0L); // the 15 s after the first resume's try
        // A pause and resume runs the resume path again, which shows the interstitial within 2.5
        // s.
        pause(main);
        resume(main);
        AndroidSystem.run(2500);
        Dialog inter = ShadowDialog.getLatestDialog();
        assertTrue(inter.isShowing());
        assertTrue(showsAd(inter.getWindow().getDecorView()));
    }

    @Test
    public void switchedOnBannerAndInterstitialShow() throws Exception {
        Params.NEED_BANNER = "1";
        Params.NEED_INTERACTION = "1";
        MainActivity main = start();
        AndroidSystem.run(5500);
        // With both switches on, two ad windows are up at 5.5 s.
        assertEquals("BannerActivity and BannerExpress", 2, adWindows(main).size());
        assertTrue(logged("InteractionActivity_xyz", "被展示"));
    }

    @Test
    public void rewardVideoRewardsOnceAndWaitsForTheGame() throws Exception {
        MainActivity main = start();
        // The second argument acts as a delay: at 400 ms there is no reward yet, and by 3.4 s
        // there is exactly one.
        AdManager.post_show_reward_video(1, 500);
        AndroidSystem.run(400);
        assertEquals(0, rewards());
        AndroidSystem.run(3000);
        assertEquals(1, rewards());

        AdManager.post_show_reward_video(2, 0);
        // While paused, the reward is held back; it arrives only after the resume below.
        pause(main); // the video covers the game
        AndroidSystem.run(3000);
        assertEquals("reward while the game is paused", 1, rewards());
        resume(main);
        AndroidSystem.run(1000);
        assertEquals(2, rewards());
        // No activity is started here, so the resume after the video opened no splash.
        assertNull("no hot-start splash right after a video", shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void rewardFailsWithoutVideoOrWhenSkipped() throws Exception {
        // With an empty id, the reward video never loads, so the request for reward 3 fails.
        Params.REWARD_VIDEO_ID = ""; // every load fails
        start();
        AdManager.post_show_reward_video(3, 0);
        AndroidSystem.run(500);
        assertTrue(failed(3));
        // A skipped video is logged as a second failure of the pending reward 3, which gives the
        // count of two and still no reward.
        new RewardVideoActivity().onSkippedVideo(); // the SDK reports a skipped video
        AndroidSystem.run(500);
        assertEquals(0, rewards());
        assertEquals(2, count("RewardUtils", "reward 3 failed"));
    }

    @Test
    public void videoPromptDialog() throws Exception {
        start();
        RewardVideoActivity.post_show_dialog_video("看视频领奖励?", 4);
        // The prompt is posted, and it is showing by 600 ms.
        AndroidSystem.run(600);
        AlertDialog yes = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("看视频领奖励?", shadowOf(yes).getMessage().toString());
        assertEquals("好", yes.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Accepting plays the video, and one reward follows within 2 s.
        yes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AndroidSystem.run(2000);
        assertEquals(1, rewards());

        RewardVideoActivity.post_show_dialog_video("再看一个?", 5);
        AndroidSystem.run(600);
        AlertDialog no = ShadowAlertDialog.getLatestAlertDialog();
        // Each prompt builds its own dialog.
        assertNotSame(yes, no);
        assertEquals("不了", no.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Declining logs reward 5 as failed and leaves the reward count at one.
        no.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AndroidSystem.run(2000);
        assertTrue(failed(5));
        assertEquals(1, rewards());
    }

    @Test
    public void fullVideoAndInterstitialOnRequest() throws Exception {
        start();
        AndroidSystem.run(5500); // the interstitial express loads at 5 s
        set(InteractionExpress.class, "last_show_time", 0L); // the 15 s after the first resume's try
        // The 500 ms delay holds: the video is not shown at 400 ms but is by 2.4 s.
        AdManager.post_show_full_video(500);
        AndroidSystem.run(400);
        assertFalse(FullScreenVideoActivity.full_video_showed);
        AndroidSystem.run(2000);
        assertTrue(FullScreenVideoActivity.full_video_showed);
        // A second request this soon is not shown, so the show line appears only once.
        AdManager.post_show_full_video(0); // within FULL_SCREEN_VIDEO_SHOW_INTERNAL
        AndroidSystem.run(500);
        assertEquals(1, count("FullScreenVideo_xyz", "FullVideoAd show"));

        // The interstitial express loaded at 5 s, so this request is showing 300 ms later.
        AdManager.post_show_inter(300);
        AndroidSystem.run(500);
        Dialog inter = ShadowDialog.getLatestDialog();
        assertTrue(inter.isShowing());
        assertTrue(showsAd(inter.getWindow().getDecorView()));
        // After a dismiss and a zeroed show time, the next request shows a different dialog.
        inter.dismiss();
        AndroidSystem.run(2000);
        set(InteractionExpress.class, "last_show_time", 0L);
        AdManager.post_show_inter(0);
        AndroidSystem.run(500);
        assertNotSame("a new ad for the next show", inter, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void fullVideoShownForARewardGivesItWhileTheLoopGoesOn() throws Exception {
        start();
        AndroidSystem.run(2000);
        // A full video shown for reward 3 grants the reward.
        FullScreenVideoActivity.post_show_ad_delay(0, 3); // NEED_LOOP_SHOW_FULL_VIDEO=1
        AndroidSystem.run(1000);
        assertTrue(FullScreenVideoActivity.full_video_showed);
        assertEquals(1, rewards());
    }

    @Test
    public void gameClosedWithAPendingInterstitialShowsItNowhere() throws Exception {
        MainActivity main = start();
        AndroidSystem.run(5500); // the interstitial express loads at 5 s
        set(InteractionExpress.class, "last_show_time", 0L);
        Dialog before = ShadowDialog.getLatestDialog();
        // The interstitial is still pending its 1 s delay when the activity is destroyed; the
        // latest dialog stays the same, so nothing was shown.
        AdManager.post_show_inter(1000);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        AndroidSystem.run(2000);
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void nativeInteractionDialog() throws Exception {
        Params.NEED_NATIVE_INTERACTION = "1";
        MainActivity main = start();
        // An empty list from the SDK is treated as no ad, so the first resume finds nothing and a
        // load follows 10 s later.
        new NativeInteraction().onNativeAdLoad(new ArrayList<>()); // an empty answer of the SDK is no ad
        AndroidSystem.run(12500); // the first resume's show found no ad: loads in 10 s
        Dialog ad = nativeDialogOnResume(main);
        ImageView image = ad.findViewById(R.id.native_insert_ad_img);
        // The ad image is filled with a bitmap.
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // The close icon dismisses the dialog.
        ad.findViewById(R.id.native_insert_close_icon_img).performClick();
        assertFalse(ad.isShowing());

        pause(main);
        resume(main); // no ad left: loads in 10 s
        AndroidSystem.run(12500);
        ad = nativeDialogOnResume(main);
        // The dislike text opens a choice dialog; picking the first item closes the ad.
        ad.findViewById(R.id.native_insert_dislike_text).performClick();
        AndroidSystem.run(100);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AndroidSystem.run(1500);
        assertFalse(ad.isShowing());
        // The next resume shows a different dialog, so a new ad was loaded after the dislike.
        assertNotSame("reloaded after the dislike", ad, nativeDialogOnResume(main));
    }

    @Test
    public void nativeExpressDislikeHidesTheAd() throws Exception {
        Params.NEED_NATIVE_EXPRESS = "1";
        MainActivity main = start();
        AndroidSystem.run(3500); // the resume's interstitial has no ad yet: native express instead
        List<View> ads = adWindows(main);
        assertEquals(1, ads.size());
        View express = ads.get(0);
        // The native express window is centred, unlike the bottom banner.
        assertEquals(Gravity.CENTER, ((WindowManager.LayoutParams) express.getLayoutParams()).gravity);
        ArrayList<View> x = new ArrayList<>();
        // The dislike control is found by its content description, not its text.
        express.findViewsWithText(x, "dislike", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        x.get(0).performClick();
        Dialog dislike = ShadowDialog.getLatestDialog();
        assertTrue(dislike instanceof DislikeDialog && dislike.isShowing());
        List<TextView> words = textViews(dislike.findViewById(android.R.id.content));
        // The dislike dialog offers exactly two reasons, in this order.
        assertEquals(2, words.size());
        assertEquals("Not interested", words.get(0).getText().toString());
        assertEquals("Seen too often", words.get(1).getText().toString());
        // Picking a reason closes the dialog and hides the ad, so no "Ad" label is shown any more.
        words.get(1).performClick();
        AndroidSystem.run(600);
        assertFalse(dislike.isShowing());
        assertFalse(showsAd(express));
    }

    @Test
    public void splashOpensMainAfterLocationCheckAndHotStartClosesItself() throws Exception {
        // Waits up to 10 s for each thread whose class name starts with InternetUtils' name, so an
        // earlier check cannot set has_check_city after the reset below.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith(InternetUtils.class.getName())) t.join(10000);
        }
        InternetUtils.has_check_city = false; // the location check has not answered yet
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AndroidSystem.run(500);
        assertTrue(showsAd(splash.getWindow().getDecorView()));
        AndroidSystem.run(3500);
        // Four seconds in, the location check has not answered, so MainActivity is not opened yet.
        assertNull(shadowOf(splash).getNextStartedActivity());
        InternetUtils.has_check_city = true;
        AndroidSystem.run(1100);
        // Once the check has answered, MainActivity opens within 1.1 s and the splash finishes
        // itself.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = start();
        AndroidSystem.run(1000);
        pause(main);
        resume(main); // second resume: the hot-start splash
        AndroidSystem.run(600);
        pause(main);
        // The hot-start splash is the activity main started, opened here as a real activity.
        Activity hot = AndroidSystem.openStarted(main);
        assertTrue(hot instanceof SplashActivity);
        AndroidSystem.run(500);
        assertTrue(showsAd(hot.getWindow().getDecorView()));
        AndroidSystem.run(3000);
        // The hot-start splash closes itself and opens nothing, so the game under it comes back.
        assertTrue(hot.isFinishing());
        assertNull(shadowOf(hot).getNextStartedActivity());
    }

    @Test
    public void lateSettingsSplashOpensMainOnce() throws Exception {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith(InternetUtils.class.getName())) t.join(10000);
        }
        Params.server_config_has_load = false; // the config server answers after the 5 s timeout
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After the 5 s timeout, the splash opens the next activity without the config.
        AndroidSystem.run(5100);
        assertNotNull(shadowOf(splash).getNextStartedActivity());
        Params.server_config_has_load = true;
        AndroidSystem.run(5000);
        // A config that arrives later does not open a second activity.
        assertNull("MainActivity opened twice", shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineShowsNoNetworkDialogEvery5s() throws Exception {
        MainActivity main = start();
        AndroidSystem.run(5200);
        assertEquals(0, noNetworkDialogs());
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both wifi and mobile are marked disconnected, so no network is reported.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        AndroidSystem.run(5000);
        // The first periodic check after the change shows one dialog.
        assertEquals(1, noNetworkDialogs());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("错误!", shadowOf(d).getTitle().toString());
        // After the button is pressed, exactly one is showing again 5 s later, so the dialogs do
        // not pile up.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AndroidSystem.run(5000);
        assertEquals(1, noNetworkDialogs());
    }

    private static MainActivity start() throws Exception {
        // Returns null when MainActivity does not come up within the given limit, which the
        // assertion reports.
        MainActivity main = AndroidSystem.startApp(60000);
        assertNotNull("MainActivity did not come up", main);
        return main;
    }

    private static void pause(Activity a) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
    }

    private static void resume(Activity a) {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
    }

    /**
     * Triggers the resume path, then polls for up to 5000 for a showing dialog that holds the ad
     * image; when several match, the last one in the shown list wins.
     */
    private static Dialog nativeDialogOnResume(MainActivity main) {
        pause(main);
        resume(main);
        Dialog[] shown = new Dialog[1];
        assertTrue("no native interstitial dialog", AndroidSystem.runUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.native_insert_ad_img) != null) shown[0] = d;
            }
            return shown[0] != null;
        }, 5000));
        return shown[0];
    }

    /** The app's own ad windows over the activity: containers holding an ad view. */
    private static List<View> adWindows(Activity activity) {
        List<View> out = new ArrayList<>();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Only roots whose class is exactly FrameLayout, belonging to this activity and
            // showing an ad label, are kept; this leaves out subclasses such as the activity's own
            // decor.
            if (v.getClass() == FrameLayout.class && v.getContext() == activity && showsAd(v)) out.add(v);
        }
        return out;
    }

    private static boolean showsAd(View v) {
        for (TextView t : textViews(v)) {
            // isShown also needs every ancestor to be visible, so ads hidden higher up are not
            // counted.
            if (t.getText().toString().equals("Ad") && t.isShown()) return true;
        }
        return false;
    }

    /**
     * A depth-first walk that includes v itself, giving text views in layout order.
     */
    private static List<TextView> textViews(View v) {
        List<TextView> out = new ArrayList<>();
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(textViews(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private static int noNetworkDialogs() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Matches showing AlertDialogs by exact message text.
            if (d instanceof AlertDialog && d.isShowing()
                    && "无网络连接, 请检查您的网络!".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) n++;
        }
        return n;
    }

    private static long rewards() {
        // Each reward sends this one Unity message, so the count equals the rewards given.
        return count("UnityPlayer", "UnitySendMessage Advertisement UpdateReward 200");
    }

    private static boolean failed(int reward) { // com.google.utils.RewardUtils
        return logged("RewardUtils", "reward " + reward + " failed");
    }

    private static boolean logged(String tag, String msg) {
        return count(tag, msg) > 0;
    }

    private static long count(String tag, String msg) {
        // Matches whole messages exactly, not substrings.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals(msg)).count();
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        // Reads a static field by name; setAccessible opens private fields, and the null target
        // works because the field is static.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
