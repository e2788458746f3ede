/*
 * Prepares signed request parameters and upload images. addCommonParams merges device info and
 * fixed client fields into a parameter map and signs it through signParams. signParams sorts the
 * keys, encodes the values and hands the joined string to ParamSigner. compressBitmap shrinks
 * large bitmaps toward an 800-pixel, 100 KB target.
 */
package com.baidu.baidumaps.ugc.usercenter.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;

import com.baidu.components.uploadpic.util.ParamSigner;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class RequestUtils {

    public static HashMap<String, String> addCommonParams(HashMap<String, String> params) {

        // A null map is replaced by a new one; otherwise the caller's map is filled in place and
        // returned.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        Bundle bundle = SysOSAPIv2.getInstance().getPhoneInfoBundle();
        for (String key : bundle.keySet()) {
            // String.valueOf turns a null bundle value into the text null. Fixed keys set below
            // overwrite any bundle key of the same name.
            params.put(key, String.valueOf(bundle.get(key)));
        }
        params.put("bduid", "");
        params.put("from", "mapandroid");

        params.put("bduss", AccountManager2.getInstance().getUidOrEmpty());
        params.put("mobile_type", Build.MODEL);
        params.put("mobile_version", Build.VERSION.RELEASE);
        params.put("mobile_os", "android" + Build.VERSION.SDK);
        params.put("os_type", "android");
        HashMap<String, String> paramsClone = (HashMap<String, String>) params
                .clone();
        // Signing happens before sign is added, so the signature covers every other parameter but
        // not itself.
        String sign = signParams(params, "");

        params.put("sign", sign);
        return params;
    }

    /**
     * 对图片进行压缩，最终输出800*800以内，100k以内
     */
    public static Bitmap compressBitmap(Bitmap src) {
        if (src == null) {
            return null;
        }
        Bitmap bitSend = null;

        // Resizing happens when either side reaches 800, including exactly 800 at scale 1.0.
        // Smaller images are returned as the same object.
        if (src.getHeight() >= 800 || src.getWidth() >= 800) {
            int mHeight = src.getHeight();
            int mWidth = src.getWidth();
            float scaleX, scaleY;
            // Both axes use 800 divided by the longer side, which keeps the aspect ratio; e.g.
            // 1200 wide by 1600 high scales by 0.5 to 600 by 800.
            if (mHeight > mWidth) {
                scaleY = (float) 800
                        / (float) mHeight;
                scaleX = (float) 800
                        / (float) mHeight;
            } else {
                scaleY = (float) 800
                        / (float) mWidth;
                scaleX = (float) 800
                        / (float) mWidth;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            Bitmap bitmapResized = Bitmap.createBitmap(src, 0, 0,
                    mWidth, mHeight, matrix, true);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // PNG ignores the quality argument, so this first pass is lossless. The loop below
            // switches to JPEG only if the PNG output exceeds 100 KB.
            bitmapResized.compress(Bitmap.CompressFormat.PNG, 0, output);
            int quality = 75;
            // Tries JPEG at quality 75, 65 and so on down to 5, at most eight passes. It keeps the
            // last output even if that is still over 100 KB.
            while (output.toByteArray().length > 100 * 1024) {
                output.reset();
                bitmapResized.compress(Bitmap.CompressFormat.JPEG, quality, output);// 质量压缩方法
                quality -= 10;// 每次都减少10
                if (quality < 0)
                    break;
            }
            byte[] mImage = output.toByteArray();
            bitSend = BitmapFactory.decodeByteArray(mImage, 0,
                    mImage.length);
        } else {
            bitSend = src;
        }
        return bitSend;
    }

    public static String signParams(HashMap<String, String> mParams, String key) {
        String sign = null;

        Iterator it = mParams.keySet().iterator();
        ArrayList al = new ArrayList();
        while (it.hasNext()) {
            al.add(it.next());
        }
        // Sorting makes the signed string independent of HashMap order. Pairs are appended with no
        // separator, so keys b and a are written as a=… then b=…, and the key argument is appended
        // last.
        Collections.sort(al); // 默认正序排序

        StringBuffer sb = new StringBuffer();
        for (Object item : al) {
            sb.append(item.toString());
            sb.append("=");
            try {
                sb.append(URLEncoder.encode(mParams.get(item), "UTF-8")
                        .replace("+", "%20").replace("", "~")
                        .replace("*", ""));
            } catch (UnsupportedEncodingException e) {
            }
        }
        String result = sb.toString();
        sign = ParamSigner.sign(result + key);
        return sign;
    }
}
