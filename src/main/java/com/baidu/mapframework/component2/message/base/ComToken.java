/*
 * Identifies a component by three strings, an id, a version and a runtime code, held in final
 * fields. toString joins them with underscores, as in "a_b_c". equals and hashCode both use all
 * three fields, so equal tokens can serve as map keys.
 */
package com.baidu.mapframework.component2.message.base;

import com.baidu.mapframework.component2.comcore.provider.ComProviderHelper;

public class ComToken {

    private final String comId;
    private final String comVersion;
    private final String runtimeCode;

    public ComToken(String comId, String comVersion, String runtimeCode) {
        this.comId = comId;
        this.comVersion = comVersion;
        this.runtimeCode = runtimeCode;
    }

    public String getComId() {
        return comId;
    }

    public String getComVersion() {
        return comVersion;
    }

    public String getRuntimeCode() {
        return runtimeCode;
    }

    @Override
    public String toString() {
        return comId + "_" + comVersion + "_" + runtimeCode;
    }

    /**
     * Splits the full name with the provider helper and takes parts 0, 1 and 2 as id, version and
     * runtime code. The returned array must hold at least three entries.
     */
    public static ComToken fromTokenString(String comFullName) {
        String[] comNames = ComProviderHelper.extractComParts(comFullName);
        return new ComToken(comNames[0], comNames[1], comNames[2]);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        ComToken comToken = (ComToken) o;

        // Each field is compared null-safely: two nulls match, but a null and a non-null do not.
        if (comId != null ? !comId.equals(comToken.comId) : comToken.comId != null)
            return false;
        if (comVersion != null ? !comVersion.equals(comToken.comVersion) : comToken.comVersion != null)
            return false;
        return !(runtimeCode != null ? !runtimeCode.equals(comToken.runtimeCode) : comToken.runtimeCode != null);

    }

    @Override
    public int hashCode() {
        int result = comId != null ? comId.hashCode() : 0;
        result = 31 * result + (comVersion != null ? comVersion.hashCode() : 0);
        result = 31 * result + (runtimeCode != null ? runtimeCode.hashCode() : 0);
        return result;
    }
}
