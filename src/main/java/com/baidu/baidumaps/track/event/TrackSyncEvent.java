package com.baidu.baidumaps.track.event;

/**
 * 足迹同步到新记录时发出的事件（我的位置卡片据此播放足迹 +1 动画）
 */
public class TrackSyncEvent {
}
