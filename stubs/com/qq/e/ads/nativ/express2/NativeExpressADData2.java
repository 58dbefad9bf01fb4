/*
 * Stand-in for the GDT ad SDK (com.qq.e), not the real SDK: one loaded native express ad.
 * render() answers later with onRenderSuccess; the view is a blue placeholder saying "Ad".
 * It reports onExposed once when the view is first attached to a window, onClick when tapped.
 */
package com.qq.e.ads.nativ.express2;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class NativeExpressADData2 {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdEventListener listener;
    private TextView adView;
    private boolean exposed;

    NativeExpressADData2(Context context) {
        this.context = context;
    }

    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void render() {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            adView = new TextView(context);
            adView.setText("Ad");
            adView.setTextColor(Color.WHITE);
            adView.setGravity(Gravity.CENTER);
            adView.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
            adView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick();
                }
            });
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!exposed) {
                        exposed = true;
                        handler.post(() -> {
                            if (listener != null) {
                                listener.onExposed();
                            }
                        });
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            // Rendering always succeeds here, so onRenderFail and onAdClosed are never called. The
            // real SDK reports both.
            listener.onRenderSuccess();
        });
    }

    public View getAdView() {
        return adView;
    }

    public void destroy() {
        listener = null;
    }
}
