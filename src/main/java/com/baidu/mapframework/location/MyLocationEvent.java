package com.baidu.mapframework.location;

/**
 * The address of the user's position has been found.
 */
public class MyLocationEvent {
    private final String myLocation;

    public MyLocationEvent(String myLocation) {
        this.myLocation = myLocation;
    }

    public String getMyLocation() {
        return myLocation;
    }
}
