/*
 * Plain public record of a tapped map object: type, index, uid, text, point and ad fields, none
 * checked.
 */
package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.Point;

/**
 * 地图上被点中的对象
 */
public class MapObj {
    public int nType;
    public int nIndex;
    public String strUid;
    public String strText;
    public Point geoPt;
    public String ad;
    public String adstyle;
    public String puid;
    public int dynamicSrc;
}
