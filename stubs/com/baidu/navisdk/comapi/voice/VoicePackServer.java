/*
 * Stand-in for the voice pack server and the navigation engine's voice pack downloader (a remote
 * server and native code in the product). It offers a small catalogue of voice packs (id, name,
 * size) and downloads a pack by its id into a folder named by the id: the pack's data, made from
 * its id, is written chunk by chunk, a chunk every CHUNK_MS on the main looper, and the listener
 * is told the percent done after each; an id not in the catalogue fails at once. No network.
 */
package com.baidu.navisdk.comapi.voice;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class VoicePackServer {
    public interface DownloadListener {
        void onProgress(String id, int percent);

        void onFailed(String id);
    }

    private static final long CHUNK_MS = 200;
    private static final int CHUNK_BYTES = 4096;
    private static VoicePackServer sInstance;

    /** id → {name, size in bytes}. */
    private final Map<String, Object[]> mCatalogue = new LinkedHashMap<String, Object[]>();
    private final Map<String, Runnable> mRunning = new LinkedHashMap<String, Runnable>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized VoicePackServer getInstance() {
        if (sInstance == null) {
            sInstance = new VoicePackServer();
        }
        return sInstance;
    }

    private VoicePackServer() {
        mCatalogue.put("pack1", new Object[] {"粤语女声", 4 * CHUNK_BYTES});
        mCatalogue.put("pack2", new Object[] {"四川话男声", 5 * CHUNK_BYTES});
        mCatalogue.put("pack3", new Object[] {"童声", 3 * CHUNK_BYTES + 100});
    }

    /** The packs offered: id → name. */
    public Map<String, String> getVoiceList() {
        Map<String, String> list = new LinkedHashMap<String, String>();
        for (Map.Entry<String, Object[]> e : mCatalogue.entrySet()) {
            list.put(e.getKey(), (String) e.getValue()[0]);
        }
        return list;
    }

    public String getVoiceName(String id) {
        Object[] pack = id == null ? null : mCatalogue.get(id);
        return pack == null ? null : (String) pack[0];
    }

    public synchronized boolean isDownloading(String id) {
        return mRunning.containsKey(id);
    }

    /** Downloads the pack into dir/id; false when it is unknown or already on its way. */
    public synchronized boolean download(final String id, File dir, final DownloadListener listener) {
        final Object[] pack = id == null ? null : mCatalogue.get(id);
        if (pack == null || dir == null) {
            if (listener != null) {
                listener.onFailed(id);
            }
            return false;
        }
        if (mRunning.containsKey(id)) {
            return false;
        }
        final File folder = new File(dir, id);
        final byte[] unit = id.getBytes(StandardCharsets.UTF_8);
        final int size = (Integer) pack[1];
        Runnable chunk = new Runnable() {
            private int mDone;

            @Override
            public void run() {
                int n = Math.min(CHUNK_BYTES, size - mDone);
                try {
                    folder.mkdirs();
                    FileOutputStream out = new FileOutputStream(new File(folder, id + ".dat"), mDone > 0);
                    try {
                        byte[] bytes = new byte[n];
                        for (int i = 0; i < n; i++) {
                            bytes[i] = unit[(mDone + i) % unit.length];
                        }
                        out.write(bytes);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    finish(id);
                    if (listener != null) {
                        listener.onFailed(id);
                    }
                    return;
                }
                mDone += n;
                int percent = (int) (100L * mDone / size);
                if (mDone >= size) {
                    finish(id);
                } else {
                    mHandler.postDelayed(this, CHUNK_MS);
                }
                if (listener != null) {
                    listener.onProgress(id, percent);
                }
            }
        };
        mRunning.put(id, chunk);
        mHandler.postDelayed(chunk, CHUNK_MS);
        return true;
    }

    private synchronized void finish(String id) {
        mRunning.remove(id);
    }
}
