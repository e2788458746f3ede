package com.baidu.wallet.core.utils;

import java.math.BigDecimal;

/**
 * Amount helpers: the pages take yuan, the server takes fen.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** Parses an amount typed by the user; throws NumberFormatException on a bad one. */
    public static float parseFloat(String s) {
        if (s == null || s.trim().length() == 0) {
            throw new NumberFormatException("empty");
        }
        return Float.parseFloat(s.trim());
    }

    /** "12.3" yuan gives "1230" fen; a bad or empty amount gives "". */
    public static String yuan2Fen(String yuan) {
        try {
            return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return "";
        }
    }
}
