package com.baidu.navisdk.model.datastruct;

/** A compass reading: degrees on the three axes and its accuracy. */
public class SensorData {
    public float heading;
    public float pitch;
    public float roll;
    public int accuracy;
}
