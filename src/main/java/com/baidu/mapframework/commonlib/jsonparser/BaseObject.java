package com.baidu.mapframework.commonlib.jsonparser;

/**
 * 由 BaseParser 从 JSON 解析出的数据对象
 */
public interface BaseObject {
}
