package com.baidu.baidumaps.track.model;

/** Footprint statistics: distances in metres (as text) by kind, the trip count, the row counts. */
public class TrackStatData {
    private String totalDistance;
    private String carDistance;
    private String walkDistance;
    private String recordDistance;
    private int naviTotalNum;
    private int localCount;
    private int cloudCount;
    private int pointCount;
    private int lineCount;

    public String getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(String totalDistance) {
        this.totalDistance = totalDistance;
    }

    public String getCarDistance() {
        return carDistance;
    }

    public void setCarDistance(String carDistance) {
        this.carDistance = carDistance;
    }

    public String getWalkDistance() {
        return walkDistance;
    }

    public void setWalkDistance(String walkDistance) {
        this.walkDistance = walkDistance;
    }

    public String getRecordDistance() {
        return recordDistance;
    }

    public void setRecordDistance(String recordDistance) {
        this.recordDistance = recordDistance;
    }

    /** The number of trips and recorded tracks. */
    public int getNaviTotalNum() {
        return naviTotalNum;
    }

    public void setNaviTotalNum(int naviTotalNum) {
        this.naviTotalNum = naviTotalNum;
    }

    /** Rows kept only on this device. */
    public int getLocalCount() {
        return localCount;
    }

    public void setLocalCount(int localCount) {
        this.localCount = localCount;
    }

    /** Rows kept in the cloud. */
    public int getCloudCount() {
        return cloudCount;
    }

    public void setCloudCount(int cloudCount) {
        this.cloudCount = cloudCount;
    }

    /** The number of footprint places. */
    public int getPointCount() {
        return pointCount;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    /** The number of trips and tracks. */
    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }
}
