package com.baidu.mapframework.component.comcore.message;

/**
 * The content of a component response and how it is carried.
 */
public interface ComResponseEntity {

    ResponseEntityType getEntityType();

    Object getEntityContentObject();
}
