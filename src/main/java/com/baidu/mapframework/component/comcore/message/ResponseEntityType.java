package com.baidu.mapframework.component.comcore.message;

/**
 * How the content of a component response is carried.
 */
public enum ResponseEntityType {
    OBJECT,
    JSON_STRING,
    STRING
}
