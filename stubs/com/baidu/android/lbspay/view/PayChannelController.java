/* Stand-in for the aggregated-pay SDK's channel controller callbacks. */
package com.baidu.android.lbspay.view;

public class PayChannelController {
    public interface GetPayOrderListener {
        void complete();
    }

    public interface GetPayChannelListener {
        void onSuccess();

        void onFailed();
    }
}
