/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: the ad loader.
 * Every load answers later on the main looper: an empty or null code id calls onError, any other id
 * gives one ad. Ad views are placeholders: orange with a white "Ad"; banner and express views have a
 * white "x" (content description "dislike") in the top right corner that opens the dislike dialog. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;

public class TTAdNative {
    static final String TAG = "TTAdStandIn";
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final int AD_COLOR = 0xFFE65100;
    /** A landing-page ad, never a download ad (TTAdConstant.INTERACTION_TYPE_DOWNLOAD). */
    static final int INTERACTION_TYPE = 3;
    static final int ERROR_NO_CODE_ID = -1;

    public interface SplashAdListener {
        void onError(int code, String message);
        void onTimeout();
        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface BannerAdListener {
        void onError(int code, String message);
        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface InteractionAdListener {
        void onError(int code, String message);
        void onInteractionAdLoad(TTInteractionAd ad);
    }

    public interface NativeAdListener {
        void onError(int code, String message);
        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
        void onRewardVideoCached();
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * The timeout argument is ignored and onTimeout is never called, unlike the real SDK, which
     * calls onTimeout when no splash ad arrives within that timeout.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        answer(slot, listener::onError, () -> listener.onSplashAdLoad(new TTSplashAd(
                placeholder(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, null))));
    }

    public void loadBannerAd(AdSlot slot, BannerAdListener listener) {
        answer(slot, listener::onError,
                () -> listener.onBannerAdLoad(new TTBannerAd(context, slot.imageWidth, slot.imageHeight)));
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, false);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, false);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, true);
    }

    public void loadInteractionAd(AdSlot slot, InteractionAdListener listener) {
        answer(slot, listener::onError, () -> listener.onInteractionAdLoad(new TTInteractionAd()));
    }

    public void loadNativeAd(AdSlot slot, NativeAdListener listener) {
        // The image URL points to a small PNG that this stub writes to the cache dir on the main
        // thread, not to a creative served by the real SDK.
        answer(slot, listener::onError, () -> listener.onNativeAdLoad(List.of(new TTNativeAd(writeImage(context)))));
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        // Loaded and cached are reported back to back in one posted task, with no video download
        // between them as in the real SDK.
        answer(slot, listener::onError, () -> {
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            listener.onFullScreenVideoCached();
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        answer(slot, listener::onError, () -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot.rewardName, slot.rewardAmount));
            listener.onRewardVideoCached();
        });
    }

    private void loadExpress(AdSlot slot, NativeExpressAdListener listener, boolean interstitial) {
        answer(slot, listener::onError, () -> listener.onNativeExpressAdLoad(List.of(new TTNativeExpressAd(
                context, slot.expressWidth, slot.expressHeight > 0 ? slot.expressHeight : slot.expressWidth / 2, interstitial))));
    }

    /**
     * No network request is made, so an empty or null code id is the only case that reaches
     * onError; in the real SDK, loads can also fail for network or no-fill reasons.
     */
    private static void answer(AdSlot slot, BiConsumer<Integer, String> onError, Runnable onLoad) {
        MAIN.post(() -> {
            if (slot.codeId == null || slot.codeId.isEmpty()) {
                onError.accept(ERROR_NO_CODE_ID, "empty code id");
            } else {
                onLoad.run();
            }
        });
    }

    static List<FilterWord> filterWords() {
        return Arrays.asList(new FilterWord("Not interested"), new FilterWord("Seen too often"));
    }

    /** The placeholder ad view; onDislike, when given, is the click of the "x" in its corner. */
    static View placeholder(Context context, int width, int height, View.OnClickListener onDislike) {
        FrameLayout view = new FrameLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        view.setBackgroundColor(AD_COLOR);
        TextView text = new TextView(context);
        text.setText("Ad");
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        view.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (onDislike != null) {
            TextView dislike = new TextView(context);
            dislike.setText("x");
            dislike.setTextColor(Color.WHITE);
            dislike.setContentDescription("dislike");
            dislike.setOnClickListener(onDislike);
            view.addView(dislike, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return view;
    }

    /** Writes the native ad's image, a small orange PNG, into the cache dir; gives its file:// URL. */
    private static String writeImage(Context context) {
        File file = new File(context.getCacheDir(), "pangle_stand_in_ad.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(AD_COLOR);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.w(TAG, "cannot write the ad image", e);
        }
        return Uri.fromFile(file).toString();
    }
}
