package com.baidu.mapframework.api2;

import android.os.Bundle;

/**
 * Payment status for a component: 0 paid, 1 paying, 2 failed or cancelled; the bundle carries
 * the description under "key_payback_desc".
 */
public interface PayCallback {

    void onPayStatusChanged(int statusCode, Bundle data);
}
