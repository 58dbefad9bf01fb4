/*
 * Robolectric tests of MainActivity on the Pangle path. Each test resets static ad flags and
 * initialises Unity Ads and Vungle with empty arguments, then launches the app through
 * AndroidSystem. It calls the game's methods on the activity and checks ShadowLog lines, toasts,
 * started intents and the views under android.R.id.content. The helpers map log lines, tag by tag,
 * to the network that showed an ad, and count rewards by the UnityPlayer UpdateReward line.
 */
package com.jalrenix.tabletennis;

import android.content.Intent;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.ads.AdView;
import com.google.chuanshanjia_utils.AdManager;
import com.google.chuanshanjia_utils.Params;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3: the game's calls on MainActivity, the back key and the lifecycle forwarding. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * isAdPlayable is asked about this placement, so it must be the id the activity loads for
     * Vungle's rewarded video.
     */
    private static final String REWARDED = "YOUR_VUNGLE_REWARDED_PLACEMENT_ID";
    private MainActivity main;

    @BeforeClass
    public static void serve() throws Exception {
        AndroidSystem.startServer(new File("target"));
    }

    @Before
    public void start() throws Exception {
        Params.need_block_ad = false; // Pangle runtime
        Params.launchPause = false;
        // Set before startApp, since startApp runs the launch and the first resume.
        AdManager.resume_splash_ad_showed = true;
        // The ad SDKs' state lives for the process; a fresh process has no Unity Ads or Vungle ad yet.
        UnityAds.initialize(null, "", new IUnityAdsListener() {
            public void onUnityAdsReady(String id) { }
            public void onUnityAdsStart(String id) { }
            public void onUnityAdsFinish(String id, UnityAds.FinishState s) { }
            public void onUnityAdsError(UnityAds.UnityAdsError e, String m) { }
        });
        VunglePub.getInstance().init(null, "", new String[0], new VungleInitListener() {
            public void onSuccess() { }
            public void onFailure(Throwable t) { }
        });
        // Allows up to 60 s of looper time for the splash activity to open MainActivity; null
        // means it never came up.
        main = AndroidSystem.startApp(60000);
        assertNotNull("MainActivity did not come up", main);
        AndroidSystem.run(1000);
    }

    /**
     * Checks that InitAdsInGame makes Unity Ads, Vungle and AppLovin ready, and that a second call
     * initialises none of them again.
     */
    @Test
    public void initAdsInGameStartsTheVideoNetworksOnce() {
        assertFalse(UnityAds.isReady("rewardedVideo"));
        assertFalse(VunglePub.getInstance().isAdPlayable(REWARDED));
        main.InitAdsInGame();
        AndroidSystem.run(500);
        assertTrue(UnityAds.isReady("rewardedVideo") && UnityAds.isReady("video"));
        assertTrue(VunglePub.getInstance().isAdPlayable(REWARDED));
        assertEquals(1, logs("AppLovinSdk", "initializeSdk"));

        // The second call must leave each network ready and keep each init log count at one.
        main.InitAdsInGame();
        assertTrue("a later call re-initialised Unity Ads", UnityAds.isReady("rewardedVideo"));
        assertTrue("a later call re-initialised Vungle", VunglePub.getInstance().isAdPlayable(REWARDED));
        AndroidSystem.run(500);
        // The counts are read after another 500 ms, so a second init posted to the looper would
        // still be counted.
        assertEquals(1, logs("UnityAds", "initialize"));
        assertEquals(1, logs("AppLovinSdk", "initializeSdk"));
        assertEquals(1, logs("VunglePub", "init "));
    }

    /**
     * Turns as the calls show: 1 Unity Ads (falls through to AdMob), 2 AppLovin, 3 Vungle, 4
     * AdMob, 5 Unity Ads, 6 AppLovin. watchVideo checks one video and one reward per call.
     */
    @Test
    public void rewardedVideoRotatesWithFallThroughAndRewardsOncePerVideo() {
        // Before InitAdsInGame only AdMob is ready: call 1 (Unity Ads' turn) falls through to it.
        assertEquals("AdMob", watchVideo());
        main.InitAdsInGame();
        AndroidSystem.run(500);
        assertEquals("AppLovin", watchVideo());
        assertEquals("Vungle", watchVideo());
        assertEquals("AdMob", watchVideo());
        assertEquals("UnityAds", watchVideo());
        assertEquals("AppLovin", watchVideo()); // reloaded after it was hidden
    }

    @Test
    public void rewardedVideoWithNothingReadyShowsToast() {
        main.ShowRewardedVideo(); // AdMob's video is used up, its reload not yet answered
        // The second call finds nothing ready and must show the toast.
        main.ShowRewardedVideo();
        assertEquals("Videos could not be shown right now. Please try again later.",
                ShadowToast.getTextOfLatestToast());
        AndroidSystem.run(500);
        // Only the first call's video gives a reward, once the looper has run.
        assertEquals(1, rewards());
    }

    /**
     * Checks interstitial turns across eight calls with fall-through, and that no interstitial
     * gives a reward.
     */
    @Test
    public void interstitialRotatesWithFallThrough() {
        main.InitAdsInGame();
        AndroidSystem.run(500);
        main.onBackPressed(); // closes the start's Chartboost interstitial
        // 1: AdMob. 2: Chartboost has none cached (it caches one), AdMob is used up -> Unity Ads.
        assertEquals(Arrays.asList("AdMob", "UnityAds"), interstitials(2));
        // Call 3: AdMob again.
        assertEquals(Arrays.asList("AdMob"), interstitials(1));
        assertEquals(Arrays.asList("UnityAds"), interstitials(1)); // 4: first video turn
        // Calls 5 and 6: AdMob, then Chartboost with the interstitial it cached on call 2; the
        // back press after them closes it.
        assertEquals(Arrays.asList("AdMob", "Chartboost"), interstitials(2));
        main.onBackPressed();
        assertEquals(Arrays.asList("AdMob", "AppLovin"), interstitials(2)); // 8: second video turn
        assertEquals("an interstitial gave a reward", 0, rewards());
    }

    /**
     * Checks the two AdMob views, found by gravity: the top bar starts visible with its loaded ad
     * and the centred rect starts gone, and the four calls swap them and swap them back.
     */
    @Test
    public void admobBarAndRectChangeVisibility() {
        AdView bar = adView(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        AdView rect = adView(Gravity.CENTER);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(1, bar.getChildCount()); // the loaded ad
        assertEquals(View.GONE, rect.getVisibility());
        main.ShowAdmobRect();
        main.HideAdmobBar();
        AndroidSystem.run(100);
        assertEquals(View.VISIBLE, rect.getVisibility());
        assertEquals(View.GONE, bar.getVisibility());
        main.ShowAdmobBar();
        main.HideAdmobRect();
        AndroidSystem.run(100);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, rect.getVisibility());
    }

    /**
     * Checks that ShowRateApp starts an ACTION_VIEW intent for the app's market page. Earlier
     * started intents are cleared first, so the next one read is this one.
     */
    @Test
    public void rateAppOpensTheStorePage() {
        shadowOf(main).clearNextStartedActivities();
        main.ShowRateApp();
        AndroidSystem.run(100);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.jalrenix.tabletennis", intent.getDataString());
    }

    /**
     * Checks that FlurryLogEvent records the event in Flurry's frame files.
     */
    @Test
    public void flurryLogEventRecordsTheModeEvent() throws Exception {
        // The real Flurry streams its frames (event names in Base64) to files in the data dir of the app
        // it first started with in this process; in a JVM shared by tests that can be an earlier test's
        // data dir, so all of them are searched, for a mode value no other run uses.
        int mode = 1000 + new java.util.Random().nextInt(1_000_000);
        // The exact Base64 form of the event name that the frames must contain; NO_WRAP keeps it
        // on one line, as it is inside the JSON.
        String name = Base64.encodeToString(("choose mode -----------" + mode).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        main.FlurryLogEvent(mode);
        boolean found = false;
        // Polls up to 100 times with 100 ms of wall time and 100 ms of looper time each, giving
        // Flurry's own threads about 10 s to write.
        for (int i = 0; i < 100 && !found; i++) {
            Thread.sleep(100);
            AndroidSystem.run(100);
            // Three getParentFile calls climb from the files dir to the directory whose
            // robolectric-* entries flurryFrames searches.
            found = flurryFrames(main.getFilesDir().getParentFile().getParentFile().getParentFile(), 0)
                    .contains("\"fl.event.name\":\"" + name + "\"");
        }
        assertTrue("Flurry did not record the event", found);
    }

    /**
     * Checks the back key: the first press removes the Chartboost view shown at start and leaves
     * the activity running, and the second press finishes it.
     */
    @Test
    public void backClosesChartboostFirstThenFinishes() {
        View ad = chartboostView();
        assertNotNull("the first onStart shows a Chartboost interstitial", ad);
        pressBack();
        // The view counts as removed once it has no parent.
        assertNull(ad.getParent());
        assertFalse(main.isFinishing());
        pressBack();
        assertTrue(main.isFinishing());
    }

    /**
     * Checks that pause and resume set and clear Params.launchPause and reach Chartboost, Vungle
     * and AdMob's rewarded video exactly once each.
     */
    @Test
    public void pauseAndResumeReachAdManagerAndSdks() {
        // The log is cleared first, so only this pause and resume are counted.
        ShadowLog.clear();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        assertTrue(Params.launchPause);
        assertEquals(Arrays.asList(1, 1, 1),
                Arrays.asList(logs("Chartboost", "onPause"), logs("VunglePub", "onPause"), logs("RewardedVideoAd", "pause")));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertFalse(Params.launchPause);
        assertEquals(Arrays.asList(1, 1, 1),
                Arrays.asList(logs("Chartboost", "onResume"), logs("VunglePub", "onResume"), logs("RewardedVideoAd", "resume")));
    }

    // --- helpers ---

    /** Calls ShowRewardedVideo, lets the video play, and returns the network that showed it; checks one reward. */
    private String watchVideo() {
        // Clearing the log makes shown() and rewards() count only this call.
        ShadowLog.clear();
        main.ShowRewardedVideo();
        AndroidSystem.run(500);
        List<String> shown = shown();
        // Exactly one network per call, so a fall-through that showed two videos fails here.
        assertEquals("one video per call: " + shown, 1, shown.size());
        assertEquals("one reward per video", 1, rewards());
        return shown.get(0);
    }

    /**
     * Makes the given number of calls back to back, runs the looper once, and returns the networks
     * in log order.
     */
    private List<String> interstitials(int calls) {
        ShadowLog.clear();
        for (int i = 0; i < calls; i++) {
            main.ShowInterstitial();
        }
        AndroidSystem.run(500);
        return shown();
    }

    /** The networks that showed an ad since the log was cleared, in order. */
    private static List<String> shown() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            String m = item.msg;
            // Show lines that say not ready are skipped, so only a real Unity Ads show counts.
            if ("UnityAds".equals(item.tag) && m.startsWith("show ") && !m.contains("not ready")) out.add("UnityAds");
            if ("AppLovinIncentivized".equals(item.tag) && m.equals("show")) out.add("AppLovin");
            if ("AppLovinInterstitial".equals(item.tag) && m.equals("showAndRender")) out.add("AppLovin");
            if ("VunglePub".equals(item.tag) && m.startsWith("playAd") && !m.contains("not playable")) out.add("Vungle");
            // AdMob's rewarded and interstitial tags both count as AdMob, unless the line says not
            // loaded.
            if (("RewardedVideoAd".equals(item.tag) || "InterstitialAd".equals(item.tag)) && m.startsWith("show") && !m.contains("not loaded")) out.add("AdMob");
            // Only the interstitial shown at the Default location counts for Chartboost.
            if ("Chartboost".equals(item.tag) && m.equals("interstitial shown at Default")) out.add("Chartboost");
        }
        return out;
    }

    private static int rewards() {
        return logs("UnityPlayer", "UnitySendMessage Advertisement UpdateReward 200");
    }

    /**
     * Matches by prefix, so "init " with its trailing space does not also count lines that start
     * with "initialize".
     */
    private static int logs(String tag, String prefix) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) n++;
        }
        return n;
    }

    /**
     * Looks for an AdView among the direct content children whose FrameLayout gravity equals the
     * given value exactly. It throws AssertionError, so a missing view fails the test with the
     * gravity in the message.
     */
    private AdView adView(int gravity) {
        ViewGroup content = main.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            if (v instanceof AdView && ((FrameLayout.LayoutParams) v.getLayoutParams()).gravity == gravity) {
                return (AdView) v;
            }
        }
        throw new AssertionError("no AdMob view with gravity " + gravity);
    }

    /**
     * Takes the first clickable content child that is neither an AdView nor the UnityPlayer to be
     * the Chartboost view; null when there is none.
     */
    private View chartboostView() {
        ViewGroup content = main.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            if (!(v instanceof AdView) && !(v instanceof com.unity3d.player.UnityPlayer) && v.isClickable()) {
                return v;
            }
        }
        return null;
    }

    /**
     * Sends key down, then key up, as a real press does, then runs the looper so the press takes
     * effect.
     */
    private void pressBack() {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AndroidSystem.run(100);
    }

    /** The contents of Flurry's frame files under the robolectric-* data dirs in tmp. */
    private static String flurryFrames(File dir, int depth) {
        StringBuilder all = new StringBuilder();
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            // At the top level only robolectric-* entries are entered; below it every entry is.
            if (depth == 0 && !f.getName().startsWith("robolectric-")) continue;
            // Descends at most 7 levels below the starting directory.
            if (f.isDirectory() && depth < 7) {
                all.append(flurryFrames(f, depth + 1));
            } else if (f.isFile() && f.getPath().contains("/.fstreaming/")) {
                try {
                    all.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1));
                } catch (java.io.IOException gone) {
                    // another run's data dir, removed meanwhile
                }
            }
        }
        return all.toString();
    }
}
