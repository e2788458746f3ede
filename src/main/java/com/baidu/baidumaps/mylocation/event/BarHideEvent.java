package com.baidu.baidumaps.mylocation.event;

/**
 * Hide the my-location card.
 */
public class BarHideEvent {
}
