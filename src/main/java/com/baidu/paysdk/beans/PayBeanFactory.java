/*
 * Maps a numeric bean id to a newly built request bean for the pay pages, with each bean built
 * from the caller's context.
 */
package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;

/**
 * Makes the pay beans by id; the tag names the page that asks.
 */
public final class PayBeanFactory {
    public static final int BEAN_ID_DIRECT_PAY_CONTENT = 1;
    public static final int BEAN_ID_BIND_CARD = 4;
    public static final int BEAN_ID_PAY = 13;
    public static final int BEAN_ID_DISCOUNT_SELECT = 16;
    /**
     * Built eagerly when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final PayBeanFactory INSTANCE = new PayBeanFactory();

    public static PayBeanFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Builds a new bean on every call and caches none; any id other than 1, 4, 13 or 16 gives
     * null, so callers must check the result.
     */
    public BaseBean getBean(Context context, int beanId, String tag) {
        switch (beanId) {
            case BEAN_ID_DIRECT_PAY_CONTENT:
                return new DirectPayContentBean(context);
            case BEAN_ID_BIND_CARD:
                return new BindCardRequestBean(context);
            case BEAN_ID_PAY:
                return new PayBean(context);
            case BEAN_ID_DISCOUNT_SELECT:
                return new DiscountSelectBean(context);
            default:
                return null;
        }
    }
}
