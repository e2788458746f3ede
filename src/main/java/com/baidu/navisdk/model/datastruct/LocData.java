package com.baidu.navisdk.model.datastruct;

/** A location fix as guidance gets it: degrees, metres, km/h, degrees from north. */
public class LocData {
    public double longitude;
    public double latitude;
    public float accuracy;
    public float speed;
    public float direction;
    public long time;
    public int type;

    public boolean isValid() {
        return longitude != 0 || latitude != 0;
    }
}
