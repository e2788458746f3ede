package com.baidu.baidumaps.common.event;

import com.baidu.platform.comapi.search.BusDetailResult;

/**
 * <i>BusLineEvent</i>
 */
public class BusLineEvent extends MessageEvent {

    /**
     * Public and mutable. The message text comes from MessageEvent.
     */
    public BusDetailResult.OneLineInfo lineInfo;

    /**
     * The bus line detail JSON the line overlay draws.
     */
    public String json;

}
