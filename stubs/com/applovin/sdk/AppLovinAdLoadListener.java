/* Stand-in for the AppLovin SDK (com.applovin.sdk), not the real SDK: the load listener. */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
