/* Stand-in for the pay SDK's init callback interface. */
package com.baidu.android.pay;

public interface InitCallBack {
    void onInitResult(int statusCode, String msg);
}
