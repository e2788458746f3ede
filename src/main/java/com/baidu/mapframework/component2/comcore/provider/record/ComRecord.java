package com.baidu.mapframework.component2.comcore.provider.record;

/**
 * One row of the "components" table: row id, component id, version, the component's descriptor
 * as JSON (detail) and how it came (type "build_in" or "normal").
 */
public class ComRecord {

    public String id;
    public String comId;
    public String version;
    public String detail;
    public String type;

    @Override
    public String toString() {
        return "ComRecord{" + id + ", " + comId + "_" + version + ", " + type + "}";
    }
}
