/*
 * Carries the AddrResult of an address search as an ErrorBase subtype. The constructor sets it and
 * getResult returns it.
 */
package com.baidu.baidumaps.common.event;

import com.baidu.platform.comapi.search.AddrResult;

/**
 * <i>AddrSearchFailure</i>
 */
public class AddrSearchFailure extends ErrorBase {

    private AddrResult result;

    public AddrSearchFailure(AddrResult result) {
        this.result = result;
    }

    public AddrResult getResult() {
        return result;
    }

}
