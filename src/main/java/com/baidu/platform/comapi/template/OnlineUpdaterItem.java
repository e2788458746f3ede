/*
 * Plain holder for one update-check answer. Both toString methods print every field, and the outer
 * one prints detail through Detail.toString, or as "null" when detail is absent.
 */
package com.baidu.platform.comapi.template;

/**
 * 在线更新查询的一项结果：状态（1 为有更新）、校验值与更新包信息
 */
public class OnlineUpdaterItem {
    public int status;
    public String checksum;
    public Detail detail;

    public static class Detail {
        public String url;
        public String version;

        @Override
        public String toString() {
            return "Detail[url=" + url + ", version=" + version + "]";
        }
    }

    @Override
    public String toString() {
        return "OnlineUpdaterItem[status=" + status + ", checksum=" + checksum + ", detail=" + detail + "]";
    }
}
