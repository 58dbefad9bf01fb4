package com.elvatix.adunion.core.model;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * An AdUnion position id and the ad platforms that serve it, in the order they are tried.
 * The settings come from the app's assets file {@value #ASSET_FILE}, read once, one line per
 * position: {@code 30003=gdt:<gdt position id>,mobvista:<placementId>:<unitId>}.
 */
public class AdPositionMeta {
    private static final String TAG = "AdPositionMeta";
    public static final String ASSET_FILE = "adunion_positions.properties";

    /**
     * Null until the first get(); after that it is filled once and never reread.
     */
    private static Map<String, AdPositionMeta> positions;

    private final String positionId;
    private final List<AdPosition> platforms;

    public AdPositionMeta(String positionId, List<AdPosition> platforms) {
        this.positionId = positionId;
        // Copied and wrapped, so callers can neither change this list nor affect it by changing
        // the one they passed.
        this.platforms = Collections.unmodifiableList(new ArrayList<>(platforms));
    }

    public String getPositionId() {
        return positionId;
    }

    public List<AdPosition> getPlatforms() {
        return platforms;
    }

    /**
     * The meta of an AdUnion position id from the assets settings, or null for an unknown id.
     */
    public static synchronized AdPositionMeta get(Context context, String positionId) {
        if (positions == null) {
            positions = read(context);
        }
        // A null id returns null without a map lookup.
        return positionId == null ? null : positions.get(positionId);
    }

    /**
     * Parses one settings value: comma separated entries "name:id" or "name:placementId:id".
     */
    public static AdPositionMeta parse(String positionId, String value) {
        List<AdPosition> list = new ArrayList<>();
        for (String entry : value.split(",")) {
            // Limit -1 keeps a trailing empty part, so "mobvista:p1:" keeps p1 as the placement
            // with an empty id instead of reading p1 as the id.
            String[] parts = entry.trim().split(":", -1);
            // Skips empty entries, such as a leading comma, two commas in a row, or an entry like
            // ":123".
            if (parts[0].isEmpty()) {
                continue;
            }
            // The id is always the last part: "gdt:123" and "mobvista:p1:u1" both take it from the
            // end, and a bare name gets "".
            String id = parts.length > 1 ? parts[parts.length - 1].trim() : "";
            String placementId = parts.length > 2 ? parts[1].trim() : "";
            list.add(new AdPosition(parts[0].trim(), id, placementId));
        }
        return new AdPositionMeta(positionId, list);
    }

    private static Map<String, AdPositionMeta> read(Context context) {
        Map<String, AdPositionMeta> map = new HashMap<>();
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(ASSET_FILE)) {
            properties.load(in);
        } catch (IOException e) {
            Log.e(TAG, "can not read " + ASSET_FILE, e);
        }
        for (String key : properties.stringPropertyNames()) {
            map.put(key, parse(key, properties.getProperty(key)));
        }
        Log.i(TAG, "ad positions: " + map.keySet());
        return map;
    }

    @Override
    public String toString() {
        return positionId + "=" + platforms;
    }
}
