package com.baidu.nplatform.comapi.basestruct;

/** The state of the navigation map: centre (Mercator), level, rotation, overlooking, offsets. */
public class MapStatus {
    public double _CenterPtX;
    public double _CenterPtY;
    public float _Level = 16f;
    public int _Rotation;
    public int _Overlooking;
    /** Screen offset of the map centre from the view's centre, in pixels. */
    public long _Xoffset;
    public long _Yoffset;

    public MapStatus copy() {
        MapStatus s = new MapStatus();
        s._CenterPtX = _CenterPtX;
        s._CenterPtY = _CenterPtY;
        s._Level = _Level;
        s._Rotation = _Rotation;
        s._Overlooking = _Overlooking;
        s._Xoffset = _Xoffset;
        s._Yoffset = _Yoffset;
        return s;
    }
}
