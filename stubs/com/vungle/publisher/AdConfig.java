/* Stand-in for the Vungle SDK (com.vungle.publisher), not the real SDK: per-play settings; the app passes none (null). */
package com.vungle.publisher;

public class AdConfig {
}
