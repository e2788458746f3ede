/*
 * Declares a single shared constant that sets the removable flag's default to false.
 */
package com.baidu.location.sdcard;

public interface SDCardFlags {

	static final boolean DEFAULT_REMOVABLE = false;

}
