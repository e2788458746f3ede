/*
 * Callback type; location sources call onReceiveLocation once for each new fix.
 */
package com.baidu.location;

/**
 * Receives location fixes.
 */
public abstract class BDLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
