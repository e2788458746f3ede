/*
 * Stand-in for the navigation module's map renderer view (an OpenGL surface drawn by native code
 * in the product). A plain view with a plain background that keeps the map status it is given.
 */
package com.baidu.nplatform.comapi.map;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.baidu.nplatform.comapi.basestruct.MapStatus;

public class MapGLSurfaceView extends View {
    private MapStatus mMapStatus = new MapStatus();

    public MapGLSurfaceView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
    }

    public MapStatus getMapStatus() {
        return mMapStatus;
    }

    public void setMapStatus(MapStatus status) {
        if (status != null) {
            mMapStatus = status;
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
