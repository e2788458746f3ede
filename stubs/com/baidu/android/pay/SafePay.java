/*
 * Stand-in for the pay SDK's native field encryption (card numbers, phone, seed). The real cipher
 * is the SDK's native library and cannot be had; this one encodes the value with a per-process
 * key as Base64(value XOR key), which the in-process WalletServer can read back.
 */
package com.baidu.android.pay;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.SecureRandom;

public final class SafePay {
    private static SafePay instance;
    private final byte[] key = new byte[16];

    private SafePay() {
        new SecureRandom().nextBytes(key);
    }

    public static synchronized SafePay getInstance() {
        if (instance == null) {
            instance = new SafePay();
        }
        return instance;
    }

    public String encrypt(String value) {
        if (value == null) {
            return "";
        }
        byte[] b = value.getBytes(Charset.forName("UTF-8"));
        for (int i = 0; i < b.length; i++) {
            b[i] ^= key[i % key.length];
        }
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    public String decrypt(String value) {
        byte[] b = Base64.decode(value, Base64.NO_WRAP);
        for (int i = 0; i < b.length; i++) {
            b[i] ^= key[i % key.length];
        }
        return new String(b, Charset.forName("UTF-8"));
    }

    /** The key id that goes with the encrypted fields. */
    public String getpw() {
        return Base64.encodeToString(key, 0, 4, Base64.NO_WRAP);
    }
}
