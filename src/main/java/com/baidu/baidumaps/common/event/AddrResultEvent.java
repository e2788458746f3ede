package com.baidu.baidumaps.common.event;

import com.baidu.platform.comapi.search.AddrResult;

/**
 * Finishes a reverse geocode with the address found. It is an AddrSearchFailure only in type, so
 * the listeners of AddrSearchFailure see every outcome and tell them apart by type.
 */
public class AddrResultEvent extends AddrSearchFailure {

    public AddrResultEvent(AddrResult result) {
        super(result);
    }
}
