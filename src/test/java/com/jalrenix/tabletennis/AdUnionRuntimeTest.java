/*
 * Robolectric tests that launch the app as the launcher would, through AndroidSystem.startApp from
 * the splash activity to MainActivity, with Params set for the AdUnion path. Each test drives the
 * main looper and reads the results from ShadowLog lines (tags AdUnion-stub, GDT-stub,
 * UnityPlayer) and from containers on the decor view, which it finds by background colour. Before
 * each test, static fields of the runtime classes are reset by reflection. The helpers at the end
 * count log lines and search a view's direct children from the last one back.
 */
package com.jalrenix.tabletennis;

import android.app.Instrumentation;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.chuanshanjia_utils.AdManager;
import com.google.chuanshanjia_utils.Params;
import com.google.sdk_runtime.BannerAD;
import com.google.sdk_runtime.InterstitialAD;
import com.google.sdk_runtime.NativeBannerAd;
import com.google.sdk_runtime.NativeInterAd;
import com.google.sdk_runtime.RewardVideoAD;
import com.google.utils.M4399Api;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Predicate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: the AdUnion ad runtime (AdManager -> M4399Api -> com.google.sdk_runtime), started as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class AdUnionRuntimeTest {
    /**
     * color() compares these against a view's ColorDrawable to tell the ad views apart.
     */
    private static final int RED = Color.rgb(0xC6, 0x28, 0x28);   // AdUnion banner
    private static final int BLUE = Color.rgb(0x15, 0x65, 0xC0);  // GDT native express
    /**
     * AdUnion-stub text counted once for each interstitial shown.
     */
    private static final String INTER_SHOW = "interstitial show 30002";

    /**
     * Runs once for the class, serving settings from the target directory; startServer ignores a
     * BindException when this JVM already holds the port.
     */
    @BeforeClass
    public static void serve() throws Exception {
        AndroidSystem.startServer(new File("target"));
    }

    /** AdUnion path; the sdk_runtime classes keep static state across tests, so start them afresh. */
    @Before
    public void adUnionPath() throws Exception {
        // need_block_ad true selects this runtime, where MainActivityTest sets it false for
        // Pangle; launchPause starts false so no test begins paused.
        Params.need_block_ad = true;
        Params.is_in_block_city = false;
        Params.launchPause = false;
        // bannerIsInit is cleared by reflection on all three classes, so none of them counts as
        // already set up from an earlier test.
        for (Class<?> c : new Class<?>[]{BannerAD.class, NativeBannerAd.class, NativeInterAd.class}) {
            set(c, "bannerIsInit", false);
        }
        set(NativeInterAd.class, "last_show_time", 0L);
        set(InterstitialAD.class, "last_show_time", 0L);
        set(InterstitialAD.class, "ad_is_loaded", false);
        // These three flags are public, so they are set directly.
        InterstitialAD.ad_is_showed = false;
        NativeInterAd.ad_has_showed = false;
        RewardVideoAD.video_showed = false;
    }

    /**
     * Checks that the start hands MainActivity to M4399Api and loads each ad kind once. It then
     * checks that a reward video shown while the game is paused gives its reward only after the
     * game resumes.
     */
    @Test
    public void startsTheRuntimeAndForwardsPauseSoRewardsWait() throws Exception {
        MainActivity main = AndroidSystem.startApp(60000);
        AndroidSystem.run(1000);
        // assertSame: the runtime must hold this very activity, not an equal or different context.
        assertSame(main, M4399Api.mContext);
        // Each of the three AdUnion loads must appear exactly once in the first second.
        for (String load : new String[]{"banner load 30001", "interstitial load 30002", "full-screen video load 30005"}) {
            assertEquals(load, 1, stub(load));
        }
        assertEquals(1, gdt("reward video load gdt_reward_30004"));
        assertEquals(1, gdt("native express load gdt_banner_30001"));
        assertNotNull("native interstitial box", whiteBox(main));

        Instrumentation system = InstrumentationRegistry.getInstrumentation();  // the system pauses and resumes the game
        // Pausing through Instrumentation runs the activity's real lifecycle callbacks, which must
        // set Params.launchPause.
        system.callActivityOnPause(main);
        assertTrue(Params.launchPause);
        // The video is shown (one GDT show line) during the 3 s of looper time, but while paused
        // no UpdateReward line may appear.
        AdManager.post_show_reward_video(1, 0);
        AndroidSystem.run(3000);
        assertEquals(1, gdt("reward video show"));
        assertEquals("no reward while the game is paused", 0, rewards());
        // After the resume, the withheld reward must be sent exactly once within a second.
        system.callActivityOnResume(main);
        AndroidSystem.run(1000);
        assertFalse(Params.launchPause);
        assertEquals(1, rewards());
    }

    /**
     * Checks that the banner sits at the bottom centre and that a new load replaces it when the
     * interval runs out. A click on the ad or on its close button hides it, and about 61 s later
     * it shows again with a fresh ad.
     */
    @Test
    public void bannerShowsAtBottomReloadsAndComesBackAfterClickOrClose() throws Exception {
        MainActivity main = AndroidSystem.startApp(60000);
        AndroidSystem.run(3000);
        FrameLayout banner = withChild(main, RED);
        assertNotNull("banner on screen", banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // The newest red child, kept so it can be compared with the view after the reload.
        View first = last(banner, v -> color(v) == RED);

        // 3 s have already run, so 58 s more reaches 61 s, past the 60 s interval, which gives
        // exactly one second load.
        advance(58000);  // BANNER_SHOW_INTERNAL = 60 s after the first load
        assertEquals(2, stub("banner load 30001"));
        View second = last(banner, v -> color(v) == RED);
        assertNotSame(first, second);
        // Exactly two children means the old ad view was removed, not kept beside the new one.
        assertEquals("the new ad and its close button", 2, banner.getChildCount());
        assertNotNull(closeButton(banner));

        // A click on the ad itself hides the whole container within 200 ms.
        second.performClick();
        AndroidSystem.run(200);
        assertEquals(View.GONE, banner.getVisibility());
        // 61 s covers the 60 s interval; after it the container is visible again and holds a
        // different red view.
        advance(61000);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNotSame(second, last(banner, v -> color(v) == RED));

        // The close button is the last ImageView child and must carry a drawable.
        ImageView close = (ImageView) closeButton(banner);
        assertNotNull(close.getDrawable());
        close.performClick();
        AndroidSystem.run(200);
        assertEquals(View.GONE, banner.getVisibility());
        advance(61000);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    /**
     * Checks that the resume shows exactly one of the two interstitial kinds, and that of two
     * requests a second apart only the first shows.
     */
    @Test
    public void interstitialShowsOnResumeAndKeeps30sApart() throws Exception {
        MainActivity main = AndroidSystem.startApp(60000);
        AndroidSystem.run(3000);
        FrameLayout box = whiteBox(main);
        // NEED_ONRESUME_INTER=1: the resume shows the interstitial (30 %) or the native one (70 %), one of them
        assertTrue(stub(INTER_SHOW) == 1 ^ box.getChildCount() > 0);
        if (box.getChildCount() > 0) {
            // Closing the native one empties the box for the later check that nothing fills it.
            closeButton(box).performClick();
        }
        // Baseline count of shows, 0 or 1 depending on which kind the resume picked.
        int shown = stub(INTER_SHOW);

        // Both last_show_time fields are set 30001 ms back, so the first request falls just
        // outside the 30 s window.
        lastShows30sAgo();
        AdManager.post_show_inter(0);
        AndroidSystem.run(1000);
        assertEquals(shown + 1, stub(INTER_SHOW));
        // This request is about a second after the last show, so it is inside the window and
        // neither kind may show.
        AdManager.post_show_inter(0);
        AndroidSystem.run(1000);
        assertEquals("within 30 s", shown + 1, stub(INTER_SHOW));
        assertEquals("and no native one instead", 0, box.getChildCount());
    }

    /**
     * Checks the native banner at the bottom centre and the centred native interstitial box with
     * its close button. It also checks that a request for the interstitial that failed to load
     * shows the native one instead.
     */
    @Test
    public void nativeAdsShowTheBoxClosesAndStandsInForAnUnloadedInterstitial() throws Exception {
        // The name is written in full because the imported Params is the chuanshanjia_utils one
        // and this field is in the com.google.utils class. It is not reset in @Before.
        com.google.utils.Params.INTERSTITIAL_ID = "";  // fails to load: the resume shows the native one either way
        MainActivity main = AndroidSystem.startApp(60000);
        AndroidSystem.run(3000);
        FrameLayout nativeBanner = withChild(main, BLUE);
        assertNotNull("native banner on screen", nativeBanner);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) nativeBanner.getLayoutParams()).gravity);

        FrameLayout box = whiteBox(main);
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) box.getLayoutParams()).gravity);
        // Two children: the blue ad at index 0 and the close ImageView at index 1.
        assertEquals(2, box.getChildCount());
        assertEquals(BLUE, color(box.getChildAt(0)));
        ImageView close = (ImageView) box.getChildAt(1);
        assertNotNull("close button image", close.getDrawable());
        close.performClick();
        AndroidSystem.run(100);
        // Closing removes the box's children; the box itself stays.
        assertEquals(0, box.getChildCount());

        // the interstitial, not loaded, has the native one shown instead
        int notLoaded = count("InterstitialAD_xyz", "ad not load");  // 1 if the resume drew the interstitial
        // notLoaded is counted first because the resume may already have logged one not-loaded
        // line, so the request is checked as adding exactly one more.
        lastShows30sAgo();
        AdManager.post_show_inter(0);
        AndroidSystem.run(1000);
        assertEquals(notLoaded + 1, count("InterstitialAD_xyz", "ad not load"));
        // The shorter text counts shows of any unit, and here there must be none. The box holds a
        // new blue ad and close button again.
        assertEquals(0, stub("interstitial show"));
        assertEquals(2, box.getChildCount());
    }

    /**
     * Checks that after the first MainActivity is destroyed, a second launch gets a banner, a
     * native banner and a white box on its own decor view.
     */
    @Test
    public void aRelaunchedGameGetsItsOwnAdContainers() throws Exception {
        MainActivity first = AndroidSystem.startApp(60000);
        AndroidSystem.run(3000);
        // Destroying through Instrumentation runs the activity's onDestroy as the system would.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(first);
        MainActivity main = AndroidSystem.startApp(60000);
        AndroidSystem.run(3000);
        assertNotNull("banner", withChild(main, RED));
        assertNotNull("native banner", withChild(main, BLUE));
        assertNotNull("native interstitial box", whiteBox(main));
    }

    /**
     * Checks that two requested reward videos each give one reward, so each time the next video is
     * ready, and that the automatic play later gives none.
     */
    @Test
    public void rewardVideoGivesTheRewardOnceOnCloseAndTheNextIsReady() throws Exception {
        AndroidSystem.startApp(60000);
        AndroidSystem.run(2000);
        AdManager.post_show_reward_video(1, 0);
        AndroidSystem.run(3000);
        assertEquals(1, gdt("reward video show"));
        assertEquals(1, rewards());
        // A second request with a different first argument must still add exactly one show and one
        // reward.
        AdManager.post_show_reward_video(2, 0);
        AndroidSystem.run(3000);
        assertEquals(2, gdt("reward video show"));
        assertEquals(2, rewards());
        // 180 s in one step of the looper: one more show line and still two rewards.
        advance(180000); // the automatic plays go on after the requested ones
        assertEquals(3, gdt("reward video show"));
        assertEquals(2, rewards());
    }

    /**
     * With no request at all, 180 s of looper time bring one GDT reward show and no UpdateReward
     * line.
     */
    @Test
    public void automaticRewardVideoEveryThreeMinutesGivesNoReward() throws Exception {
        AndroidSystem.startApp(60000);
        AndroidSystem.run(2000);
        advance(180000);
        assertEquals(1, gdt("reward video show"));
        assertEquals(0, rewards());
    }

    /**
     * Checks that the full-screen video loads once at start and plays after 180 s. The next turn
     * reloads instead of playing, and a request from the game then plays the reloaded video.
     */
    @Test
    public void fullScreenVideoPlaysEveryIntervalAndReloadsWhenNotReady() throws Exception {
        AndroidSystem.startApp(60000);
        AndroidSystem.run(1000);
        assertEquals(1, stub("full-screen video load 30005"));
        advance(180000);  // FULL_SCREEN_VIDEO_SHOW_INTERNAL
        assertEquals(1, stub("full-screen video show 30005"));
        advance(180000);  // the next turn finds it used up: reloads instead of playing
        assertEquals(1, stub("full-screen video show 30005"));
        assertEquals(2, stub("full-screen video load 30005"));
        // The game's request plays the reloaded video, which brings the show count to 2.
        AdManager.post_show_full_video(0);
        AndroidSystem.run(1000);
        assertEquals(2, stub("full-screen video show 30005"));
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The 30 s windows run on the wall clock (System.currentTimeMillis), which the looper does not move. */
    private static void lastShows30sAgo() throws Exception {
        set(InterstitialAD.class, "last_show_time", System.currentTimeMillis() - 30001);
        set(NativeInterAd.class, "last_show_time", System.currentTimeMillis() - 30001);
    }

    /**
     * idleFor moves the looper's clock by ms in one step and runs every task that falls due.
     * Unlike AndroidSystem.run it does not sleep, so the app's other threads get no extra time.
     */
    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Matches text anywhere in the message. Counts are totals for the test so far, not deltas, so
     * tests compare against earlier counts.
     */
    private static int count(String tag, String text) {
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    /**
     * Because the match is by containment, a shorter text such as "interstitial show" counts shows
     * of every unit.
     */
    private static int stub(String text) {
        return count("AdUnion-stub", text);
    }

    private static int gdt(String text) {
        return count("GDT-stub", text);
    }

    /**
     * One reward is one UnityPlayer line sending UpdateReward 200 to Advertisement.
     */
    private static int rewards() {
        return count("UnityPlayer", "UnitySendMessage Advertisement UpdateReward 200");
    }

    /**
     * Gives 0 for views without a ColorDrawable background, so they match none of RED, BLUE or
     * WHITE.
     */
    private static int color(View v) {
        return v.getBackground() instanceof ColorDrawable ? ((ColorDrawable) v.getBackground()).getColor() : 0;
    }

    /**
     * Looks only at direct children, from the last added back, so the newest match wins; returns
     * null when none matches.
     */
    private static View last(ViewGroup g, Predicate<View> p) {
        for (int i = g.getChildCount() - 1; i >= 0; i--) {
            if (p.test(g.getChildAt(i))) {
                return g.getChildAt(i);
            }
        }
        return null;
    }

    /** NativeInterAd's white box on the decor view. */
    private static FrameLayout whiteBox(MainActivity main) {
        // The newest white child of the decor view, or null when there is none.
        return (FrameLayout) last((ViewGroup) main.getWindow().getDecorView(), c -> color(c) == Color.WHITE);
    }

    /** The ad container on the decor view (not the white box) holding an ad view of this colour. */
    private static FrameLayout withChild(MainActivity main, int adColor) {
        // Matches a FrameLayout with a direct child of adColor. White containers are left out
        // because the box also holds a blue ad and would otherwise be taken for the native banner.
        return (FrameLayout) last((ViewGroup) main.getWindow().getDecorView(), c -> c instanceof FrameLayout
                && color(c) != Color.WHITE && last((ViewGroup) c, v -> color(v) == adColor) != null);
    }

    /**
     * The last ImageView child, which these tests treat as the close button; null if there is
     * none.
     */
    private static View closeButton(FrameLayout box) {
        return last(box, v -> v instanceof ImageView);
    }
}
