package com.baidu.baidumaps.common.util;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Fills page arguments from optional values: a value that was not given (empty text, or a
 * number of 0 or less) is left out, so the page keeps its own default.
 */
public final class BundleHelper {
    private BundleHelper() {
    }

    public static void putParam(Bundle bundle, String key, String value) {
        if (bundle != null && !TextUtils.isEmpty(value)) {
            bundle.putString(key, value);
        }
    }

    public static void putParam(Bundle bundle, String key, int value) {
        if (bundle != null && value > 0) {
            bundle.putInt(key, value);
        }
    }
}
