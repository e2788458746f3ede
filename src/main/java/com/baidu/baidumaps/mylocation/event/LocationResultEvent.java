package com.baidu.baidumaps.mylocation.event;

import android.view.MotionEvent;

/**
 * A map gesture that closed the my-location card, handed on to the location button.
 */
public class LocationResultEvent {
    public final MotionEvent wrappedEvent;

    public LocationResultEvent(MotionEvent wrappedEvent) {
        this.wrappedEvent = wrappedEvent;
    }
}
