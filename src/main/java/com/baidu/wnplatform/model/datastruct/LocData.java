package com.baidu.wnplatform.model.datastruct;

/** A location fix of walk/bike navigation: degrees, metres, m/s, degrees from north. */
public class LocData {
    public double longitude;
    public double latitude;
    public float accuracy;
    public float speed;
    public float direction;
    public long time;
}
