/*
 * Turns a list of POI search results into map overlay items and supplies the marker drawn when one
 * of them is focused. setContents and the optional center setters must run before
 * buildOverlayItems. It walks the results in order and gives each either a numbered icon or, when
 * the POI carries a tag, a bitmap rendered from a layout with a computed anchor, then appends a
 * center item when center mode is 1. updateFocus later reuses the same contents and index to build
 * the focus marker and hand it to the shared PoiItemizedOverlay. Pin half widths measured in the
 * constructor feed both anchor computations.
 */
package com.baidu.baidumaps.poi.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.mapview.PoiItemizedOverlay;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlayHelper {

    private Context context = MapSdk.getAppContext();

    /**
     * Set by setContents; a result's position in this list gives its marker number and is the
     * index passed to updateFocus. While null, buildOverlayItems returns null and every marker
     * lookup returns null.
     */
    private List<PoiResult.Contents> contents;

    private int selectedIndex = -1;

    int anchorMode = 0;

    /**
     * Only the value 1 makes buildOverlayItems append the center item; any other value leaves it
     * out.
     */
    int centerMode = 0;

    /**
     * Copied from setCenterPoint; createCenterItem passes them to GeoPoint as (y, x), the same
     * order used for POI points.
     */
    int centerX = 0;

    int centerY = 0;

    /**
     * Half the pixel width of the normal and focus pin images, read once in the constructor; the
     * anchor methods divide these by a rendered marker's width.
     */
    private int normalHalfWidth;

    private int focusHalfWidth;

    /**
     * Pair of anchor fractions produced by the anchor methods and passed on to setAnchor or
     * setFocusMarker.
     */
    class Anchor {
        public float anchorX, anchorY;

        Anchor(float ax, float ay) {
            anchorX = ax;
            anchorY = ay;
        }
    }

    /**
     * Both pin drawables are cast to BitmapDrawable, so these resources must be bitmap images;
     * only their widths are kept.
     */
    public PoiOverlayHelper() {
        Drawable marker = context.getResources().getDrawable(R.drawable.icon_poiitem_marker_normal);
        BitmapDrawable bd = (BitmapDrawable) marker;
        Bitmap bitmap = bd.getBitmap();
        normalHalfWidth = bitmap.getWidth() / 2;
        marker = context.getResources().getDrawable(R.drawable.icon_poiitem_marker_focus);
        focusHalfWidth = ((BitmapDrawable) marker).getBitmap().getWidth() / 2;
    }

    public void setCenterMode(int flag) {
        this.centerMode = flag;
    }

    public void setCenterPoint(Point pt) {
        centerX = pt.getIntX();
        centerY = pt.getIntY();
    }

    public void setContents(List<PoiResult.Contents> poiList) {
        this.contents = poiList;
    }

    /**
     * Returns null when no contents were set. Otherwise it returns one item per result in list
     * order, so item index equals result index, followed by the center item in center mode 1.
     * Example: three results with center mode 1 give four items, with the center at index 3.
     */
    public List<OverlayItem> buildOverlayItems() {
        List<OverlayItem> overlayItems = null;
        if (contents == null) {
            return overlayItems;
        }

        overlayItems = new ArrayList<>();
        OverlayItem item;

        //build poi points
        for (int i = 0; i < contents.size(); i++) {
            item = createItem(i);
            overlayItems.add(item);
        }

        //build center point
        if (isCenterShown()) {
            OverlayItem itemCenter = createCenterItem();
            overlayItems.add(itemCenter);
        }

        return overlayItems;
    }

    private OverlayItem createCenterItem() {
        OverlayItem item = new OverlayItem(new GeoPoint(centerY, centerX), "", "");
        Drawable marker = getCenterMarker();
        item.setMarker(marker);
        return item;
    }

    private OverlayItem createItem(int position) {
        OverlayItem item = null;
        if (contents != null && position < contents.size()) {
            PoiResult.Contents content = contents.get(position);
            // Result coordinates arrive encoded and are decoded to a plain point first; an
            // out-of-range position skips all of this and yields null.
            Point point = PBConvertUtil.decryptPoint(content.getGeo());
            item = new OverlayItem(new GeoPoint(point.getDoubleY(), point.getDoubleX()), "", "");
            Drawable marker = getNormalMarker(position);
            item.setMarker(marker);

            // Only tagged markers get a custom anchor, so letter icons keep the overlay's default.
            // A null marker, which occurs when no cache bitmap was produced, also skips it,
            // because computeNormalAnchor would dereference it.
            if (marker != null && hasTag(content.getMapPoitag())) {
                // tagged markers are drawn from a layout, so anchor them at the pin's half width
                Anchor anchor = computeNormalAnchor(marker);
                item.setAnchor(anchor.anchorX, anchor.anchorY);
            }
        }
        return item;
    }

    private Drawable getCenterMarker() {
        return context.getResources().getDrawable(R.drawable.centerpoint);
    }

    /**
     * For a tagged result, inflates a layout holding the 1-based number and the tag parsed as
     * HTML. It measures the layout with UNSPECIFIED specs so it takes its natural size, lays it
     * out at that size and captures its drawing cache as the marker. Untagged results get a letter
     * icon by position. Returns null for an out-of-range position or when no cache bitmap is
     * produced.
     */
    private Drawable getNormalMarker(int position) {
        Drawable marker = null;
        if (contents != null && position < contents.size()) {
            PoiResult.Contents content = contents.get(position);
            PoiResult.Contents.MapPoitag mapTag = content.getMapPoitag();
            if (mapTag != null && mapTag.hasTag() && !TextUtils.isEmpty(mapTag.getTag())) {
                LinearLayout linearLayout = (LinearLayout) View.inflate(context, R.layout.poiitem_layout, null);
                TextView icon = (TextView) linearLayout.findViewById(R.id.icon);
                TextView tag = (TextView) linearLayout.findViewById(R.id.content);
                icon.setText("" + (position + 1));
                tag.setText(Html.fromHtml(mapTag.getTag()));
                linearLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                     View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // Layout must follow measure so the view has bounds; without them there is nothing
                // to draw into the cache.
                linearLayout.layout(0, 0, linearLayout.getMeasuredWidth(), linearLayout.getMeasuredHeight());
                linearLayout.buildDrawingCache();
                Bitmap bitmap = linearLayout.getDrawingCache();
                if (bitmap != null) {
                    marker = new BitmapDrawable(bitmap);
                    linearLayout.setDrawingCacheEnabled(false);
                }
            } else {
                marker = getNormalMarkerIcon(position);
            }
        }
        return marker;
    }

    /**
     * Positions 0 to 9 map to ten distinct icons in order; any other position, for example 12,
     * falls back to the position-0 icon.
     */
    private Drawable getNormalMarkerIcon(int position){
        Drawable marker;
        switch (position) {
            case 0:
                marker = context.getResources().getDrawable(R.drawable.icon_marka);
                break;

            case 1:
                marker = context.getResources().getDrawable(R.drawable.icon_markb);
                break;
            case 2:
                marker = context.getResources().getDrawable(R.drawable.icon_markc);
                break;
            case 3:
                marker = context.getResources().getDrawable(R.drawable.icon_markd);
                break;
            case 4:
                marker = context.getResources().getDrawable(R.drawable.icon_marke);
                break;
            case 5:
                marker = context.getResources().getDrawable(R.drawable.icon_markf);
                break;
            case 6:
                marker = context.getResources().getDrawable(R.drawable.icon_markg);
                break;
            case 7:
                marker = context.getResources().getDrawable(R.drawable.icon_markh);
                break;
            case 8:
                marker = context.getResources().getDrawable(R.drawable.icon_marki);
                break;
            case 9:
                marker = context.getResources().getDrawable(R.drawable.icon_markj);
                break;
            default:
                marker = context.getResources().getDrawable(R.drawable.icon_marka);
        }
        return marker;
    }

    /**
     * Same mapping as getNormalMarkerIcon but from the focus icon set; positions past 9 reuse the
     * position-0 focus icon.
     */
    private Drawable getFocusMarkerIcon(int position){
        Drawable marker;
        switch (position) {
            case 0:
                marker = context.getResources().getDrawable(R.drawable.icon_focus_marka);
                break;
            case 1:
                marker = context.getResources().getDrawable(R.drawable.icon_focus_markb);
                break;
            case 2:
                marker = context.getResources().getDrawable(R.drawable.icon_focus_markc);
                break;
            case 3:
                marker = context.getResources().getDrawable(R.drawable.icon_focus_markd);
                break;
            case 4:
                marker = context.getResources().getDrawable(R.drawable.icon_focus_marke);
                break;
            case 5:
                marker = context.getResources().getDrawable(R.drawable.icon_focus_markf);
                break;
            case 6:
                marker = context.getResources().getDrawable(R.drawable.icon_focus_markg);
                break;
            case 7:
                marker = context.getResources().getDrawable(R.drawable.icon_focus_markh);
                break;
            case 8:
                marker = context.getResources().getDrawable(R.drawable.icon_focus_marki);
                break;
            case 9:
                marker = context.getResources().getDrawable(R.drawable.icon_focus_markj);
                break;
            default:
                marker = context.getResources().getDrawable(R.drawable.icon_focus_marka);
        }
        return marker;
    }

    /**
     * Builds the focused marker the same way getNormalMarker builds the normal one, but from the
     * focus layout and focus icons. Returns null when contents are unset or selectPosition is past
     * the end. The index must not be negative, since it goes straight to contents.get.
     */
    public Drawable getFocusMarker(int selectPosition) {
        Drawable marker = null;
        if (contents != null && selectPosition < contents.size()) {
            PoiResult.Contents content = contents.get(selectPosition);
            PoiResult.Contents.MapPoitag mapTag = content.getMapPoitag();
            if (mapTag != null && mapTag.hasTag() && !TextUtils.isEmpty(mapTag.getTag())) {
                LinearLayout linearLayout = (LinearLayout) View.inflate(context, R.layout.poiitem_focus_layout, null);
                TextView icon = (TextView) linearLayout.findViewById(R.id.icon);
                TextView tag = (TextView) linearLayout.findViewById(R.id.content);
                icon.setText("" + (selectPosition + 1));
                tag.setText(Html.fromHtml(mapTag.getTag()));
                linearLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                     View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                linearLayout.layout(0, 0, linearLayout.getMeasuredWidth(), linearLayout.getMeasuredHeight());
                linearLayout.buildDrawingCache();
                Bitmap bitmap = linearLayout.getDrawingCache();
                if (bitmap != null) {
                    marker = new BitmapDrawable(bitmap);
                    linearLayout.setDrawingCacheEnabled(false);
                }
            } else {
                marker = getFocusMarkerIcon(selectPosition);
            }
        }
        return marker;
    }

    /**
     * anchorX is the normal pin's half width as a fraction of the rendered width, and anchorY is
     * fixed at 1.0. Example: a half width of 20 px on a 200 px tag bitmap gives 0.1 and 1.0. A
     * zero-width bitmap yields anchorX 0 instead of an infinite fraction.
     */
    private Anchor computeNormalAnchor(Drawable marker) {
        Drawable drawable = marker;
        BitmapDrawable bd = (BitmapDrawable) drawable;
        Bitmap bitmap = bd.getBitmap();

        float ax, ay;
        if (bitmap.getWidth() == 0) {
            ax = 0;
        } else {
            ax = ((float) normalHalfWidth / bitmap.getWidth());
        }
        ay = 1.0f;
        return new Anchor(ax, ay);
    }

    /**
     * Same as computeNormalAnchor but uses the focus pin half width and anchorY 0.9. It returns
     * null for a null marker, which makes updateFocus stop. Example: a half width of 24 on a 240
     * px bitmap gives 0.1 and 0.9.
     */
    private Anchor computeFocusAnchor(Drawable marker) {
        Drawable drawable = marker;
        BitmapDrawable bd = (BitmapDrawable) drawable;
        if (bd == null) {
            return null;
        }
        Bitmap bitmap = bd.getBitmap();

        float ax, ay;
        if (bitmap.getWidth() == 0) {
            ax = 0;
        } else {
            ax = ((float) focusHalfWidth / bitmap.getWidth());
        }
        ay = (float) 0.9;
        return new Anchor(ax, ay);
    }

    /**
     * A result counts as tagged when its tag object is non-null and its tag field is present and
     * non-empty; the two marker builders repeat this test inline.
     */
    private boolean hasTag(PoiResult.Contents.MapPoitag mapTag) {
        return mapTag != null && mapTag.hasTag() && !TextUtils.isEmpty(mapTag.getTag());
    }

    private boolean isCenterShown() {
        return centerMode == 1;
    }

    /**
     * Sets the focus styling to the default icon or specified icon
     *
     * @param poiIndex Index of POI to style
     * @param isFocus  Whether the given index should be focused or not
     */
    public void updateFocus(int poiIndex, boolean isFocus) {
        // When no shared overlay instance exists, nothing happens.
        PoiItemizedOverlay itemizedOverlay = PoiItemizedOverlay.getInstance();
        if (itemizedOverlay != null) {
            // Focusing needs both a marker and an anchor; if either is null the method returns
            // before setFocus and focus stays as it was. Unfocusing goes straight to setFocus, and
            // the index must match the item order from buildOverlayItems.
            if (isFocus) {
                Drawable marker = getFocusMarker(poiIndex);
                if (marker == null) {
                    return;
                }
                Anchor anchor = computeFocusAnchor(marker);
                if (anchor == null) {
                    return;
                }
                itemizedOverlay.setFocusMarker(marker, anchor.anchorX, anchor.anchorY);
            }
            itemizedOverlay.setFocus(poiIndex, isFocus);
        }
    }
}
