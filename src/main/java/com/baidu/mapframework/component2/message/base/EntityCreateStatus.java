package com.baidu.mapframework.component2.message.base;

/**
 * Outcome of asking for a component's entity.
 */
public enum EntityCreateStatus {
    SUCCESS,
    ERROR,
    NO_EXISTS,
    CREATING
}
