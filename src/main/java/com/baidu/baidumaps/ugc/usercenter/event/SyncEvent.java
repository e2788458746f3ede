package com.baidu.baidumaps.ugc.usercenter.event;

import com.baidu.baidumaps.ugc.usercenter.data.CommonPlaceItem;

import java.util.List;

/**
 * Result of a common-address sync: type 0 automatic sync done, 1 automatic sync failed, 2 sync
 * done, 3 sync failed; datas holds the places the server sent.
 */
public class SyncEvent {
    public int type;
    public List<CommonPlaceItem> datas;
}
