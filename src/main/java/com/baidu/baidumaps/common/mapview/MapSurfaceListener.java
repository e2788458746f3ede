/*
 * Callback receiving the map GL surface view together with its accompanying message event.
 */
package com.baidu.baidumaps.common.mapview;

import com.baidu.baidumaps.common.event.MessageEvent;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

interface MapSurfaceListener {
  void onSurfaceReady(MapGLSurfaceView mapView, MessageEvent event);
}
