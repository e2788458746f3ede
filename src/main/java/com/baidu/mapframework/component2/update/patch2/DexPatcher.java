/*
 * Rebuilds dex files by applying binary diffs to old dex files, checking the MD5 values listed in
 * a config.json inside the unzipped patch. patchAppDex copies the secondary dex files out of the
 * installed APK, and patchComDex unzips a component's apk. Each of them unzips the patch archive
 * into a scratch folder and hands both folders to patchDexDir. patchDexDir applies a matching
 * .patch file through checkMd5AndPatch, or copies the old dex unchanged when there is none.
 * checkDex computes a code over a result folder for comparison with an expected value, and scratch
 * folders are timestamp-named under the output folder and deleted in finally blocks.
 */
package com.baidu.mapframework.component2.update.patch2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapframework.component2.comcore.runtime.ComPaths;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.storage.ComFileUtil;
import com.baidu.mapframework.component2.storage.Md5;
import com.baidu.mapframework.component2.storage.ZipUtils;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.bspatch.ApplyPatchClient;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

/**
 * 对Dex进行合成操作类
 */
public class DexPatcher {
    private static final String TAG = DexPatcher.class.getName();

    public static final String CONFIG_FILE_NAME = "config.json";
    public static final String OLD_DEX_MD5_KEY = "old_dex_md5";
    public static final String PATCH_MD5_KEY = "patch_md5";
    public static final String NEW_DEX_MD5_KEY = "new_dex_md5";
    /**
     * Each of these four values is a '|'-separated list. The position of a patch file name in
     * md5_index picks the matching entry in the three MD5 lists.
     */
    public static final String MD5_INDEX_KEY = "md5_index";

    /**
     * 合成APK中各个从Dex对应的dexjar文件
     * @param appContext 上下文
     * @param dexPatchJar 补丁压缩包
     * @param resultDexDir 合成后dex文件目录
     * @return 是否合成成功
     */
    public static boolean patchAppDex(Context appContext, File dexPatchJar, File resultDexDir) {
        LogUtil2.debug(TAG, "patchAppDex", dexPatchJar.getName(), resultDexDir.getName());
        boolean isOk = false;

        // Scratch folders live inside the output folder; the prefixes keep them apart even when
        // the timestamps match.
        File tempDexDir = new File(resultDexDir, "temp-" + System.currentTimeMillis());
        final File oldDexDir = new File(resultDexDir, "apk-" + System.currentTimeMillis());
        final File patchDir = new File(resultDexDir, "patch-" + System.currentTimeMillis());

        try {
            ZipFile appZipFile = new ZipFile(appContext.getApplicationInfo().sourceDir);
            // Starts at 2, so only secondary dex files are patched here and classes.dex itself is
            // left alone.
            int secondDexNumber = 2;
            ZipEntry secondDexEntry = appZipFile.getEntry("classes" + secondDexNumber + ".dex");
            ComFileUtil.ensureDir(oldDexDir);
            // Copying stops at the first missing number. For example, with classes2.dex and
            // classes3.dex but no classes4.dex, two files are extracted.
            while (secondDexEntry != null) {
                LogUtil2.debug(TAG, "patchAppDex second dex name ", secondDexEntry.getName());
                final InputStream inStream = appZipFile.getInputStream(secondDexEntry);
                File secondDexFile = new File(oldDexDir, "classes" + secondDexNumber + ".dex");
                OutputStream outStream = new FileOutputStream(secondDexFile);
                ComFileUtil.copyStream(inStream, outStream);

                secondDexNumber++;
                secondDexEntry = appZipFile.getEntry("classes" + secondDexNumber + ".dex");
            }
            appZipFile.close();

            ZipUtils.unzip(dexPatchJar, patchDir.getPath());
            // Patched dex files go to the temp folder first and are packaged only if every patch
            // succeeded.
            boolean patchResult = patchDexDir(oldDexDir, patchDir, tempDexDir);
            LogUtil2.debug(TAG, "patchAppDex bspatch result " + patchResult);

            if (patchResult) {
                File[] resultDexFiles = tempDexDir.listFiles();
                if (resultDexFiles == null || resultDexFiles.length == 0) {
                    LogUtil2.debug(TAG, "patchAppDex resultDexFiles no file");
                    // Returning here still runs the finally cleanup.
                    return false;
                }
                for (File dexFile: resultDexFiles) {
                    // Each result dex is wrapped as a zip holding one entry named classes.dex; for
                    // example, classes2.dex becomes classes2.zip in the output folder.
                    File dexjarFile = new File(resultDexDir, dexFile.getName().replace(".dex", ".zip"));
                    //noinspection ResultOfMethodCallIgnored
                    ZipUtils.zipFile(dexFile, dexjarFile, "classes.dex", 0, ZipEntry.DEFLATED);
                }
                LogUtil2.debug(TAG, "patchAppDex resultDexFiles", Arrays.toString(resultDexFiles));
            }
            isOk = patchResult;
        } catch (Exception e) {
            LogUtil2.error(TAG, "patchAppDex", e);
            isOk = false;
        } finally {
            // Scratch folders are removed on both success and failure, so only the zips written to
            // resultDexDir remain.
            ComFileUtil.delete(oldDexDir);
            ComFileUtil.delete(patchDir);
            ComFileUtil.delete(tempDexDir);
        }

        return isOk;
    }

