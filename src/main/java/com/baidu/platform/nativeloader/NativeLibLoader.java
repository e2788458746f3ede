package com.baidu.platform.nativeloader;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.baidu.platform.comapi.AppContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

//加载so库，失败时从APK中解压到私有目录后再加载
public class NativeLibLoader {
    /**
     * Each set is guarded by synchronizing on the set itself, and the getters return copies that
     * later changes do not affect.
     */
    private static final Set<String> loadedLibraries = new HashSet();
    private static final Set<String> failedLibraries = new HashSet();
    private Context context;

    public static NativeLibLoader getInstance() {
        return new NativeLibLoader(AppContextHolder.getCachedContext());
    }

    protected NativeLibLoader(Context context) {
        this.context = context;
    }

    /**
     * synchronized locks only this instance, and getInstance makes a new one per call, so the
     * shared state is guarded by the set locks.
     */
    public synchronized boolean loadLibrary(String library) {
        boolean success = true;

        try {
            synchronized (loadedLibraries) {
                if (loadedLibraries.contains(library)) return success;
            }

            System.loadLibrary(library);
            synchronized (loadedLibraries) {
                loadedLibraries.add(library);
            }

        } catch (Throwable e) {
            // Any Throwable from System.loadLibrary, such as UnsatisfiedLinkError, leads to
            // extracting the library from the APK and loading it by path, unless a stand-in
            // replaces the library.
            success = NativeLibraryStandIns.has(library) || fallbackLoad(library);
        }
        return success;
    }

    public Set<String> getLoadedLibraries() {
        synchronized (loadedLibraries) {
            return new HashSet(loadedLibraries);
        }
    }

    public Set<String> getFailedLibraries() {
        synchronized (failedLibraries) {
            return new HashSet(failedLibraries);
        }
    }

    protected boolean fallbackLoad(String library) {
        // mapLibraryName adds the platform prefix and suffix; for example, "foo" becomes
        // "libfoo.so" on Android.
        String libname = System.mapLibraryName(library);
        if (extractLibrary(libname)) try {
            System.load(new File(getSoDirectory(), libname).getAbsolutePath());
            synchronized (loadedLibraries) {
                loadedLibraries.add(library);
                return true;
            }
        } catch (Throwable e) {
            // Only a failed System.load is recorded here; a failed extraction returns false
            // without adding an entry.
            synchronized (failedLibraries) {
                failedLibraries.add(library);
            }
            //ignore this exception
        }
        return false;
    }

    protected boolean extractLibrary(String libname) {
        String entry = "lib/armeabi/" + libname;
        ZipFile apkFile = null;
        try {
            apkFile = new ZipFile(getApkPath());
            File soFile = new File(getSoDirectory(), libname);

            ZipEntry libEntry = apkFile.getEntry(entry);
            if (libEntry == null) return false;

            // An existing file is overwritten. Any exception, including an unreadable APK path,
            // makes the method return false.
            copyStream(apkFile.getInputStream(libEntry), new FileOutputStream(soFile));
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (apkFile != null) try {
                apkFile.close();
            } catch (IOException e) { /* ignore */
            }
        }
    }

    @TargetApi(8)
    protected String getApkPath() {
        // Below API 8 the empty path makes the ZipFile open fail, so extraction returns false.
        return Build.VERSION.SDK_INT >= 8 ? context.getPackageCodePath() : "";
    }

    protected String getSoDirectory() {
        File soDir = new File(context.getFilesDir(), "libs");
        // The result of mkdirs is not checked, so a failure only shows up later when the file is
        // written.
        soDir.mkdirs();
        return soDir.getAbsolutePath();
    }

    protected final void copyStream(InputStream input, OutputStream output) throws IOException {
        // Copies in 4 KB chunks and closes both streams even when reading or writing throws. Close
        // errors are ignored, and copy errors propagate to the caller.
        try {
            byte[] buffer = new byte[4 * 1024];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.flush();
        } finally {
            try {
                input.close();
            } catch (IOException e) { /* ignore */
            }
            try {
                output.close();
            } catch (IOException e) { /* ignore */
            }
        }
    }

}
