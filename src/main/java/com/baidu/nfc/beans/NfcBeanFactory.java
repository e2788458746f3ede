/*
 * Maps each numeric bean id used by the bus-card pages to a new bean bound to the given context.
 * Callers cast the result to the bean type they expect, set its parameters and callback, and run
 * it.
 */
package com.baidu.nfc.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;

/**
 * Makes the bus-card beans by id; the tag names the page that asks.
 */
public final class NfcBeanFactory {
    private static final NfcBeanFactory INSTANCE = new NfcBeanFactory();

    public static NfcBeanFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Each call makes a new bean, so one bean serves one request. Ids not listed give null, and a
     * caller's cast then also yields null.
     */
    public BaseBean getBean(Context context, int beanId, String tag) {
        switch (beanId) {
            case 57345:
                return new LightApplyBean(context);
            case 57346:
                return new QueryAccountInfoBean(context);
            case 57347:
                return new SupportedCityBean(context);
            case 57348:
                return new CardCheckBean(context);
            case 57349:
                return new PayResultCheckBean(context);
            case 57350:
                return new OrderQueryIndexBean(context);
            case 57351:
                return new ReApplyOrderBean(context);
            case 57352:
                return new DeleteAccountInfoBean(context);
            case 57353:
                return new CardCmsBean(context);
            case 57355:
                return new PrePayCheckBean(context);
            case 57356:
                return new DischargeBean(context);
            case 57357:
                return new UpdateAccountInfoBean(context);
            default:
                return null;
        }
    }
}