    /**
     * 合成组件对应的dex
     * @param comInfo 组件信息
     * @param dexPatchJar 补丁压缩包
     * @param patchedDexDir 合成后dex文件目录
     * @return 是否合成成功
     */
    public static boolean patchComDex(ComInfo comInfo, File dexPatchJar, File patchedDexDir) {
        LogUtil2.debug(TAG, "patchComDex", comInfo.toString(), patchedDexDir.getName());
        boolean isOk = false;

        File oldDexDir = new File(patchedDexDir, "apk-" + System.currentTimeMillis());
        File patchDir = new File(patchedDexDir, "patch-" + System.currentTimeMillis());

        try {
            ComPaths.prepareFiles(comInfo);
            // The component apk is unzipped in full, but patchDexDir only looks at the .dex files
            // at the top of this folder.
            ZipUtils.unzip(new File(comInfo.getApkPath()), oldDexDir.getPath());
            ZipUtils.unzip(dexPatchJar, patchDir.getPath());
            // Unlike patchAppDex, this writes results straight into patchedDexDir without
            // packaging them.
            boolean patchResult = patchDexDir(oldDexDir, patchDir, patchedDexDir);
            LogUtil2.debug(TAG, "patchComDex bspatch result " + patchResult);
            isOk = patchResult;
        } catch (Exception e) {
            LogUtil2.error(TAG, "patchComDex", e);
            isOk = false;
        } finally {
            // Only the scratch folders are removed, so on failure any dex already written to
            // patchedDexDir stays.
            ComFileUtil.delete(oldDexDir);
            ComFileUtil.delete(patchDir);
        }

        return isOk;
    }

