package com.baidu.baidumaps.poi.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

import java.util.List;

/**
 * The recommended dishes of a place: status 0 on success, and the dishes (not ticked).
 */
public class RecommandResult implements BaseObject {
    public int status = -1;
    public List<RecommandHolder> dishList;
}
