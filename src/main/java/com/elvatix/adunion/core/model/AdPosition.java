package com.elvatix.adunion.core.model;

/**
 * One ad network's slot behind an AdUnion position: the network name ("gdt", "mobvista") and
 * the network's own ids. For GDT positionId is the GDT position id and placementId is empty;
 * for Mintegral positionId is the unit id and placementId the placement id.
 */
public class AdPosition {
    public final String platformName;
    public final String positionId;
    public final String placementId;

    public AdPosition(String platformName, String positionId, String placementId) {
        this.platformName = platformName;
        this.positionId = positionId;
        this.placementId = placementId;
    }

    @Override
    public String toString() {
        // A null or empty placementId is left out: "gdt:123" rather than "gdt::123".
        if (placementId == null || placementId.isEmpty()) {
            return platformName + ":" + positionId;
        }
        // Placement comes before id, as in the settings line: "mobvista:p1:u1".
        return platformName + ":" + placementId + ":" + positionId;
    }
}
