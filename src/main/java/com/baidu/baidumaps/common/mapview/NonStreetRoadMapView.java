/*
 * Map view listener that forwards taps and clicks to DefaultMapViewListener unless the shared map
 * view is in street-road mode, in which case nothing happens. Each override reads the mode from
 * MapViewFactory at event time, so a mode switch applies from the next event on and no state is
 * kept here. In street-road mode the tap handlers return false instead of the superclass result.
 * The compass click is the one exception to the gate: it always reaches the superclass and then
 * also posts a CrossBusPreferenceHelper on the default event bus.
 */
package com.baidu.baidumaps.common.mapview;

import android.content.Context;

import com.baidu.baidumaps.common.event.CrossBusPreferenceHelper;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.ItsMapObj;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;

import de.greenrobot.event.EventBus;

import java.util.List;

public class NonStreetRoadMapView extends DefaultMapViewListener {
  public NonStreetRoadMapView() {}

  public NonStreetRoadMapView(Context context) {
    super(context);
  }

  @Override
  protected void onLocationPointClick(MapObj obj) {
    if (!MapViewFactory.getInstance().getMapView().isStreetRoad())
      super.onLocationPointClick(obj);
  }

  @Override
  protected void onCompassClick(MapObj obj) {
    super.onCompassClick(obj);
    EventBus.getDefault().post(new CrossBusPreferenceHelper());
  }

  @Override
  protected void onFavouritePoiClick(MapObj mapObj) {
    if (!MapViewFactory.getInstance().getMapView().isStreetRoad())
      super.onFavouritePoiClick(mapObj);
  }

  /**
   * All three onTap overloads apply the same gate; an overload added later must repeat it, or taps
   * of that kind will pass through in street-road mode.
   */
  @Override
  public boolean onTap(int type) {
    return (!MapViewFactory.getInstance().getMapView().isStreetRoad()) ? super.onTap(type) : false;
  }

  @Override
  public boolean onTap(GeoPoint geoPoint, MapGLSurfaceView mapView) {
    return (!MapViewFactory.getInstance().getMapView().isStreetRoad()) ?
        super.onTap(geoPoint, mapView) :
        false;
  }

  @Override
  public boolean onTap(int x, int y, GeoPoint point) {
    return (!MapViewFactory.getInstance().getMapView().isStreetRoad()) ? super.onTap(x, y, point) :
        false;
  }

  @Override
  protected void onPoiMarkerClick(MapObj obj) {
    if (!MapViewFactory.getInstance().getMapView().isStreetRoad())
      super.onPoiMarkerClick(obj);
  }

  /**
   * Because this is an override, any superclass path that calls openPoiDetailAt is suppressed in
   * street-road mode as well, not only the click callbacks.
   */
  @Override
  protected void openPoiDetailAt(GeoPoint geoPt) {
    if (!MapViewFactory.getInstance().getMapView().isStreetRoad())
      super.openPoiDetailAt(geoPt);
  }

  @Override
  public void onClickedBackground(int x, int y) {
    if (!MapViewFactory.getInstance().getMapView().isStreetRoad())
      super.onClickedBackground(x, y);
  }

  @Override
  public void onClickedPopup(int type) {
    if (!MapViewFactory.getInstance().getMapView().isStreetRoad())
      super.onClickedPopup(type);
  }

  @Override
  public void onClickedItem(int layerTag, GeoPoint geoPoint, int itemTag) {
    if (!MapViewFactory.getInstance().getMapView().isStreetRoad())
      super.onClickedItem(layerTag, geoPoint, itemTag);
  }

  @Override
  public void onClickedItsMapObj(List<ItsMapObj> itsMapObjArray) {
    if (!MapViewFactory.getInstance().getMapView().isStreetRoad())
      super.onClickedItsMapObj(itsMapObjArray);
  }

  @Override
  public void onClickedRouteObj(List<MapObj> routeObjArray) {
    if (!MapViewFactory.getInstance().getMapView().isStreetRoad())
      super.onClickedRouteObj(routeObjArray);
  }

  @Override
  public void onClickedPoiObj(List<MapObj> poiObjArray) {
    if (!MapViewFactory.getInstance().getMapView().isStreetRoad())
      super.onClickedPoiObj(poiObjArray);
  }

  @Override
  public void onClickedRouteLabelObj(List<MapObj> routeObjArray) {
    if (!MapViewFactory.getInstance().getMapView().isStreetRoad())
      super.onClickedRouteLabelObj(routeObjArray);
  }

}
