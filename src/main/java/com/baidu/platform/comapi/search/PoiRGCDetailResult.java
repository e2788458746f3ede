package com.baidu.platform.comapi.search;

import com.baidu.platform.comapi.basestruct.Point;

/**
 * The place a shared point stands for: name, address and point.
 */
public class PoiRGCDetailResult extends ResultBase {
    public String name;
    public String address;
    public Point pt;
}
