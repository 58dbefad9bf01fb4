/* Stand-in for the Mintegral ad SDK (com.mbridge.msdk.out), not the real SDK: a show/hide state. */
package com.mbridge.msdk.out;

public enum MBMultiStateEnum {
    positive
}
