/*
 * Shows a text bubble as a single marker item on the navigation map, drawn by inflating a layout
 * and capturing it as a bitmap. Updates arrive as Bundles through updateFromBundle: type 2 stores
 * the position and guide text, rebuilds the marker and attaches the overlay, while type 3 removes
 * it. In far-away mode a location listener moves the marker on every third fix and, once an item
 * exists, draws a fixed off-route message whose bitmap is built once and reused. refreshItem
 * converts the stored longitude and latitude to Mercator coordinates and either creates the one
 * item or moves and redraws item 0. All state lives in one shared, lazily created instance.
 */
package com.baidu.bikenavi.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.walknavi.R;
import com.baidu.walknavi.WNavigator;
import com.baidu.walknavi.segmentbrowse.widget.GuideText;
import com.baidu.walknavi.segmentbrowse.widget.GuideTextParser;
import com.baidu.wnplatform.location.LocationChangeListener;
import com.baidu.wnplatform.log.WLog;
import com.baidu.wnplatform.model.datastruct.LocData;
import com.baidu.wnplatform.util.CoordinateTransformUtil;

import java.util.ArrayList;

/**
 * 导航引导文字覆盖物，根据简单更新数据显示、刷新或隐藏 Overlay 层
 */
public class GuidanceOverlay extends ItemizedOverlay {

    /**
     * Static counter of location updates seen while not on page status 1; only every third one
     * moves the marker, for example counts 1 and 2 are skipped and 3 refreshes.
     */
    private static int locationCounter = 0;

    /**
     * Holds the most recently inflated layout; both drawable builders overwrite it and the four
     * TextView fields on each call.
     */
    private View overlayView;
    /**
     * Marker position in degrees, set either from the bundle's x/y values or from a converted
     * location fix, and read by refreshItem.
     */
    private double longitude;
    private double latitude;
    /**
     * Saved by updateFromBundle so the location listener can inflate layouts later; it stays null
     * until the first update, and the builders cast it to Activity, so a non-Activity context
     * makes them catch the error and return null.
     */
    private Context hostContext;
    private TextView firstLineTv1;
    private TextView firstLineTv2;
    private TextView secondLineTv1;
    private TextView secondLineTv2;
    private MapGLSurfaceView mapView;
    /**
     * Parsed guide lines; fillGuidanceText only fills the views when there are exactly one or two
     * entries, otherwise the layout's default text stays.
     */
    ArrayList<GuideText> guideTexts;
    private boolean farAwayMode = false;
    private int updateType;

    /**
     * The map view is fetched when the single instance is first created, so the navigator's map
     * must already exist at the first getInstance call.
     */
    private GuidanceOverlay() {
        super(null, WNavigator.getInstance().getNaviMap().getMapView());
        mapView = WNavigator.getInstance().getNaviMap().getMapView();
    }

    public void showOverlay() {
        // The containment check keeps the overlay from being added twice, while the refresh below
        // runs every time so a changed item is redrawn.
        if (!mapView.getOverlays().contains(this)) {
            mapView.addOverlay(this);
            WLog.d("devtag13", "show addOverlay");
        }
        mapView.refresh(this);
        WLog.d("devtag13", "show refresh");
    }

    public void hideOverlay() {
        if (mapView.getOverlays().contains(this)) {
            mapView.removeOverlay(this);
        }
    }

    public void updateFromBundle(Bundle data, Context context) {
        hostContext = context;
        updateType = data.getInt("simpleUpdateType");
        // Guide texts are parsed before the type check, so they are stored even for updates that
        // neither show nor hide the overlay.
        guideTexts = GuideTextParser.parseFromBundle(data, true);
        if (updateType == 2) {
            // A type 2 update is ignored entirely while the page status is 1, including its
            // coordinates.
            if (WNavigator.getInstance().getPageStatus() != 1) {
                longitude = data.getDouble("x");
                latitude = data.getDouble("y");
                refreshItem(context);
                showOverlay();
            }
        } else if (updateType == 3) {
            hideOverlay();
        }
    }

    /**
     * Turning the mode on subscribes the location listener; turning it off unsubscribes it and
     * removes the overlay from the map.
     */
    public void setFarAwayMode(boolean isFarAwayMode) {
        farAwayMode = isFarAwayMode;
        if (isFarAwayMode) {
            WNavigator.getInstance().getLocationManager().addLocationChangeListener(locationListener);
        } else{
            WNavigator.getInstance().getLocationManager().removeLocationChangeListener(locationListener);
            hideOverlay();
        }
    }

