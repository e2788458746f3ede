package com.baidu.baidumaps.common.background;

import android.content.Context;

import java.io.File;

/**
 * Housekeeping when the app goes to the background: picture files made for shares (cache/share,
 * cache/page_*.jpg) that are older than an hour are deleted, so a share still open in another
 * app keeps its file.
 */
public final class BackgroundHandler {
    static final long MAX_AGE_MS = 60L * 60 * 1000;

    private BackgroundHandler() {
    }

    public static void onBackground(Context context) {
        if (context == null) {
            return;
        }
        final File cache = context.getCacheDir();
        new Thread(new Runnable() {
            @Override
            public void run() {
                long oldest = System.currentTimeMillis() - MAX_AGE_MS;
                deleteOld(new File(cache, "share").listFiles(), oldest);
                deleteOld(cache.listFiles(), oldest);
            }
        }, "BackgroundHandler").start();
    }

    static void deleteOld(File[] files, long oldest) {
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            boolean sharePicture = name.startsWith("share_") || name.startsWith("page_")
                    || name.equals("weixin_share.jpg");
            if (file.isFile() && sharePicture && file.lastModified() < oldest) {
                file.delete();
            }
        }
    }
}
