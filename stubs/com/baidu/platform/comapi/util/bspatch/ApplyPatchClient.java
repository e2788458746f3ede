// Stand-in for the native bspatch library (JNI) that applies a binary diff to a dex. The library
// is not part of this build: no new file is written, and the caller's MD5 check of the result
// then fails, so the patch is not used.
package com.baidu.platform.comapi.util.bspatch;

public class ApplyPatchClient {
    /** 结果：没有补丁库 */
    public static final int ERROR_NO_LIBRARY = -1;

    public static int applyPatch(String oldFile, String newFile, String patchFile) {
        return ERROR_NO_LIBRARY;
    }
}
