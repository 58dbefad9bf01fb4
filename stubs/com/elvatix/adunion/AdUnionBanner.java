/*
 * Stand-in for the AdUnion SDK's banner format (com.elvatix.adunion), not the real SDK.
 * loadAd answers later on the main looper: a non-empty position id gives a red placeholder
 * view saying "Ad" (a tap reports onBannerClicked), an empty or null one fails through onBannerFailed.
 */
package com.elvatix.adunion;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.elvatix.adunion.listener.OnAuBannerAdListener;

public class AdUnionBanner {
    private static final String TAG = "AdUnion-stub";

    private final Activity activity;
    private final String posId;
    private final OnAuBannerAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AdUnionBanner(Activity activity, String posId, OnAuBannerAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        Log.d(TAG, "banner load " + posId);
        handler.post(() -> {
            if (posId == null || posId.isEmpty()) {
                listener.onBannerFailed("empty position id");
                return;
            }
            TextView view = new TextView(activity);
            view.setText("Ad");
            view.setTextColor(Color.WHITE);
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(Color.rgb(0xC6, 0x28, 0x28));
            view.setOnClickListener(v -> listener.onBannerClicked());
            listener.onBannerLoaded(view);
        });
    }
}
