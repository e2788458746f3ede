/*
 * Extracts each entry of a zip file to dir plus the entry name, copying through one reused buffer;
 * entries whose canonical path falls outside the folder derived from dir are skipped, and any
 * exception ends extraction and is only printed.
 */
package com.baidu.location.indoor2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class ZipExtractor {

    /**
     * Copy buffer of bufferSize bytes, reused for every entry and every unzip call.
     */
    private byte[] buffer;
    private int bufferSize;

    ZipExtractor() {
        this(512);
    }

    private ZipExtractor(int bufferSize) {
        this.bufferSize = bufferSize;
        buffer = new byte[bufferSize];
    }

    void unzip(String zipFile, String dir) {
        try {
            ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            try {
            // Folder that the entry names are appended to.
            File base = new File(dir + "_").getCanonicalFile().getParentFile();
            ZipEntry item;
            while( (item = in.getNextEntry()) != null){
                // Names are joined to dir as plain text, so with dir "/sd/maps/" the entry
                // "a/b.dat" becomes "/sd/maps/a/b.dat".
                String outPath = dir + item.getName();
                File out = new File(outPath);
                // Entries such as "../x" that resolve outside base are skipped; with a null base
                // nothing is checked.
                if(base != null && !isInside(base, out)){
                    in.closeEntry();
                    continue;
                }
                if(!item.isDirectory()){
                    File pd = out.getParentFile();
                    if(pd != null && !pd.exists()){
                        pd.mkdirs();
                    }
                    FileOutputStream os = new FileOutputStream(outPath);
                    try {
                    int read;
                    // read yields -1 at the end of the current entry, which ends the copy.
                    while((read = in.read(buffer)) > 0){
                        os.write(buffer, 0, read);
                    }
                    } finally {
                        os.close();
                    }
                }else{
                    out.mkdirs();
                }
                in.closeEntry();
            }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The trailing separator keeps a sibling like "/sd/maps2" from matching base "/sd/maps".
     */
    private static boolean isInside(File base, File target) throws IOException {
        String basePath = base.getPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }
}
