package android.support.multidex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * Stamp of a dex zip or apk: its modification time and the CRC32 of its bytes, to tell
 * whether the file changed since the stamp was saved.
 */
public class FileStamp {

    private FileStamp() {
    }

    public static long getTimestamp(File file) {
        long time = file.lastModified();
        // -1 is kept for "no value" in the saved stamps
        return time == -1L ? time - 1 : time;
    }

    public static long getCrc(File file) throws IOException {
        CRC32 crc = new CRC32();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                crc.update(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        return crc.getValue();
    }
}
