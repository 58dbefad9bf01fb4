/* Stand-in for the Vungle SDK (com.vungle.publisher), not the real SDK: one instance. init answers later
 * on the main looper (empty app id -> onFailure); loadAd later makes a placement playable
 * (onAdAvailabilityUpdate true; empty placement or no init -> false); playAd uses it up and runs
 * onAdStart -> onAdEnd(successful view, no click). */
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VunglePub {
    private static final String TAG = "VunglePub";
    private static final VunglePub INSTANCE = new VunglePub();

    private final List<VungleAdEventListener> listeners = new ArrayList<>();
    private final Set<String> playable = new HashSet<>();
    private boolean initialized;

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    /** Starts afresh: no listener, nothing playable. */
    public void init(Context context, String appId, String[] placements, VungleInitListener listener) {
        initialized = false;
        listeners.clear();
        playable.clear();
        post(() -> {
            if (appId == null || appId.isEmpty()) {
                listener.onFailure(new IllegalArgumentException("empty app id"));
                return;
            }
            initialized = true;
            Log.i(TAG, "init " + appId + " " + Arrays.toString(placements));
            listener.onSuccess();
        });
    }

    public void clearAndSetEventListeners(VungleAdEventListener... newListeners) {
        listeners.clear();
        listeners.addAll(Arrays.asList(newListeners));
    }

    public void clearEventListeners() {
        listeners.clear();
    }

    public void loadAd(String placement) {
        post(() -> {
            boolean available = initialized && placement != null && !placement.isEmpty();
            if (available) {
                playable.add(placement);
            }
            for (VungleAdEventListener l : new ArrayList<>(listeners)) {
                l.onAdAvailabilityUpdate(placement, available);
            }
        });
    }

    public boolean isAdPlayable(String placement) {
        return playable.contains(placement);
    }

    /**
     * The config is ignored here. The real SDK applies the given AdConfig settings to that play.
     */
    public void playAd(String placement, AdConfig config) {
        if (!playable.remove(placement)) {
            Log.w(TAG, "playAd " + placement + ": not playable");
            post(() -> {
                for (VungleAdEventListener l : new ArrayList<>(listeners)) {
                    l.onUnableToPlayAd(placement, "not playable");
                }
            });
            return;
        }
        Log.i(TAG, "playAd " + placement);
        post(() -> {
            List<VungleAdEventListener> current = new ArrayList<>(listeners);
            for (VungleAdEventListener l : current) {
                l.onAdStart(placement);
            }
            for (VungleAdEventListener l : current) {
                l.onAdEnd(placement, true, false);
            }
        });
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
