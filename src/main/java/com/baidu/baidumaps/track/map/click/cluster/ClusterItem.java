/*
 * Holds one cluster or shop marker record plus two helpers: one merges several records into a
 * summary, and one picks a display label. mergeItems walks the records once and builds a
 * ClusterSummary. The summary sums the counts and keeps the distinct non-empty districts and names
 * in first-seen order. joinDistricts then renders those districts as one string.
 */
package com.baidu.baidumaps.track.map.click.cluster;

import android.text.TextUtils;

import com.baidu.baidumaps.track.map.click.ClusterLocation;

import java.util.ArrayList;
import java.util.List;

public class ClusterItem {
    public String name;
    public String shortName;
    public String district;
    public ClusterLocation location;
    /**
     * Number of shops this record stands for; mergeItems adds it into the summary total and the
     * renderer sizes the cluster icon from it.
     */
    public int count;
    public String alias;
    public String code;
    public int sequence;
    public String iconName;
    public ZoomLevel type;
    public String extra;

    /**
     * 合并商户的数量、区域和名称
     *
     * @param beans 需要合并的店铺
     */
    public static ClusterSummary mergeItems(List<ClusterItem> beans) {
        // A null list throws NullPointerException at the for-each; an empty list yields total 0
        // and two empty lists.
        ClusterSummary summary = new ClusterSummary();
        for (ClusterItem bean : beans) {
            summary.total += bean.count;
            String tmp = bean.district;
            // Empty or null districts are skipped. The inner scan uses equals, so duplicates are
            // dropped and first-seen order is kept; for example "A","B","A" gives [A, B].
            if (!TextUtils.isEmpty(tmp)) {
                boolean bExist = false;
                for (String district : summary.districts) {
                    if (tmp.equals(district)) {
                        bExist = true;
                        break;
                    }
                }
                if (!bExist) {
                    summary.districts.add(tmp);
                }
            }
            // Names are deduplicated exactly the same way as districts, in a separate list.
            tmp = bean.name;
            if (!TextUtils.isEmpty(tmp)) {
                boolean bExist = false;
                for (String name : summary.names) {
                    if (tmp.equals(name)) {
                        bExist = true;
                        break;
                    }
                }
                if (!bExist) {
                    summary.names.add(tmp);
                }
            }
        }
        return summary;
    }

    /**
     * 显示三者中的某一个，按 alias, shortName, name 的优先级
     */
    public String getDisplayName() {
        // Example: alias "", shortName "SN", name "Full" gives "SN". If all three are null the
        // result is "" instead of null.
        String showStr = this.name;
        if (!TextUtils.isEmpty(this.alias)) {
            showStr = this.alias;
        } else if (!TextUtils.isEmpty(this.shortName)) {
            showStr = this.shortName;
        }
        if (showStr == null) {
            showStr = "";
        }
        return showStr;
    }

    public static class ClusterSummary {
        public List<String> districts = new ArrayList<>();
        public List<String> names = new ArrayList<>();
        public int total = 0;

        /**
         * Joins the districts with "、" between neighbours, with none at the ends: [A, B] gives
         * "A、B", and an empty list gives "".
         */
        public String joinDistricts() {
            String joined = "";
            for (int i = 0; i < districts.size(); i++) {
                joined += districts.get(i);
                if (i < districts.size() - 1) {
                    joined += "、";
                }
            }
            return joined;
        }
    }
}
