/*
 * Builds the query suffix added to location requests from a settable product name, the fixed SDK
 * version and the device's Android API level.
 */
package com.baidu.location.sdcard;

import android.os.Build;

/**
 * The parameters sent with every location request: product, SDK version and device.
 */
public final class RequestParams {
    public static final String SDK_VERSION = "6.1.0";
    private static final RequestParams INSTANCE = new RequestParams();
    private String prodName = "baidu_map";

    public static RequestParams getInstance() {
        return INSTANCE;
    }

    public synchronized void setProdName(String prodName) {
        this.prodName = prodName;
    }

    /** "&prod=…&sdk=…&os=android…"; withDevice adds the device model. */
    public synchronized String build(boolean withDevice) {
        StringBuilder sb = new StringBuilder();
        sb.append("&prod=").append(prodName).append("&sdk=").append(SDK_VERSION)
                .append("&os=android").append("&osv=").append(Build.VERSION.SDK_INT);
        if (withDevice) {
            // Spaces become underscores so the model stays one token: "Model X 1" gives
            // "&mb=Model_X_1". A null model gives an empty value.
            sb.append("&mb=").append(Build.MODEL == null ? "" : Build.MODEL.replace(' ', '_'));
        }
        return sb.toString();
    }
}
