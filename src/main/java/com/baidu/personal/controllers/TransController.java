/*
 * Offers one static check: it queries the transaction records endpoint by order number and reports
 * through the callback whether the matching record's status is 2. Each response, success or
 * failure, leads to exactly one onResult call.
 */
package com.baidu.personal.controllers;

import android.content.Context;

import com.baidu.personal.model.TransRecord;
import com.baidu.wallet.core.beans.IBeanResponseCallback;
import com.baidu.wallet.core.beans.SimpleBean;

/**
 * Asks the wallet server whether an order of the records is paid now.
 */
public final class TransController {
    public interface ResultCallback {
        void onResult(boolean success);
    }

    private TransController() {
    }

    public static void verifyPayResult(Context context, final String orderNo, final ResultCallback callback) {
        SimpleBean bean = new SimpleBean(context, SimpleBean.BEAN_ID_TRANS_RECORDS, "/_u/wireless/trans_records", TransRecord.Page.class);
        bean.put("order_no", orderNo);
        bean.setResponseCallback(new IBeanResponseCallback() {
            public void onBeanExecSuccess(int beanId, Object response, String message) {
                TransRecord.Page page = (TransRecord.Page) response;
                // The first record with the same order number decides. A missing page, no such
                // record or a null order number all give false.
                if (page != null && page.records != null) {
                    for (TransRecord r : page.records) {
                        if (orderNo != null && orderNo.equals(r.order_no)) {
                            callback.onResult(r.pay_status == 2);
                            return;
                        }
                    }
                }
                callback.onResult(false);
            }

            // A failed request counts as not paid.
            public void onBeanExecFailure(int beanId, int errorCode, String errorMessage) {
                callback.onResult(false);
            }
        });
        bean.execBean();
    }
}
