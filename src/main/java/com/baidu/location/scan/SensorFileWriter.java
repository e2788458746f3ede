package com.baidu.location.scan;

import com.baidu.location.sdcard.SdCardUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The sensor log files (<root>/baidu/tempdata/sensor<type>.dat): lines gather in memory and go to
 * the file in blocks of FLUSH_SIZE characters, and the rest when collection stops.
 */
final class SensorFileWriter {
    static final int FLUSH_SIZE = 8192;

    private SensorFileWriter() {
    }

    static String getFilePath(int type) {
        return SdCardUtils.getRootPath() + File.separator + "baidu" + File.separator + "tempdata"
                + File.separator + "sensor" + type + ".dat";
    }

    /** The log's folder exists (or can be made) and can be written. */
    static boolean canWrite(int type) {
        File dir = new File(getFilePath(type)).getParentFile();
        return dir != null && (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
    }

    /** Adds s to buffer; a full buffer is appended to the file and emptied. */
    static void appendTo(StringBuffer buffer, StringBuffer s, String path) {
        buffer.append(s);
        if (buffer.length() >= FLUSH_SIZE) {
            writeFile(buffer, new File(path));
            buffer.setLength(0);
        }
    }

    /** Appends the buffer to the file; false when it cannot be written. */
    static boolean writeFile(StringBuffer buffer, File file) {
        if (buffer == null || buffer.length() == 0) {
            return true;
        }
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory()) {
                dir.mkdirs();
            }
            FileWriter w = new FileWriter(file, true);
            try {
                w.write(buffer.toString());
            } finally {
                w.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
