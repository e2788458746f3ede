/*
 * Extracts zip archives into a folder and writes a single file into a new archive, relying on
 * ComFileUtil for folders, copying and reading. unzip resolves each entry's path and checks it
 * before anything is written. zipFile reads the whole source into memory first, so a STORED entry
 * can be given its size and CRC before it is written.
 */
package com.baidu.mapframework.component2.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Zip helpers of the component platform.
 */
public class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Extracts every entry under destDir. An entry that would land outside destDir is refused.
     */
    public static void unzip(File zip, String destDir) throws IOException {
        File dest = new File(destDir);
        ComFileUtil.ensureDir(dest);
        // The trailing separator makes the prefix test exact: with dest /a/out, an entry that
        // resolves to /a/out2/x is refused rather than matching the prefix /a/out.
        String destPath = dest.getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dest, entry.getName());
                // Canonical paths resolve ".." and links, so an entry named ../x fails this check.
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    throw new IOException("zip entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    ComFileUtil.ensureDir(out);
                } else {
                    InputStream in = zipFile.getInputStream(entry);
                    ComFileUtil.ensureDir(out.getParentFile());
                    // copyStream closes both the entry stream and the file stream.
                    ComFileUtil.copyStream(in, new FileOutputStream(out));
                }
            }
        } finally {
            zipFile.close();
        }
    }

    /**
     * Writes one file into a new zip as entryName, with the given entry time and method
     * (ZipEntry.DEFLATED or STORED). True when the zip was written.
     */
    public static boolean zipFile(File source, File zip, String entryName, long time, int method) throws IOException {
        ComFileUtil.ensureDir(zip.getParentFile());
        byte[] bytes = ComFileUtil.readBytes(new FileInputStream(source));
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        try {
            ZipEntry entry = new ZipEntry(entryName);
            entry.setTime(time);
            entry.setMethod(method);
            // ZipOutputStream needs the size, compressed size and CRC set before putNextEntry for
            // a STORED entry; the compressed size equals the size because nothing is compressed.
            if (method == ZipEntry.STORED) {
                java.util.zip.CRC32 crc = new java.util.zip.CRC32();
                crc.update(bytes);
                entry.setSize(bytes.length);
                entry.setCompressedSize(bytes.length);
                entry.setCrc(crc.getValue());
            }
            out.putNextEntry(entry);
            out.write(bytes);
            out.closeEntry();
        } finally {
            out.close();
        }
        return zip.exists();
    }
}
