package com.baidu.baidumaps.openmap.search;

import com.baidu.baidumaps.openmap.model.PoiItem2;
import com.baidu.baidumaps.openmap.template.TemplateType;
import com.baidu.entity.pb.Openlist;
import com.baidu.entity.pb.Openmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 开放式地图的数据：可选的开放地图（Openmap.Info）、当前地图及其检索结果
 */
public class OpenmapDataManager {
    /** Result of parseOpenlist: the list holds results, which replace the old ones. */
    public static final int RESULT_OK = 1;
    /** Result of parseOpenlist: the list holds no result; the old ones stay. */
    public static final int RESULT_EMPTY = 2;
    /** Result of parseOpenlist: no list. */
    public static final int RESULT_ERROR = 0;

    private static final OpenmapDataManager INSTANCE = new OpenmapDataManager();

    public TemplateType templateType = TemplateType.old;
    /** Index in getInfoList() of the open map whose results are shown. */
    public int currentInfoIndex;
    /** True while a request is out; the request's answer clears it. */
    public volatile boolean isRequesting;

    private final List<Openmap.Info> infoList = new ArrayList<Openmap.Info>();
    private final List<PoiItem2> items = new ArrayList<PoiItem2>();
    private String title = "";
    private int total;

    public static OpenmapDataManager getInstance() {
        return INSTANCE;
    }

    public List<Openmap.Info> getInfoList() {
        return infoList;
    }

    public List<PoiItem2> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Takes a page of results: RESULT_OK when it holds results (they replace the shown ones,
     * with its title and template), RESULT_EMPTY when it holds none, RESULT_ERROR for no list.
     */
    public int parseOpenlist(Openlist list) {
        isRequesting = false;
        if (list == null) {
            return RESULT_ERROR;
        }
        if (list.getContentsCount() == 0) {
            return RESULT_EMPTY;
        }
        items.clear();
        for (Openlist.Content content : list.getContentsList()) {
            items.add(PoiItem2.from(content));
        }
        total = list.hasTotal() ? list.getTotal() : items.size();
        if (list.hasTitle()) {
            title = list.getTitle();
        }
        if (list.hasTemplate()) {
            templateType = TemplateType.fromValue(String.valueOf(list.getTemplate()));
        }
        return RESULT_OK;
    }
}
