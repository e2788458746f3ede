package com.baidu.mapframework.common.beans;

/**
 * 由第三方入口进入（粘性事件存在期间不做首次定位的跟随）
 */
public class ThirdEntryEvent {
}
