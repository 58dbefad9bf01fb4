/*
 * Stand-in for the GDT ad SDK (com.qq.e), not the real SDK: the native express loader.
 * loadAd answers later on the main looper: a non-empty position id gives that many ads,
 * an empty or null one fails through onNoAD.
 */
package com.qq.e.ads.nativ.express2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD2 {
    private static final String TAG = "GDT-stub";

    public interface AdLoadListener {
        void onLoadSuccess(List<NativeExpressADData2> list);

        void onNoAD(AdError adError);
    }

    private final Context context;
    private final String posId;
    private final AdLoadListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public NativeExpressAD2(Context context, String posId, AdLoadListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    /** The placeholder takes the size its container gives it. */
    public void setAdSize(int width, int height) {
    }

    public void loadAd(int count) {
        Log.d(TAG, "native express load " + posId);
        handler.post(() -> {
            if (posId == null || posId.isEmpty()) {
                listener.onNoAD(new AdError(4001, "empty position id"));
                return;
            }
            List<NativeExpressADData2> list = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                list.add(new NativeExpressADData2(context));
            }
            listener.onLoadSuccess(list);
        });
    }
}
