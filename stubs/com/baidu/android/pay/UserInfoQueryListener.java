/* Stand-in for the pay SDK's user-info query callback (bound-card count, waiting transfers). */
package com.baidu.android.pay;

public interface UserInfoQueryListener {
    void onSuccess(int statusCode, String result);

    void onFailed(int statusCode, String errorMsg);
}
