package com.baidu.navisdk.util.common;

import android.content.Context;

import com.baidu.navisdk.BNaviModuleManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Appends lines to a log file under the app's files folder (one writer per relative path). */
public class FileWriterService {
    private static final Map<String, FileWriterService> INSTANCES = new HashMap<String, FileWriterService>();
    private final String mPath;

    private FileWriterService(String path) {
        mPath = path;
    }

    public static synchronized FileWriterService getInstance(String relativePath) {
        FileWriterService s = INSTANCES.get(relativePath);
        if (s == null) {
            s = new FileWriterService(relativePath);
            INSTANCES.put(relativePath, s);
        }
        return s;
    }

    public File getFile() {
        Context c = BNaviModuleManager.getContext();
        return c == null ? null : new File(c.getFilesDir(), mPath);
    }

    public synchronized boolean writeline(String line) {
        File f = getFile();
        if (f == null) {
            return false;
        }
        File dir = f.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        FileWriter w = null;
        try {
            w = new FileWriter(f, true);
            w.write(line == null ? "" : line);
            w.write('\n');
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (w != null) {
                try {
                    w.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }
}
