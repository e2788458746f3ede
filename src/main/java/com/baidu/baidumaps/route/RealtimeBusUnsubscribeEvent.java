package com.baidu.baidumaps.route;

/** Asks the realtime bus map page to cancel the subscription of the station at position. */
public class RealtimeBusUnsubscribeEvent {
    public int position;
}
