/* Stand-in for the Mintegral ad SDK (com.mbridge.msdk.out), not the real SDK: the ids an ad callback is about. */
package com.mbridge.msdk.out;

public class MBridgeIds {
    private final String placementId;
    private final String unitId;

    public MBridgeIds(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    @Override
    public String toString() {
        return placementId + ":" + unitId;
    }
}
