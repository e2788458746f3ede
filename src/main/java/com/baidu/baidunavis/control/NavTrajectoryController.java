package com.baidu.baidunavis.control;

import com.baidu.baidunavis.model.TrajectoryGPSData;
import com.baidu.baidunavis.model.TrajectorySummaryInfo;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Records the trajectory of a navigation or cruise: startRecord opens a record, the guidance adds
 * GPS points with addGPSData, endRecord closes it and works out its summary, which the track
 * pages then read and delete.
 */
public class NavTrajectoryController {
    private static NavTrajectoryController sInstance;

    private static class Record {
        TrajectorySummaryInfo summary = new TrajectorySummaryInfo();
        ArrayList<TrajectoryGPSData> points = new ArrayList<TrajectoryGPSData>();
        int type;
        long startMillis;
        double distanceMeters;
        boolean finished;
    }

    private final Map<String, Record> mRecords = new LinkedHashMap<String, Record>();
    private String mCurrentUUID;
    private String mTrackKeyUrl;

    public static synchronized NavTrajectoryController getInstance() {
        if (sInstance == null) {
            sInstance = new NavTrajectoryController();
        }
        return sInstance;
    }

    /**
     * Opens a record. uuid may be empty, then one is made. type: 2 navigation, 3 cruise.
     */
    public synchronized int startRecord(String uuid, String startName, int type, boolean recordGps,
            boolean isCruise) {
        Record r = new Record();
        String id = (uuid == null || uuid.length() == 0) ? UUID.randomUUID().toString().replace("-", "") : uuid;
        r.summary.mUUID = id;
        r.summary.mStartAddr = startName;
        r.summary.mCreateTime = System.currentTimeMillis() / 1000;
        r.type = type;
        r.startMillis = System.currentTimeMillis();
        mRecords.put(id, r);
        mCurrentUUID = id;
        return 0;
    }

    /** Fills in the start name of the record when it was opened without one. */
    public synchronized void checkRecordStartName(GeoPoint startPoint, String startName, String uuid) {
        Record r = uuid == null ? null : mRecords.get(uuid);
        if (r != null && (r.summary.mStartAddr == null || r.summary.mStartAddr.length() == 0)) {
            r.summary.mStartAddr = startName;
        }
    }

    /** Appends a point to the open record. */
    public synchronized void addGPSData(TrajectoryGPSData data) {
        Record r = mCurrentUUID == null ? null : mRecords.get(mCurrentUUID);
        if (r == null || r.finished || data == null) {
            return;
        }
        if (!r.points.isEmpty()) {
            TrajectoryGPSData last = r.points.get(r.points.size() - 1);
            r.distanceMeters += distance(last.mLatitude, last.mLongitude, data.mLatitude, data.mLongitude);
            r.summary.mDistance = (int) r.distanceMeters;
        }
        if (data.mSpeed > r.summary.mMaxSpeed) {
            r.summary.mMaxSpeed = data.mSpeed;
        }
        r.points.add(data);
    }

    /** Closes the open record with the given end name. */
    public synchronized int endRecord(String endName, boolean arrived, Boolean startWalkNavi) {
        Record r = mCurrentUUID == null ? null : mRecords.get(mCurrentUUID);
        if (r == null) {
            return -1;
        }
        r.summary.mEndAddr = endName;
        r.summary.mDuration = (int) ((System.currentTimeMillis() - r.startMillis) / 1000);
        r.summary.mAveSpeed = r.summary.mDuration > 0 ? r.summary.mDistance * 3.6 / r.summary.mDuration : 0;
        r.finished = true;
        return 0;
    }

    public int endRecord(String endName, boolean arrived, boolean startWalkNavi) {
        return endRecord(endName, arrived, Boolean.valueOf(startWalkNavi));
    }

    public synchronized String getCurrentUUID() {
        return mCurrentUUID;
    }

    /** The summary of the last closed record, or null. */
    public synchronized TrajectorySummaryInfo getCurrentTrajectorySummaryInfo() {
        Record r = mCurrentUUID == null ? null : mRecords.get(mCurrentUUID);
        return r != null && r.finished ? r.summary : null;
    }

    public synchronized TrajectorySummaryInfo getTrajectoryById(String uuid) {
        Record r = uuid == null ? null : mRecords.get(uuid);
        return r == null ? null : r.summary;
    }

    public synchronized ArrayList<TrajectoryGPSData> getTrajectoryGPSList(String uuid) {
        Record r = uuid == null ? null : mRecords.get(uuid);
        return r == null ? null : new ArrayList<TrajectoryGPSData>(r.points);
    }

    public synchronized boolean delete(String uuid) {
        if (uuid != null && uuid.equals(mCurrentUUID)) {
            mCurrentUUID = null;
        }
        return uuid != null && mRecords.remove(uuid) != null;
    }

    /** The key under which the last trajectory was uploaded for POI correction, or null. */
    public synchronized String getTrackKeyUrl() {
        return mTrackKeyUrl;
    }

    public synchronized void setTrackKeyUrl(String key) {
        mTrackKeyUrl = key;
    }

    /** Metres between two points on a sphere (haversine). */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double r = 6378137.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
