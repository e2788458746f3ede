/*
 * Loads a share item's picture on a new thread for each request and reports the result through a
 * callback. The worker reads the bytes from the URL or the file, decodes them, shrinks them to fit
 * the item's width and height, re-encodes them as JPEG at quality 90, and writes them to a cache
 * file named after the process id. An IOException at any step reports both values as null. The
 * callback runs on the worker thread, so a caller that updates views has to switch to the main
 * thread itself.
 */
package com.baidu.baidumaps.share.social.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.baidumaps.share.social.item.SocialShareItem;
import com.baidu.baidumaps.share.social.item.base.BitmapParam;
import com.baidu.platform.comapi.MapSdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the picture of a share item off the main thread: downloads it or reads its file,
 * scales it down to the item's size, and keeps a JPEG copy in the cache folder so that apps that
 * take a file get one.
 */
public final class ShareBitmapLoader {

    public interface BitmapLoadCallback {
        /**
         * Called on the loader's thread; both values are null when the item has no picture or it
         * could not be had.
         */
        void onBitmapLoaded(long processId, byte[] bitmapBytes, String bitmapFilePath);
    }

    /**
     * Applied separately to connecting and to reading, so each phase can wait up to ten seconds.
     */
    private static final int TIMEOUT_MS = 10000;

    private ShareBitmapLoader() {
    }

    /**
     * Each call starts its own thread. The processId is handed back to the callback and also names
     * the cache file.
     */
    public static void loadBitmap(final long processId, final SocialShareItem item,
                                  final BitmapLoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = null;
                String path = null;
                BitmapParam param = item.getBitmapParam();
                // With no picture or a NULL type, the work is skipped and the callback still runs
                // with both values null.
                if (param != null && param.getType() != BitmapParam.Type.NULL) {
                    try {
                        byte[] raw = param.getType() == BitmapParam.Type.URL
                                ? download(param.getSource()) : readFile(param.getSource());
                        bytes = scale(raw, param.getWidth(), param.getHeight());
                        // scale returns null for data that does not decode, and then no cache file
                        // is written.
                        if (bytes != null) {
                            path = writeCache(processId, bytes);
                        }
                    } catch (IOException e) {
                        // Any I/O failure reports nothing, even when scaling had already produced
                        // bytes.
                        bytes = null;
                        path = null;
                    }
                }
                // Reached in each branch above, so the caller gets an answer for a missing picture
                // as well as for a loaded one.
                callback.onBitmapLoaded(processId, bytes, path);
            }
        }, "ShareBitmapLoader").start();
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        try {
            return readAll(conn.getInputStream());
        } finally {
            // Disconnecting in finally releases the connection even when the read throws.
            conn.disconnect();
        }
    }

    private static byte[] readFile(String path) throws IOException {
        // readAll closes the stream, so this method needs no close of its own.
        return readAll(new FileInputStream(path));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Loops until read returns -1 at the end of the stream; every chunk read is appended
            // to the buffer.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Returns JPEG bytes no larger than width × height (0 keeps the size); null when the data is
     * no picture.
     */
    static byte[] scale(byte[] raw, int width, int height) {
        // Decodes the whole picture at full size before any scaling.
        Bitmap bitmap = BitmapFactory.decodeByteArray(raw, 0, raw.length);
        if (bitmap == null) {
            return null;
        }
        // Scaling only shrinks: a picture already within bounds, or a zero width or height, keeps
        // its size and is only re-encoded.
        if (width > 0 && height > 0 && (bitmap.getWidth() > width || bitmap.getHeight() > height)) {
            // Taking the smaller ratio keeps the aspect ratio and fits both sides. Example:
            // 600×300 into 150×150 gives min(0.25, 0.5) = 0.25, so the result is 150×75.
            float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            // The max with 1 stops a very thin picture from rounding to a zero width or height.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                    Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
            // createScaledBitmap may return the same bitmap, and recycling that one would destroy
            // the picture still in use.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so any transparency is lost here.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    private static String writeCache(long processId, byte[] bytes) throws IOException {
        File dir = new File(MapSdk.getAppContext().getCacheDir(), "share");
        // A folder that cannot be created gives a null path without an exception, so the callback
        // can get bytes with a null path.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // A later load with the same processId overwrites this file.
        File file = new File(dir, "share_" + processId + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }
}
