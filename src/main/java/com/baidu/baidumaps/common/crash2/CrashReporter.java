package com.baidu.baidumaps.common.crash2;

import com.baidu.platform.comapi.MapSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the report of a fatal crash for the statistics upload: it is written synchronously,
 * before the process dies, into files/crash/crash_<time>.txt. Only the newest reports are kept.
 */
public class CrashReporter {
    static final String DIR = "crash";
    static final int MAX_REPORTS = 5;

    public void report(String reportText) {
        try {
            File dir = new File(MapSdk.getAppContext().getFilesDir(), DIR);
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            File file = new File(dir, "crash_" + System.currentTimeMillis() + ".txt");
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(reportText.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            trim(dir);
        } catch (IOException ignore) {
            // The process is about to die; a report that cannot be written is dropped.
        }
    }

    private static void trim(File dir) {
        File[] files = dir.listFiles();
        if (files == null || files.length <= MAX_REPORTS) {
            return;
        }
        java.util.Arrays.sort(files, new java.util.Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getName().compareTo(b.getName());
            }
        });
        for (int i = 0; i < files.length - MAX_REPORTS; i++) {
            files[i].delete();
        }
    }
}