    /**
     * Holder class: the JVM initializes it on the first getInstance call, which creates the
     * instance lazily and only once.
     */
    private static class InstanceHolder {
        static final GuidanceOverlay instance = new GuidanceOverlay();
    }

    public static GuidanceOverlay getInstance() {
        return InstanceHolder.instance;
    }

    private LocationChangeListener locationListener = new LocationChangeListener() {              //偏航定位图层使用

        @Override
        public void onLocationChange(LocData locData) {
            if (WNavigator.getInstance().getPageStatus() != 1) {
                locationCounter++;
                // Example: with the counter going 1, 2, 3, only the third update converts the fix
                // and redraws.
                if (locationCounter % 3 == 0) {                         //偏航时的定位层刷新位置，3次位置更新触发
                    // The fix is converted from WGS84 to GCJ02 before being stored, since
                    // refreshItem treats longitude and latitude as the map's input for LL2MC.
                    GeoPoint geopt = CoordinateTransformUtil.transferWGS84ToGCJ02(locData.longitude, locData.latitude);
                    // The GeoPoint holds micro-degree integers; dividing by 1e6 gives degrees, for
                    // example 116397128 becomes 116.397128.
                    longitude = geopt.getLongitudeE6() / 1e6;
                    latitude = geopt.getLatitudeE6() / 1e6;
                    refreshItem(hostContext);
                    showOverlay();
                }
            }
        }
    };

    /**
     * Off-route bitmap built on first use and then reused, because its text never changes; it is
     * not rebuilt when hostContext changes.
     */
    private Drawable cachedDrawable = null;

    private Drawable getOffRouteDrawable(Context context){
        if (cachedDrawable != null) return  cachedDrawable;
        Drawable da = null;
        try {
            overlayView = ((Activity) context).getLayoutInflater().inflate(
                    R.layout.wsdk_layout_guidance_overlay, null);
            firstLineTv1 = (TextView) overlayView.findViewById(R.id.guidance_first_line_tv1);
            firstLineTv2 = (TextView) overlayView.findViewById(R.id.guidance_first_line_tv2);
            secondLineTv1 = (TextView) overlayView.findViewById(R.id.guidance_second_line_tv1);
            secondLineTv2 = (TextView) overlayView.findViewById(R.id.guidance_second_line_tv2);
            showOffRouteText(firstLineTv1, firstLineTv2, secondLineTv1, secondLineTv2);
            overlayView.setDrawingCacheEnabled(true);
            // Measuring with UNSPECIFIED lets the view take its natural size, and laying it out at
            // that size gives the drawing cache real dimensions to render.
            overlayView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            overlayView.layout(0, 0, overlayView.getMeasuredWidth(), overlayView.getMeasuredHeight());
            overlayView.buildDrawingCache();
            Bitmap bmp = overlayView.getDrawingCache();
            da = new BitmapDrawable(bmp);
            // The cache is set only after a successful build, so a failed attempt returns null and
            // is retried on the next call.
            cachedDrawable = da;
        } catch (Exception e) {
            WLog.d("Exception"+e.getMessage());
        }
        return da;
    }

    /**
     * Rebuilt on every refresh with no caching, because the guide text differs between updates;
     * each call inflates a fresh layout, so visibility changes from an earlier build do not carry
     * over.
     */
    private Drawable buildGuidanceDrawable(Context context) {
        BitmapDrawable da = null;
        try {
            overlayView = ((Activity) context).getLayoutInflater().inflate(
                    R.layout.wsdk_layout_guidance_overlay, null);
            firstLineTv1 = (TextView) overlayView.findViewById(R.id.guidance_first_line_tv1);
            firstLineTv2 = (TextView) overlayView.findViewById(R.id.guidance_first_line_tv2);
            secondLineTv1 = (TextView) overlayView.findViewById(R.id.guidance_second_line_tv1);
            secondLineTv2 = (TextView) overlayView.findViewById(R.id.guidance_second_line_tv2);
            fillGuidanceText(firstLineTv1, firstLineTv2, secondLineTv1, secondLineTv2);
            overlayView.setDrawingCacheEnabled(true);
            overlayView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            overlayView.layout(0, 0, overlayView.getMeasuredWidth(), overlayView.getMeasuredHeight());
            overlayView.buildDrawingCache();
            Bitmap bmp = overlayView.getDrawingCache();
            da = new BitmapDrawable(bmp);
        } catch (Exception e) {
            WLog.d("Exception"+e.getMessage());
        }
        return da;
    }

