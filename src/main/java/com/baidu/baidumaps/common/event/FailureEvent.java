/*
 * Failure event with a reason and a timeout flag. The one-argument constructor delegates with
 * timeout false, and neither field has a getter.
 */
package com.baidu.baidumaps.common.event;

/**
 * <i>FailureEvent</i>
 */
public class FailureEvent extends ErrorBase {

    private String reason;
    private boolean timeout;

    public FailureEvent(String mReason) {
        this(mReason, false);
    }

    public FailureEvent(String mReason, boolean timeout) {
        this.reason = mReason;
        this.timeout = timeout;
    }
}
