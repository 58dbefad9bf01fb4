/* Stand-in for the Chartboost SDK (com.chartboost.sdk.Chartboost), not the real SDK: interstitials
 * only. cacheInterstitial asks shouldRequestInterstitial, then later caches (empty location ->
 * didFailToLoadInterstitial); showInterstitial shows a cached one (caching first if needed) as a
 * placeholder view over the activity (solid purple with the word "Ad") until onBackPressed closes it. */
package com.chartboost.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
    private static final String TAG = "Chartboost";

    private static Activity activity;
    private static ChartboostDelegate delegate = new ChartboostDelegate() { };
    private static final Set<String> cached = new HashSet<>();
    private static final Set<String> showWhenCached = new HashSet<>();
    private static View shownView;
    private static String shownLocation;

    private Chartboost() {
    }

    /** Starts afresh for this activity: nothing cached, nothing shown. */
    public static void startWithAppId(Activity a, String appId, String appSignature) {
        Log.i(TAG, "startWithAppId " + appId);
        activity = a;
        cached.clear();
        showWhenCached.clear();
        shownView = null;
        shownLocation = null;
    }

    public static void setDelegate(ChartboostDelegate d) {
        delegate = d;
    }

    public static void onCreate(Activity a) {
        activity = a;
    }

    public static void onStart(Activity a) {
        Log.i(TAG, "onStart");
    }

    public static void onResume(Activity a) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity a) {
        Log.i(TAG, "onPause");
    }

    public static void onStop(Activity a) {
        Log.i(TAG, "onStop");
    }

    public static void onDestroy(Activity a) {
        Log.i(TAG, "onDestroy");
        if (activity == a) {
            activity = null;
            shownView = null;
            shownLocation = null;
        }
    }

    /**
     * Caching succeeds on the next main-looper turn for any non-empty location, with no network
     * request, whereas the real SDK downloads an ad and can also fail for reasons such as no ad
     * found.
     */
    public static void cacheInterstitial(String location) {
        if (!delegate.shouldRequestInterstitial(location)) {
            return;
        }
        post(() -> {
            if (location == null || location.isEmpty()) {
                showWhenCached.remove(location);
                delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.INVALID_LOCATION);
                return;
            }
            cached.add(location);
            delegate.didCacheInterstitial(location);
            if (showWhenCached.remove(location)) {
                display(location);
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        return cached.contains(location);
    }

    public static void showInterstitial(String location) {
        if (!cached.contains(location)) {
            showWhenCached.add(location);
            cacheInterstitial(location);
            return;
        }
        post(() -> display(location));
    }

    /** Closes a shown interstitial and returns true; returns false when none is shown. */
    public static boolean onBackPressed() {
        if (shownView == null) {
            return false;
        }
        String location = shownLocation;
        ViewGroup parent = (ViewGroup) shownView.getParent();
        if (parent != null) {
            parent.removeView(shownView);
        }
        shownView = null;
        shownLocation = null;
        post(() -> {
            delegate.didDismissInterstitial(location);
            delegate.didCloseInterstitial(location);
        });
        return true;
    }

    /**
     * The ad here is a plain full-screen TextView laid over the activity's content rather than a
     * downloaded creative, and tapping it reports no click.
     */
    private static void display(String location) {
        if (activity == null || shownView != null || !cached.contains(location)
                || !delegate.shouldDisplayInterstitial(location)) {
            return;
        }
        cached.remove(location);
        TextView ad = new TextView(activity);
        ad.setText("Ad");
        ad.setTextColor(Color.WHITE);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.rgb(0x6A, 0x1B, 0x9A));
        ad.setClickable(true);
        activity.addContentView(ad, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        shownView = ad;
        shownLocation = location;
        Log.i(TAG, "interstitial shown at " + location);
        delegate.didDisplayInterstitial(location);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
