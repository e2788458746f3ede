package com.baidu.baidumaps.common.event;

/**
 * Posted once per process, when the first page frame has drawn.
 */
public class FirstDrawEvent {
}
