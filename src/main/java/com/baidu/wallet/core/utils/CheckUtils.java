package com.baidu.wallet.core.utils;

import java.util.regex.Pattern;

public final class CheckUtils {
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    private CheckUtils() {
    }

    /** An 11-digit mainland mobile number starting with 1; spaces and dashes are ignored. */
    public static boolean isMobileAvailable(String phone) {
        if (phone == null) {
            return false;
        }
        return MOBILE.matcher(phone.replace(" ", "").replace("-", "")).matches();
    }
}
