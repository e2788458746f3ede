/*
 * Describes one component package offered for update. fromJson builds it from a JSON object plus a
 * component id passed in separately. All fields are final and set once by the package-private
 * constructor, so instances come only from fromJson or from code in this package. An optional
 * DexPatch carries the URL, size, MD5 and check code of a patch file.
 */
package com.baidu.mapframework.component2.update;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RemotePackageInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -2264214658395582235L;

    public final int force;

    /**
     * 包文件的长度
     */
    public final long fileSize;

    /**
     * 包文件的MD5的sum
     */
    public final String md5Sum;

    /**
     * 包的URL
     */
    public final String fileUrl;

    public final String comType;

    public final String comName;

    public final String comId;

    public final String version;

    /**
     * dex变更补丁
     */
    public final DexPatch dexPatch;

    RemotePackageInfo(String id, String version, String fileUrl, long fileSize, String md5,
            int force, String comType, String comName, DexPatch patch) {
        super();
        this.comId = id;
        this.version = version;
        this.fileUrl = fileUrl;
        this.fileSize = fileSize;
        this.md5Sum = md5;
        this.force = force;
        this.comType = comType;
        this.comName = comName;
        this.dexPatch = patch;
    }

    static RemotePackageInfo fromJson(String id, JSONObject json)
            throws JSONException {
        // A null id is reported as a JSONException, so callers treat it like any other parse
        // failure.
        if (id == null) {
            throw new JSONException("no id in RemotePackageInfo!");
        }

        // version, file, filesize, md5sum and force are required, and a missing key or a value of
        // the wrong type throws JSONException; com_type and com_name fall back to an empty string.
        String version = json.getString("version");
        String fileUrl = json.getString("file");
        long fileSize = json.getLong("filesize");
        String md5 = json.getString("md5sum");
        int force = json.getInt("force");
        String type = json.optString("com_type", "");
        String name = json.optString("com_name", "");

        DexPatch patch = null;
        if (json.has("patch")) {
            // A patch object missing any of its four keys is dropped silently, which leaves
            // dexPatch null while the package itself still parses.
            try {
                JSONObject patchJson = json.getJSONObject("patch");
                // The patch size is kept as a string, unlike the package's long fileSize.
                patch = new DexPatch(patchJson.getString("file"), patchJson
                        .getString("filesize"), patchJson
                        .getString("md5sum"), patchJson
                        .getString("check_code"));
            } catch (JSONException e) {
            }
        }
        return new RemotePackageInfo(id, version, fileUrl, fileSize, md5, force, type, name,
                patch);
    }

    public static class DexPatch implements Serializable {
        /**
         * 包文件的URL
         */
        public final String patchFileUrl;

        /**
         * 包文件的长度
         */
        public final String patchFileSize;

        /**
         * 包文件的MD5的sum
         */
        public final String patchMd5Sum;

        /**
         * 验证码
         */
        public final String checkCode;

        DexPatch(String fileUrl, String fileSize, String md5, String code) {
            this.patchFileUrl = fileUrl;
            this.patchFileSize = fileSize;
            this.patchMd5Sum = md5;
            this.checkCode = code;
        }

        @Override
        public String toString() {
            return "patch_md5='" + patchMd5Sum;
        }
    }
}
