package com.baidu.platform.comapi.map;

/**
 * 路况图层上被点中的对象
 */
public class ItsMapObj extends MapObj {
}
