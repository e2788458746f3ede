/* Stand-in for the aggregated-pay SDK's result callback. */
package com.baidu.android.lbspay;

public interface LBSPayBack {
    void onPayResult(int statusCode, String payDesc);
}
