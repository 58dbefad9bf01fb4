/* Stand-in for the AppLovin SDK (com.applovin.sdk), not the real SDK: the click listener. */
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
