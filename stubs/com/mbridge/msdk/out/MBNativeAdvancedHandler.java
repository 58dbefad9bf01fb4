/*
 * Stand-in for the Mintegral ad SDK (com.mbridge.msdk.out), not the real SDK: the native advanced ad.
 * load() answers later on the main looper: non-empty placement and unit ids load, an empty or null
 * one fails through onLoadFailed. The ad view group then holds a green placeholder saying "Ad"; it
 * reports onLogImpression once when first attached to a window, onClick when tapped.
 * The size, style and video settings are accepted and not used by the placeholder.
 */
package com.mbridge.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class MBNativeAdvancedHandler {
    private static final String TAG = "Mintegral-stub";

    private final Context context;
    private final String placementId;
    private final String unitId;
    private final MBridgeIds ids;
    private final FrameLayout adViewGroup;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativeAdvancedAdListener listener;
    private boolean exposed;

    public MBNativeAdvancedHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.placementId = placementId;
        this.unitId = unitId;
        this.ids = new MBridgeIds(placementId, unitId);
        adViewGroup = new FrameLayout(context);
        adViewGroup.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!exposed && adViewGroup.getChildCount() > 0) {
                    exposed = true;
                    handler.post(() -> {
                        if (listener != null) {
                            listener.onLogImpression(ids);
                        }
                    });
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setNativeViewSize(int width, int height) {
    }

    public void setCloseButtonState(MBMultiStateEnum state) {
    }

    public void setPlayMuteState(int state) {
    }

    public void autoLoopPlay(int mode) {
    }

    public void setViewElementStyle(JSONObject style) {
    }

    public ViewGroup getAdViewGroup() {
        return adViewGroup;
    }

    public void setAdListener(NativeAdvancedAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        Log.d(TAG, "native advanced load " + ids);
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (placementId == null || placementId.isEmpty() || unitId == null || unitId.isEmpty()) {
                listener.onLoadFailed(ids, "empty placement or unit id");
                return;
            }
            TextView adView = new TextView(context);
            adView.setText("Ad");
            adView.setTextColor(Color.WHITE);
            adView.setGravity(Gravity.CENTER);
            adView.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
            adView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(ids);
                }
            });
            adViewGroup.removeAllViews();
            adViewGroup.addView(adView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onLoadSuccessed(ids);
        });
    }

    /** The placeholder has no video to resume. */
    public void onResume() {
    }

    public void release() {
        listener = null;
    }
}