    /**
     * Returns whether the code computed over the .dex and .zip files in checkDir equals checkCode.
     * Files are sorted by name, so classes10 comes before classes2. Each zip adds the decimal CRC
     * of its classes.dex entry and each dex adds the MD5 of its content. With more than one file
     * the joined string is hashed again with MD5; with exactly one the raw value is compared. A
     * failed listing gives false.
     */
    public static boolean checkDex(File checkDir, String checkCode) {
        boolean isOk = false;

        File[] files = checkDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(".dex") || pathname.getName().endsWith(".zip");
            }
        });
        StringBuilder checkBuilder = new StringBuilder();
        if (files == null) {
            Log.d(TAG, "checkDex result files none");
        } else {
            Log.d(TAG, "checkDex result files" + Arrays.toString(files));
            List<File> listFiles = Arrays.asList(files);
            //noinspection unchecked
            Collections.sort(listFiles, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareFiles((File) lhs, (File) rhs);
                }

                public int compareFiles(File f1, File f2) {
                    //对文件名进行排序
                    return f1.getName().compareTo(f2.getName());
                }
            });
            try {
                for (File file: listFiles) {
                    if (file.getName().endsWith(".zip")) {
                        ZipFile zipFile = new ZipFile(file);
                        ZipEntry dexsItem = zipFile.getEntry("classes.dex");
                        zipFile.close();
                        // A zip without a classes.dex entry throws here, and the check returns
                        // false.
                        checkBuilder.append(dexsItem.getCrc());
                    } else if (file.getName().endsWith(".dex")) {
                        checkBuilder.append(Md5.md5Stream(new FileInputStream(file)));
                    }
                }
            } catch (Exception e) {
                LogUtil2.error(TAG, "checkDex FileNotFoundException", e);
                return isOk;
            }
            String text = checkBuilder.toString();
            if (listFiles.size() > 1) {
                text = Md5.md5Bytes(text.getBytes());
            }
            LogUtil2.debug(TAG, "checkDex resultCode " + text);
            // The comparison is null-safe, so a null checkCode never matches a computed text.
            isOk = TextUtils.equals(checkCode, text);
        }

        return isOk;
    }

    /**
     * 通过旧版Dex和解压后的补丁合成新版Dex
     *
     * @param oldDexDir 旧版Dex所在目录
     * @param dexPatchJar 解压后的补丁目录
     * @param patchedDexDir 合成后新版Dex的输出目录
     * @return 是否合成并所有Dex校验成功
     */
    public static boolean patchDexDir(File oldDexDir, File dexPatchJar, File patchedDexDir) {
        LogUtil2.debug(TAG, "patchDexDir", oldDexDir.getName(), dexPatchJar.getName(), patchedDexDir.getName());
        boolean isOk = false;

        try {
            // A missing config file or key throws, which is caught below and yields false.
            JSONObject jsonObject = new JSONObject(new String(
                    ComFileUtil.readBytes(new File(dexPatchJar, CONFIG_FILE_NAME))
            ));
            String oldDexMD5Txt = jsonObject.getString(OLD_DEX_MD5_KEY);
            // Splits on a literal '|', which has to be escaped because split takes a regex.
            String[] oldDexMD5s = oldDexMD5Txt.split("\\|");
            String patchDexMD5Txt = jsonObject.getString(PATCH_MD5_KEY);
            String[] patchDexMD5s = patchDexMD5Txt.split("\\|");
            String newDexMD5Txt = jsonObject.getString(NEW_DEX_MD5_KEY);
            String[] newDexMD5s = newDexMD5Txt.split("\\|");
            String md5IndexTxt = jsonObject.getString(MD5_INDEX_KEY);
            List<String> oldDexIndexList = Arrays.asList(md5IndexTxt.split("\\|"));

            File[] oldDexFiles = oldDexDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().endsWith(".dex");
                }
            });
            // listFiles returns null when oldDexDir is not a readable directory.
            if (oldDexFiles == null) {
                LogUtil2.warn(TAG, "patchDexDir fromFiles is empty");
                return false;
            }
            // Every old dex ends up in patchedDexDir, either patched or copied, so the output
            // holds the full set.
            for (File fromFile: oldDexFiles) {
                final File patchFile = new File(dexPatchJar, fromFile.getName() + ".patch");
                final File toFile = new File(patchedDexDir, fromFile.getName());
                if (patchFile.exists()) {
                    // Looked up by patch file name, for example classes2.dex.patch. A name absent
                    // from md5_index gives -1, the array access throws, and the method returns
                    // false.
                    int i = oldDexIndexList.indexOf(patchFile.getName());
                    String oldMD5 = oldDexMD5s[i];
                    String patchMD5 = patchDexMD5s[i];
                    String newMD5 = newDexMD5s[i];
                    isOk = checkMd5AndPatch(fromFile, patchFile, toFile, oldMD5, patchMD5, newMD5);
                    if (!isOk) {
                        // Stops at the first failed dex; files already written for earlier dex
                        // files stay in patchedDexDir.
                        return false;
                    }
                } else {
                    ComFileUtil.copyFile(fromFile, toFile);
                }
            }

            // Also reached when oldDexDir holds no dex files at all.
            return true;
        } catch (Exception e) {
            LogUtil2.error(TAG, "patchDexDir", e);
            isOk = false;
        }

        return isOk;
    }

    /**
     * 校验旧版dex，补丁文件md5之后，合成新版dex并校验
     * @param oldDex 旧版dex文件
     * @param patchFile 补丁文件
     * @param newDex 合成后的新版dex文件
     * @param oldDexMD5 旧版dex的MD5
     * @param patchFileMD5 补丁文件的MD5
     * @param newDexMD5 新版dex的MD5
     * @return 原Dex和补丁文件合成后是否匹配生成后Dex的MD5
     */
    private static boolean checkMd5AndPatch(File oldDex, File patchFile, File newDex,
                                             String oldDexMD5, String patchFileMD5, String newDexMD5) {
        // Both the old dex and the patch must match their MD5 before patching, and the result must
        // match newDexMD5 afterwards.
        boolean isOk = false;

        LogUtil2.debug(TAG, "checkMD5AndDoPatch");
        if (!Md5.isFileMatchMd5(oldDex.getPath(), oldDexMD5) ||
                !Md5.isFileMatchMd5(patchFile.getPath(), patchFileMD5)) {
            LogUtil2.warn(TAG, "patch illegal " + oldDex.toString() + " " +
            patchFile.toString() + " " + newDex.toString());
        } else {
            File newDexParent = newDex.getParentFile();
            // mkdirs returns false when the folder already exists, so isDirectory separates that
            // case from a real failure to create it.
            if (!newDexParent.mkdirs()) {
                if (newDexParent.isDirectory()) {
                    // The result of applyPatch is not read; success is judged only by the MD5 of
                    // the written file.
                    ApplyPatchClient.applyPatch(oldDex.getPath(), newDex.getPath(), patchFile.getPath());
                    isOk = Md5.isFileMatchMd5(newDex.getPath(), newDexMD5);
                } else {
                    LogUtil2.warn(TAG, "toFile create parent dir Failed " + oldDex.toString() + " " +
                            patchFile.toString() + " " + newDex.toString());
                }
            } else {
                ApplyPatchClient.applyPatch(oldDex.getPath(), newDex.getPath(), patchFile.getPath());
                isOk = Md5.isFileMatchMd5(newDex.getPath(), newDexMD5);
            }
        }

        return isOk;
    }


}
