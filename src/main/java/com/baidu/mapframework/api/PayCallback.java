package com.baidu.mapframework.api;

import android.os.Bundle;

/**
 * Payment status: 0 paid, 1 paying, 2 failed or cancelled; the bundle carries the description
 * under "key_payback_desc".
 */
public interface PayCallback {

    void onPayStatusChanged(int statusCode, Bundle data);
}
