/* Stand-in for the AppLovin SDK (com.applovin.sdk), not the real SDK: loadNextAd answers later on the main looper with a new ad (the calls carry no id, so they
 * always load). */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinAdService {
    AppLovinAdService() {
    }

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        Log.i("AppLovinSdk", "loadNextAd " + size);
        // Never fails here, unlike AppLovin.
        new Handler(Looper.getMainLooper()).post(() -> listener.adReceived(new AppLovinAd()));
    }
}