    /**
     * Only the first view of the first line shows the fixed message; the other three are hidden.
     */
    private void showOffRouteText(TextView firstlv1, TextView firstlv2, TextView secondlv1,TextView secondlv2 ){
        firstlv1.setText("您已经偏离路线");
        firstlv1.setVisibility(View.VISIBLE);
        firstlv2.setVisibility(View.GONE);
        secondlv1.setVisibility(View.GONE);
        secondlv2.setVisibility(View.GONE);
    }

    private void fillGuidanceText(TextView firstlv1, TextView firstlv2, TextView secondlv1,
                                  TextView secondlv2) {

        // One line: the text is split at its split position, with the head and tail shown side by
        // side on the first line and the second line hidden.
        if (guideTexts.size() == 1) {
            GuideText orginText = guideTexts.get(0);
            int pos = orginText.getSplitPosition();
            GuideText headText = GuideText.headOf(orginText, pos);
            GuideText tailText = GuideText.tailOf(orginText, pos);
            String headstr = new String(headText.content);
            String tailstr = new String(tailText.content);

            firstlv1.setText(headstr);
            firstlv2.setText(tailstr);
            secondlv1.setVisibility(View.GONE);
            secondlv2.setVisibility(View.GONE);
        } else if (guideTexts.size() == 2) {
            GuideText orginText = guideTexts.get(0);
            String guideText = String.valueOf(orginText.content);
            if (TextUtils.isEmpty(guideText))
            {
                firstlv1.setVisibility(View.GONE);
                firstlv2.setVisibility(View.GONE);
            } else {
                int pos = orginText.getSplitPosition();
                GuideText headText = GuideText.headOf(orginText, pos);
                GuideText tailText = GuideText.tailOf(orginText, pos);
                String headstr = new String(headText.content);
                String tailstr = new String(tailText.content);
                WLog.d("devtag13", "up-->head:"+headstr);
                WLog.d("devtag13", "up-->tail:"+tailstr);

                firstlv1.setText(headstr);
                firstlv2.setText(tailstr);
            }

            orginText = guideTexts.get(1);
            int pos = orginText.getSplitPosition();
            GuideText headText = GuideText.headOf(orginText, pos);
            GuideText tailText = GuideText.tailOf(orginText, pos);
            String headstr = new String(headText.content);
            String tailstr = new String(tailText.content);
            WLog.d("devtag13", "down-->head:" + headstr);
            WLog.d("devtag13", "down-->tail:" + tailstr);

            secondlv1.setText(headstr);
            secondlv2.setText(tailstr);

        }
    }

    /**
     * Creates the single marker item when none exists; otherwise it moves item 0 and replaces its
     * bitmap. Callers follow this with showOverlay so the change is drawn.
     */
    public void refreshItem(Context context) {
        ArrayList<OverlayItem> geoList_mc = this.getAllItem();
        OverlayItem item = null;
        GeoPoint geoPoint;
        if (geoList_mc.isEmpty()) {
            WLog.d("devtag13", "addOrUpdateItem add");
            Bundle bundle = CoordinateTransformUtil.LL2MC(this.longitude, this.latitude);
            int mcX = bundle.getInt("MCx");
            int mcY = bundle.getInt("MCy");
            // GeoPoint takes the y value first and the x value second.
            geoPoint = new GeoPoint(mcY, mcX);
            item = new OverlayItem(geoPoint, "", "");
            // A newly created item always gets the guidance text bitmap, even in far-away mode;
            // the off-route bitmap is only applied on later updates.
            final Drawable bd = buildGuidanceDrawable(context);
            // If the bitmap build failed, the item keeps its existing marker rather than getting a
            // null one.
            if (null != bd) {
                item.setMarker(bd);
            }
            item.setCoordType(OverlayItem.CoordType.CoordType_BD09);
            addItem(item);
        } else {
            WLog.d("devtag13", "addOrUpdateItem update");
            Bundle bundle = CoordinateTransformUtil.LL2MC(this.longitude, this.latitude);
            int mcX = bundle.getInt("MCx");
            int mcY = bundle.getInt("MCy");
            geoPoint = new GeoPoint(mcY, mcX);
            item = getItem(0);
            // In far-away mode the cached off-route bitmap replaces the guidance text.
            if (farAwayMode) {
                final Drawable bd = getOffRouteDrawable(context);
                if (null != bd) {
                    item.setMarker(bd);
                }
            } else {
                final Drawable bd = buildGuidanceDrawable(context);
                if (null != bd) {
                    item.setMarker(bd);
                }
            }
            item.setCoordType(OverlayItem.CoordType.CoordType_BD09);
            item.setGeoPoint(geoPoint);

            this.updateItem(item);
        }
    }

}
