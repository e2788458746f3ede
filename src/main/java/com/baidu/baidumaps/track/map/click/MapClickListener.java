/*
 * Ignores every map tap and click callback inherited from NonStreetRoadMapView. Both onTap
 * overloads return true without looking at their arguments. Every other override (background,
 * popup, POI, route, marker, location, indoor enter and exit, and the POI-detail opener) has an
 * empty body. So no base-class behaviour runs for any of these events, and a subclass that needs
 * any of them must override it again.
 */
package com.baidu.baidumaps.track.map.click;

import com.baidu.baidumaps.common.mapview.NonStreetRoadMapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.IndoorMapInfo;
import com.baidu.platform.comapi.map.ItsMapObj;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;

import java.util.List;

public class MapClickListener extends NonStreetRoadMapView {
    @Override
    public boolean onTap(int index) {
        // Returns true for any index; the index is never read.
        return true;
    }

    @Override
    public boolean onTap(GeoPoint pt, MapGLSurfaceView glsurfaceview) {
        // Returns true for any point and surface view, so both tap paths end here.
        return true;
    }

    @Override
    public void onClickedBackground(int x, int y) {
    }

    @Override
    protected void onFavouritePoiClick(MapObj mapObj) {

    }

    @Override
    public void onClickedPopup(int index) {
    }

    @Override
    public void onClickedItsMapObj(List<ItsMapObj> itsMapObjList) {

    }

    @Override
    public void onClickedRouteObj(List<MapObj> mapItemList) {
    }

    @Override
    public void onClickedPoiObj(List<MapObj> mapItemList) {
    }

    @Override
    protected void onPoiMarkerClick(MapObj mapObj) {

    }

    @Override
    protected void onLocationPointClick(MapObj mapObj) {
    }


    @Override
    public void onClickedStreetIndoorPoi(MapObj mapItem) {
    }

    @Override
    public void onEnterIndoorMapMode(IndoorMapInfo indoorMapInfo) {
    }

    @Override
    public void onExitIndoorMapMode() {
    }

    @Override
    protected void openPoiDetailAt(GeoPoint geoPt) {

    }

}
