package com.baidu.location;

/**
 * How a LocationClient locates: coordinate type ("gcj02", "bd09ll", "bd09", "wgs84"), scan span
 * (0 = one fix, else ms between fixes), whether GPS may be used, and who asks.
 */
public class LocationClientOption {
    String coorType = "gcj02";
    int scanSpan;
    String addrType = "";
    String serviceName = "";
    boolean locationNotify;
    boolean openGps;
    String prodName = "";

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setLocationNotify(boolean notify) {
        this.locationNotify = notify;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public boolean isOpenGps() {
        return openGps;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }
}
