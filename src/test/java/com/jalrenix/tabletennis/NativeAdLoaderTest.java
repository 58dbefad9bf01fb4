/*
 * Checks that an ad loader tries each platform of a position in listed order, stops at the first
 * one that serves an ad, and otherwise reports a single error. Each case builds a loader from an
 * AdPositionMeta, either parsed from a comma-separated list of platform:id entries or looked up by
 * position id. It loads against a Robolectric activity, then drains the main looper so posted
 * callbacks have run before the recorded events are compared. Both listener kinds append short
 * strings to the shared events list. requests() reads the AdStats log tag to show which platforms
 * were asked.
 */
package com.jalrenix.tabletennis;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;
import com.elvatix.adunion.model.NativeAdSize;
import com.elvatix.adunion.nativead.NativeAdLoader;
import com.elvatix.adunion.rewardvideo.RewardVideoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: the AdUnion loaders try a position's platforms in order. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdLoaderTest {
    /**
     * Listener callbacks record here in arrival order; each check clears it first so only the
     * current load's events are compared.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @BeforeClass
    public static void serve() throws Exception {
        // Started once for the class, before any activity is built.
        AndroidSystem.startServer(new File("target"));
    }

    @Before
    public void activity() {
        // A fresh activity taken through setup (create, start, resume) for each test.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void nativeLoaderFallsThroughPlatformsThenReportsTheError() {
        // GDT (empty id) fails, Mintegral is tried next and serves the ad
        assertEquals(List.of("loaded"), loadNative(AdPositionMeta.parse("1", "gdt:,mobvista:p:u")));
        // ShadowLog was cleared by loadNative, so only this load's requests appear; their order
        // shows the empty-id entry was asked before the second one.
        assertEquals(List.of("gdt:", "mobvista:p:u"), requests());
        // every platform failed: the listener gets the last error, once
        assertEquals(List.of("error Native ad error: empty placement or unit id"),
                loadNative(AdPositionMeta.parse("1", "gdt:,mobvista::")));
        // An unknown platform name is not skipped silently: as the only entry, its error is the
        // one the listener gets.
        assertEquals(List.of("error ad platform foo is not supported"), loadNative(AdPositionMeta.parse("1", "foo:x")));
        // Looking up id 99999 through the activity gives the posId error rather than any
        // platform's error.
        assertEquals(List.of("error Can not load ad,please check the posId is correct"),
                loadNative(AdPositionMeta.get(activity, "99999")));
    }

    @Test
    public void rewardVideoLoaderFallsThroughAndPlaysTheLoadedOne() {
        // The first entry has an empty id and fails; the second has id r and supplies the video.
        RewardVideoLoader loader = new RewardVideoLoader(AdPositionMeta.parse("4", "gdt:,gdt:r"));
        loader.load(activity, rewardListener());
        idle();
        assertEquals(List.of("loaded"), events);
        // show plays the ad the second entry loaded; the expected order is show, complete, closed,
        // with no click.
        loader.show(activity);
        idle();
        assertEquals(List.of("loaded", "show", "complete", "closed"), events);

        events.clear();
        // Both loads are queued before one idle; the expected order puts the second loader's
        // failure first, so it must be reported before the first loader's.
        new RewardVideoLoader(AdPositionMeta.parse("4", "gdt:")).load(activity, rewardListener());
        new RewardVideoLoader(AdPositionMeta.get(activity, "99999")).load(activity, rewardListener());
        idle();
        assertEquals(List.of("failed Can not load ad,please check the posId is correct",
                "failed RewardVideo ad error 4001: empty position id"), events);
    }

    /**
     * Clears both events and the log, so the result and requests() cover this load only; it
     * returns a copy so later clears leave the returned list unchanged.
     */
    private List<String> loadNative(AdPositionMeta meta) {
        events.clear();
        ShadowLog.clear();
        new NativeAdLoader(meta).load(activity, new NativeAdSize(-1, -2), new AuNativeAdListener() {
            // A success reported without a view is recorded differently, so it fails the
            // comparison with "loaded".
            public void onNativeAdLoaded(View view) { events.add(view != null ? "loaded" : "null view"); }
            public void onNativeAdError(String errorMsg) { events.add("error " + errorMsg); }
            // Exposure, click and close are ignored, so the result holds only load outcomes.
            public void onNativeAdExposure() { }
            public void onNativeAdClicked() { }
            public void onNativeAdClosed() { }
        });
        idle();
        return new ArrayList<>(events);
    }

    private OnAuRewardVideoAdListener rewardListener() {
        return new OnAuRewardVideoAdListener() {
            public void onVideoAdLoaded() { events.add("loaded"); }
            public void onVideoAdShow() { events.add("show"); }
            public void onVideoAdFailed(String errorMsg) { events.add("failed " + errorMsg); }
            public void onVideoAdClicked() { events.add("clicked"); }
            public void onVideoAdClosed() { events.add("closed"); }
            public void onVideoAdComplete() { events.add("complete"); }
        };
    }

    /** The platforms asked for an ad, in order. */
    private static List<String> requests() {
        // Keeps messages that start with "request " and takes the second space-separated token,
        // e.g. "request mobvista:p:u" gives "mobvista:p:u".
        return ShadowLog.getLogsForTag("AdStats").stream().filter(l -> l.msg.startsWith("request "))
                .map(l -> l.msg.split(" ")[1]).collect(Collectors.toList());
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so callbacks posted by the loaders fire before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
