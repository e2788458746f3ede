package com.baidu.baidumaps.poi.model;

import com.baidu.entity.pb.PoiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The result rows of the current place search; a new result starts it empty.
 */
public final class PoiResultModel {
    private static final PoiResultModel INSTANCE = new PoiResultModel();

    public final List<PoiResult.Contents> items = new ArrayList<PoiResult.Contents>();

    private PoiResultModel() {
    }

    public static PoiResultModel getInstance() {
        return INSTANCE;
    }
}
