/*
 * Tracks, for each template module, whether its files come from the built-in assets or from a
 * "template" folder on storage, and keeps that choice in private preferences under the module
 * name. Version and file-list reads go through openConfig, which picks the assets path or the
 * folder by that choice. unzip writes an update package into the module folder and only then
 * switches the choice to PATHA. verify checks whichever location is current, so it examines an
 * update only after unzip has switched.
 */
package com.baidu.platform.comapi.template;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mapframework.common.util.StorageInformation;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.platform.comapi.MapSdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 模板模块的存放位置与版本。每个模块目录里有 config.txt：第一行是版本号，其后每行
 * "相对路径 MD5" 列出模块的文件，校验时逐个比对
 */
public class PathManager {
    private static final String CONFIG = "config.txt";
    private static final String PREFS_NAME = "template_path";

    private static final PathManager INSTANCE = new PathManager();

    public static PathManager getInstance() {
        return INSTANCE;
    }

    private Context context() {
        return MapSdk.getAppContext();
    }

    private SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * With no stored value the module reads from the assets; a stored name that matches no
     * constant also falls back to ASSETS instead of throwing.
     */
    public CarRouteHelper getPathType(ModuleType module) {
        String name = prefs().getString(module.getName(), CarRouteHelper.ASSETS.name());
        try {
            return CarRouteHelper.valueOf(name);
        } catch (IllegalArgumentException e) {
            return CarRouteHelper.ASSETS;
        }
    }

    public void setPathType(ModuleType module, CarRouteHelper type) {
        prefs().edit().putString(module.getName(), type.name()).apply();
    }

    /** 更新目录（ASSETS 没有目录，为 null） */
    public File getDirectory(CarRouteHelper type) {
        // ASSETS has no folder, so any type other than PATHA gives null.
        if (type != CarRouteHelper.PATHA) {
            return null;
        }
        StorageInformation storage = StorageSettings.getInstance().getCurrentStorage();
        // The current storage's data path is used when storage information exists; otherwise the
        // app's private files folder is used.
        File root = storage != null ? new File(storage.getDataPath()) : context().getFilesDir();
        File dir = new File(root, "template");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private InputStream openConfig(ModuleType module, CarRouteHelper type) throws IOException {
        if (type == CarRouteHelper.ASSETS) {
            return context().getAssets().open(module.getName() + "/" + CONFIG);
        }
        return new FileInputStream(new File(new File(getDirectory(type), module.getName()), CONFIG));
    }

    /** 当前所用位置上的模块版本 */
    public String getVersion(ModuleType module) throws IOException {
        return getPathVersion(module, getPathType(module));
    }

    public String getPathVersion(ModuleType module, CarRouteHelper type) throws IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(openConfig(module, type), "UTF-8"));
        try {
            String line = r.readLine();
            // Only the first line is read; an empty file gives the empty version, which
            // compareVersion ranks lowest.
            return line == null ? "" : line.trim();
        } finally {
            r.close();
        }
    }

    /** 按点分的数字段比较版本；空版本最小 */
    public int compareVersion(String a, String b) {
        String[] x = a == null || a.length() == 0 ? new String[0] : a.split("\\.");
        String[] y = b == null || b.length() == 0 ? new String[0] : b.split("\\.");
        // Missing segments count as 0, so the loop alone treats "1.2" and "1.2.0" as equal, and
        // the length difference then gives 2 - 3 = -1. "1.10" against "1.9" returns 1 at the
        // second segment, since 10 > 9.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        // The result can be other than -1, 0 or 1; for example, "1" against "1.0.0" gives -2, so
        // only the sign carries meaning.
        return x.length - y.length;
    }

    /**
     * A segment that is not an integer, such as "2b", counts as 0.
     */
    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 把 assets 里模块的文件拷到目录下（按 config.txt 所列） */
    public void copyAssetResources(ModuleType module, File dir) throws IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(openConfig(module, CarRouteHelper.ASSETS), "UTF-8"));
        try {
            // The first line is the version; the file lines follow it.
            r.readLine();
            String line;
            while ((line = r.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                // A line with only a path and no MD5 is still copied, while blank lines are
                // skipped; each file lands at the same relative path under dir/moduleName.
                if (parts.length >= 1 && parts[0].length() > 0) {
                    copy(context().getAssets().open(module.getName() + "/" + parts[0]),
                            new File(new File(dir, module.getName()), parts[0]));
                }
            }
        } finally {
            r.close();
        }
    }

    public void copyAssetConfig(ModuleType module, File dir) throws IOException {
        copy(openConfig(module, CarRouteHelper.ASSETS), new File(new File(dir, module.getName()), CONFIG));
    }

    /** 解开更新包到更新目录，并改用更新目录 */
    public void unzip(ModuleType module, ZipFile zip) throws IOException {
        File target = new File(getDirectory(CarRouteHelper.PATHA), module.getName());
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry e = entries.nextElement();
                File out = new File(target, e.getName());
                // Each entry must resolve strictly inside the module folder; a name such as "../x"
                // resolves outside it and aborts the whole unzip before the path type is switched.
                if (!out.getCanonicalPath().startsWith(target.getCanonicalPath() + File.separator)) {
                    throw new IOException("Zip entry outside module directory: " + e.getName());
                }
                if (e.isDirectory()) {
                    out.mkdirs();
                } else {
                    copy(zip.getInputStream(e), out);
                }
            }
        } finally {
            // The zip is closed here even on failure, so the caller cannot use it afterwards.
            zip.close();
        }
        // This line is reached only when every entry was written, so a failed unzip leaves the
        // module on its previous location.
        setPathType(module, CarRouteHelper.PATHA);
    }

    /**
     * 校验当前位置上的模块：config.txt 所列文件都在且 MD5 相符。内置 assets 视为完好
     *
     * @throws FileNotFoundException config.txt 不存在
     */
    public boolean verify(ModuleType module) throws IOException {
        CarRouteHelper type = getPathType(module);
        // The config is opened before the type check, so even for ASSETS a missing config.txt
        // throws instead of returning true.
        BufferedReader r = new BufferedReader(new InputStreamReader(openConfig(module, type), "UTF-8"));
        try {
            if (type == CarRouteHelper.ASSETS) {
                return true;
            }
            File dir = new File(getDirectory(type), module.getName());
            r.readLine();
            String line;
            while ((line = r.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                // Lines with fewer than two fields, such as a path without an MD5 or a blank line,
                // are not checked.
                if (parts.length < 2) {
                    continue;
                }
                File f = new File(dir, parts[0]);
                // One missing file or one mismatched digest fails the whole module; md5 gives
                // lowercase hex, and the comparison ignores case.
                if (!f.isFile() || !parts[1].equalsIgnoreCase(md5(f))) {
                    return false;
                }
            }
            return true;
        } finally {
            r.close();
        }
    }

    private static String md5(File f) throws IOException {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(f);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    md.update(buf, 0, n);
                }
            } finally {
                in.close();
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /**
     * Takes ownership of in: both streams are closed when copying ends, even on failure, and an
     * existing out file is overwritten.
     */
    private static void copy(InputStream in, File out) throws IOException {
        File parent = out.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream os = new FileOutputStream(out);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
        } finally {
            in.close();
            os.close();
        }
    }
}
