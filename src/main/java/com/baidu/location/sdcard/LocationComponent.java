package com.baidu.location.sdcard;

/**
 * A part of the location service that is started and stopped with it.
 */
public interface LocationComponent {
}
