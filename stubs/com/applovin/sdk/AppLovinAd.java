/* Stand-in for the AppLovin SDK (com.applovin.sdk), not the real SDK: one loaded ad. */
package com.applovin.sdk;

public class AppLovinAd {
}
