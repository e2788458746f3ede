package com.baidu.baidumaps.track.model;

/** One trip record; type 0 is a car navigation trip, held in its CarTrack. */
public class Track {
    private int type;
    private CarTrack carNavi;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public CarTrack getCarNavi() {
        return carNavi;
    }

    public void setCarNavi(CarTrack carNavi) {
        this.carNavi = carNavi;
    }
}
