/*
 * Declares no fields or methods of its own beyond those of Object.
 */
package com.baidu.baidumaps.common.event;

public class NullHolder {

}
