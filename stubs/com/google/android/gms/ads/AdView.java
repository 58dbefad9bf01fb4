/* Stand-in for Google Mobile Ads, old API (com.google.android.gms.ads), not the real SDK: a banner
 * view; loadAd later puts in a placeholder (solid teal with the word "Ad") of the set size. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private static final String TAG = "AdView";
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    /**
     * A later call replaces the size here, whereas the real AdView throws IllegalStateException
     * once a size is set.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // An unset id or size only logs here; the real loadAd throws instead.
            if (adUnitId == null || adUnitId.isEmpty() || adSize == null) {
                Log.w(TAG, "banner failed to load: no ad unit id or size");
                return;
            }
            TextView ad = new TextView(getContext());
            ad.setText("Ad");
            ad.setTextColor(Color.WHITE);
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(Color.rgb(0x00, 0x83, 0x8F));
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = adSize.widthDp < 0 ? metrics.widthPixels : Math.round(adSize.widthDp * metrics.density);
            int height = Math.round(adSize.heightDp * metrics.density);
            removeAllViews();
            addView(ad, new LayoutParams(width, height));
            Log.i(TAG, "banner loaded: " + adUnitId);
        });
    }
}
