/*
 * Builds an 18-byte device identifier and keeps it, Base64-encoded, in the default shared
 * preferences. getUtdid reuses the stored string and calls generateUtdid only when none exists.
 * generateUtdid packs three random ints and two fixed bytes, then appends four bytes from the hash
 * code of calcHmac's HMAC-SHA1 string over those 14 bytes. getBytes turns each int into four
 * big-endian bytes.
 */
package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class UTDevice {
    public static String getUtdid(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String utdid = sp.getString("utdid", null);
        // After the first store, later calls return the saved string; apply writes asynchronously.
        if (utdid == null) {
            // 18 bytes encode to exactly 24 Base64 characters with no padding.
            utdid = Base64.encodeToString(generateUtdid(), Base64.NO_WRAP);
            sp.edit().putString("utdid", utdid).apply();
        }
        return utdid;
    }

    private static String calcHmac(byte[] t) {
        Mac mac = null;
        try {
            mac = Mac.getInstance("HmacSHA1");
            SecretKeySpec secretKey = new SecretKeySpec("HMAC_KEY_PLACEHOLDER".getBytes(), mac.getAlgorithm());
            mac.init(secretKey);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        }
        // A SHA-1 MAC is 20 bytes, so this yields a 28-character string.
        return Base64.encodeToString(mac.doFinal(t), Base64.NO_WRAP);
    }

    private static byte[] generateUtdid() {
        Random random = new Random();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(getBytes(random.nextInt()), 0, 4);
        b.write(getBytes(random.nextInt()), 0, 4);
        b.write((byte) 3);
        b.write((byte) 0);
        b.write(getBytes(random.nextInt()), 0, 4);
        byte[] t4 = b.toByteArray();
        // Only the String hash code of the MAC text is kept, giving 4 bytes for a total of 18.
        b.write(getBytes(calcHmac(t4).hashCode()), 0, 4);
        return b.toByteArray();
    }

    private static byte[] getBytes(int num) {
        byte[] b = new byte[4];
        // The byte cast keeps the low 8 bits, so negative remainders still give the right byte;
        // 258 becomes 00 00 01 02.
        b[3] = (byte) (num % 256);
        num = num >> 8;
        b[2] = (byte) (num % 256);
        num = num >> 8;
        b[1] = (byte) (num % 256);
        num = num >> 8;
        b[0] = (byte) (num % 256);
        return b;
    }
}
