/*
 * Stand-in for the location SDK's native helper. The native request encoding and the beacon
 * payload decoding are the SDK's and cannot be had: requests are sent Base64-encoded (what the
 * in-process stand-ins expect), and beacon payloads are not decoded (no beacon is recognised).
 */
package com.baidu.location;

import android.util.Base64;

import java.nio.charset.Charset;

public final class Jni {
    private Jni() {
    }

    public static String Q(String request) {
        if (request == null) {
            return "";
        }
        return Base64.encodeToString(request.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    public static String if__3(byte[] payload, byte[] key) {
        return null;
    }
}
