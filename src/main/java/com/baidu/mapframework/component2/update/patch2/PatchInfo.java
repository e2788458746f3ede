/*
 * Immutable, serializable record of one component patch, matching one row of the patches table.
 */
package com.baidu.mapframework.component2.update.patch2;

import java.io.Serializable;

/**
 * 组件补丁信息
 */
public class PatchInfo implements Serializable {
    public final String comId;
    public final String version;
    public final String patchUrl;
    public final String patchMd5;
    public final String checkCode;

    public PatchInfo(String comId, String version, String patchUrl, String patchMd5, String checkCode) {
        this.comId = comId;
        this.version = version;
        this.patchUrl = patchUrl;
        this.patchMd5 = patchMd5;
        this.checkCode = checkCode;
    }

    @Override
    public String toString() {
        return "PatchInfo{" +
                "id='" + comId + '\'' +
                ", version='" + version + '\'' +
                ", patchUrl='" + patchUrl + '\'' +
                ", patchMd5='" + patchMd5 + '\'' +
                ", checkCode='" + checkCode + '\'' +
                '}';
    }

    /**
     * Equality uses comId, version and patchMd5 only, so two records that differ just in patchUrl
     * or checkCode are equal. These three fields must be non-null on this object, or the
     * comparison throws.
     */
    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o != null && getClass() == o.getClass()) {
                PatchInfo patchInfo = (PatchInfo) o;
                if (!comId.equals(patchInfo.comId)) {
                    return false;
                }
                if (!version.equals(patchInfo.version)) {
                    return false;
                }
                return patchMd5.equals(patchInfo.patchMd5);
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, so equal records hash alike.
        int result = comId.hashCode();
        result = 31 * result + version.hashCode();
        result = 31 * result + patchMd5.hashCode();
        return result;
    }
}
