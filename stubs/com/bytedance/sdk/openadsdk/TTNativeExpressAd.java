/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: an express
 * (template) ad. render() posts onRenderSuccess(placeholder view, width dp, height dp); a banner or
 * native express ad then posts onAdShow, an interstitial one posts onAdShow when
 * showInteractionExpressAd shows the view in a dialog (once per ad). The view's "x" opens the
 * dislike dialog: the one given to setDislikeDialog, or else the SDK one of setDislikeCallback. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;

public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String msg, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    private final View view;
    private final float width, height;
    private final boolean interstitial;
    private ExpressAdInteractionListener listener;
    private Dialog dislikeDialog;
    private TTAdDislike dislike;
    private boolean shown;

    TTNativeExpressAd(Context context, float width, float height, boolean interstitial) {
        float density = context.getResources().getDisplayMetrics().density;
        this.width = width;
        this.height = height;
        this.interstitial = interstitial;
        view = TTAdNative.placeholder(context, Math.round(width * density), Math.round(height * density), v -> {
            if (dislikeDialog != null) dislikeDialog.show();
            else if (dislike != null) dislike.showDislikeDialog();
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return TTAdNative.INTERACTION_TYPE;
    }

    public void setDownloadListener(TTAppDownloadListener listener) { }

    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo(TTAdNative.filterWords());
    }

    public void setDislikeDialog(Dialog dialog) {
        dislikeDialog = dialog;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislike = new TTAdDislike(activity, TTAdNative.filterWords());
        dislike.setDislikeInteractionCallback(callback);
    }

    public void render() {
        TTAdNative.MAIN.post(() -> {
            // Rendering always succeeds here; Pangle can call onRenderFail instead.
            if (listener != null) listener.onRenderSuccess(view, width, height);
        });
        if (!interstitial) {
            TTAdNative.MAIN.post(this::reportShow);
        }
    }

    public void showInteractionExpressAd(Activity activity) {
        if (shown) {
            Log.w(TTAdNative.TAG, "express ad already shown");
            return;
        }
        shown = true;
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.show();
        TTAdNative.MAIN.post(this::reportShow);
    }

    private void reportShow() {
        // onAdClicked is never called, since the placeholder takes no taps but the dislike one.
        if (listener != null) listener.onAdShow(view, TTAdNative.INTERACTION_TYPE);
    }

    public void destroy() {
        listener = null;
    }
}
