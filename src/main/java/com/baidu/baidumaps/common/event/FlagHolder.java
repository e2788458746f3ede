/*
 * Holds a single public boolean that callers read and write directly. It starts as false.
 */
package com.baidu.baidumaps.common.event;

public class FlagHolder {

    public boolean flag;

}
