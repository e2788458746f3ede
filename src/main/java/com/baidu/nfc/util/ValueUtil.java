package com.baidu.nfc.util;

import java.util.Locale;

/**
 * Numbers read off the card.
 */
public final class ValueUtil {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private ValueUtil() {
    }

    /** Big-endian int of data[offset..offset+length). */
    public static int bytesToInt(byte[] data, int offset, int length) {
        int v = 0;
        for (int i = offset; i < offset + length; i++) {
            v = (v << 8) | (data[i] & 0xff);
        }
        return v;
    }

    public static String toHexString(byte[] data, int offset, int length) {
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = offset; i < offset + length; i++) {
            sb.append(HEX[(data[i] >> 4) & 0xf]).append(HEX[data[i] & 0xf]);
        }
        return sb.toString();
    }

    /** A balance in yuan with two decimals: 12.5f gives "12.50". */
    public static String formatBalance(float yuan) {
        return String.format(Locale.US, "%.2f", yuan);
    }
}
