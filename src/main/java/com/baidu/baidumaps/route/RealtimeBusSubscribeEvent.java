package com.baidu.baidumaps.route;

/** Asks the realtime bus map page to subscribe the station at position. */
public class RealtimeBusSubscribeEvent {
    public int position;
}
