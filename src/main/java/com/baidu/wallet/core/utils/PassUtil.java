package com.baidu.wallet.core.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Brings the sign-in up to date before a wallet page continues ("normalize"). The wallet registers
 * one normalizer at init; a page asks passNormalize and its PassNormalize is told the result.
 */
public final class PassUtil {
    public static final String PASS_ERR_NO = "pass_err_no";
    private static PassNormalize registered;

    private PassUtil() {
    }

    public abstract static class PassNormalize {
        /** True when the result says the sign-in is in order. */
        public boolean onNormalize(Context context, int bdussType, Map<String, Object> result) {
            return result != null && Integer.valueOf(0).equals(result.get(PASS_ERR_NO));
        }

        /** Brings the sign-in up to date and tells callback; without a host there is none to bring. */
        public void normalize(Context context, PassNormalize callback) {
            callback.onNormalize(context, 0, result(-1));
        }
    }

    public static Map<String, Object> result(int errNo) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(PASS_ERR_NO, errNo);
        return map;
    }

    public static void registerPassNormalize(PassNormalize normalize) {
        registered = normalize;
    }

    public static void passNormalize(Context context, PassNormalize callback) {
        PassNormalize n = registered;
        if (n == null) {
            callback.onNormalize(context, 0, result(-1));
        } else {
            n.normalize(context, callback);
        }
    }
}
