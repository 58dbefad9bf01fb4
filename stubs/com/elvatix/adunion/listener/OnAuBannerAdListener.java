/* Stand-in for the AdUnion SDK's banner format (com.elvatix.adunion), not the real SDK: banner callbacks. */
package com.elvatix.adunion.listener;

import android.view.View;

public interface OnAuBannerAdListener {
    void onBannerLoaded(View bannerView);

    void onBannerFailed(String msg);

    void onBannerClicked();

    void onBannerClosed();
}
