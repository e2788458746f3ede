/*
 * Computes MD5 digests of byte arrays, streams and files as lowercase hex strings and checks a
 * file against an expected hash. Failures are reported and yield an empty string or false rather
 * than an exception.
 */
package com.baidu.mapframework.component2.storage;

import android.text.TextUtils;

import com.baidu.baidumaps.common.crash.CrashReporter;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {
    private static final String TAG = Md5.class.getName();
    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };
    private static final int BUFFER_SIZE = 8192;

    public static String md5Bytes(byte[] data) {
        LogUtil2.debug(TAG, "md5 " + data.length);

        // Returned unchanged when the digest cannot be computed.
        String md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(data);
            md5 = toHex(digest);
        } catch (NoSuchAlgorithmException ex) {
            ComLog.reportError("md5", "NoSuchAlgorithmException");
        } catch (Throwable ex) {
            CrashReporter.logException(ex);
        }
        return md5;
    }

    /**
     * Reads in BUFFER_SIZE chunks until read returns zero or less, and does not close the stream.
     * A null stream or any read error gives an empty string.
     */
    public static String md5Stream(InputStream ipt) {
        if (ipt == null) {
            return "";
        }

        String md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[BUFFER_SIZE];
            while (true) {
                int c = ipt.read(buffer);
                if (c <= 0) {
                    break;
                }

                md.update(buffer, 0, c);
            }
            md5 = toHex(md.digest());
        } catch (NoSuchAlgorithmException ex) {
            ComLog.reportError("md5", "NoSuchAlgorithmException");
        } catch (Throwable ex) {
            CrashReporter.logException(ex);
        }
        return md5;
    }


    /**
     * Comparison is exact, so an expected hash in uppercase never matches the lowercase hex from
     * toHex. Empty arguments or an unreadable file give false.
     */
    public static boolean isFileMatchMd5(String path, String md5) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(md5)) {
            LogUtil2.warn(TAG, "isFileMatchMD5 path or md5 is null " + path + " " + md5);
            return false;
        }

        LogUtil2.debug(TAG, "isFileMatchMD5 " + path + " " + md5);

        boolean result = false;
        try {
            FileInputStream fis = new FileInputStream(new File(path));
            String code = md5Stream(fis);
            result = TextUtils.equals(md5, code);
            fis.close();
        } catch (IOException ex) {

        }

        return result;
    }

    /**
     * Writes two lowercase digits per byte, high nibble first: byte -89 (0xA7) gives "a7". Masking
     * with 0xf0 before the shift keeps sign extension out of the index.
     */
    public static String toHex(byte data[]) {
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            builder.append(HEX_DIGITS[(data[i] & 0xf0) >>> 4]);
            builder.append(HEX_DIGITS[data[i] & 0xf]);
        }
        return builder.toString();
    }

}
