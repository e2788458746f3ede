package com.baidu.baidumaps.indoormap.parking.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platform.comapi.MapSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remembers where the user parked: the building, the floor, the point and the time. The record
 * is kept after the car was picked up, marked as no longer parked, until the next parking.
 */
public final class ParkingManager {
    private static final String PREFS = "indoor_parking";
    private static final String KEY_RECORD = "record";

    /** One parking place. */
    public static class ParkingRecord {
        public final String buildingId;
        public final String floor;
        public final String name;
        public final int x;
        public final int y;
        public final long time;
        boolean parked;

        public ParkingRecord(String buildingId, String floor, String name, int x, int y, long time) {
            this.buildingId = buildingId;
            this.floor = floor;
            this.name = name;
            this.x = x;
            this.y = y;
            this.time = time;
            this.parked = true;
        }

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("building", buildingId).put("floor", floor)
                    .put("name", name).put("x", x).put("y", y).put("time", time)
                    .put("parked", parked);
        }

        static ParkingRecord fromJson(JSONObject json) {
            ParkingRecord record = new ParkingRecord(json.optString("building", null),
                    json.optString("floor", null), json.optString("name", null),
                    json.optInt("x"), json.optInt("y"), json.optLong("time"));
            record.parked = json.optBoolean("parked", true);
            return record;
        }
    }

    private static final ParkingManager INSTANCE = new ParkingManager();

    private ParkingManager() {
    }

    public static ParkingManager getInstance() {
        return INSTANCE;
    }

    /** The last parking place, or null when the user never parked. */
    public synchronized ParkingRecord getParkingRecord() {
        String text = prefs().getString(KEY_RECORD, null);
        if (text == null) {
            return null;
        }
        try {
            return ParkingRecord.fromJson(new JSONObject(text));
        } catch (JSONException e) {
            return null;
        }
    }

    /** True while the last parked car has not been picked up. */
    public synchronized boolean isCarParked() {
        ParkingRecord record = getParkingRecord();
        return record != null && record.parked;
    }

    public synchronized void park(ParkingRecord record) {
        record.parked = true;
        save(record);
    }

    /** Marks the car as picked up; the place stays remembered. */
    public synchronized void pickUp() {
        ParkingRecord record = getParkingRecord();
        if (record != null) {
            record.parked = false;
            save(record);
        }
    }

    private void save(ParkingRecord record) {
        try {
            prefs().edit().putString(KEY_RECORD, record.toJson().toString()).apply();
        } catch (JSONException ignore) {
            // Only strings and numbers go in; this does not happen.
        }
    }

    private static SharedPreferences prefs() {
        return MapSdk.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
