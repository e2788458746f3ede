package com.baidu.mapframework.apiimpl;

/**
 * How a component page is opened on the page stack.
 */
public enum Flag {
    /** a new instance on top */
    Standard,
    /** the pages above an existing instance are removed; a new one only if none remains on top */
    ClearTop,
    /** one instance per page class */
    SingleInstance
}
