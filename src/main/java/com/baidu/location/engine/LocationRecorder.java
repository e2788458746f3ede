/* TODO-W12 */
package com.baidu.location.engine;

public class LocationRecorder {
}
