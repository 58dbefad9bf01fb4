/* Stand-in for the AppLovin SDK (com.applovin.sdk), not the real SDK: the display listener. */
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
