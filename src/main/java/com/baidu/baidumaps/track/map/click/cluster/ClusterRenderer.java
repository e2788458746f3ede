/*
 * Turns ClusterItem records into map OverlayItem markers. Cluster records get a round icon whose
 * size grows with the count; point records get an icon loaded by name, or a text bubble. Each
 * visual is built by inflating or constructing an Android View, measuring it at its natural size,
 * and taking its drawing cache as a bitmap. Cluster icons and point icons are kept in two static
 * caches that persist across calls until clearCache empties both.
 */
package com.baidu.baidumaps.track.map.click.cluster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.ScreenUtil2;
import com.baidu.baidumaps.track.map.click.util.IconLoader;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.OverlayItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClusterRenderer {

    /**
     * Keyed by the scaled dp size from getClusterIcon. One drawable instance is shared by every
     * marker of that size.
     */
    private static Map<Integer, BitmapDrawable> sizeIconCache = new HashMap<>();
    /**
     * Keyed by iconName, which may be null since HashMap accepts a null key.
     */
    private static Map<String, Drawable> iconCache = new HashMap<>();

    public static List<OverlayItem> createOverlayItems(List<ClusterItem> beans) {
        List<OverlayItem> list = new ArrayList<>();
        for (ClusterItem bean : beans) {
            // The location's y is passed as the first GeoPoint argument and x as the second.
            OverlayItem overlayItem = new OverlayItem(new GeoPoint(bean.location.y, bean.location.x), "", "");
            // Every type other than POINT, including CITY and BUSINESS, gets the size-scaled
            // circle with anchor 1; POINT gets its named icon with anchor 2.
            if (bean.type != ZoomLevel.POINT) {
                overlayItem.setMarker(getClusterIcon(bean));
                overlayItem.setAnchor(1);
            } else {
                overlayItem.setMarker(getPointIcon(bean));
                overlayItem.setAnchor(2);
            }
            list.add(overlayItem);
        }
        return list;
    }

    public static OverlayItem createClusterItem(ClusterItem bean, boolean isShowMark) {
        OverlayItem overlayItem = new OverlayItem(new GeoPoint(bean.location.y, bean.location.x), "", "");
        // For POINT the GeoPoint item built above is discarded and replaced by a text bubble with
        // no title and no number prefix. If that bubble fails to render, the result is null.
        if (bean.type == ZoomLevel.POINT) {
            overlayItem = ClusterRenderer.createPointItem(bean, null, -1);
        } else {
            OverlayItem item = overlayItem;
            item.setAnchor(0.74f, 1.0f);
            View tmpView = View.inflate(MapSdk.getAppContext(), R.layout.custom_track_cluster_bubble, null);
            TextView numTextView = (TextView) tmpView.findViewById(R.id.tv_count);
            TextView nameTextView = (TextView) tmpView.findViewById(R.id.tv_name);
            // The "" + concatenation turns a null name into the text "null".
            numTextView.setText("" + bean.count);
            nameTextView.setText("" + bean.name);
            if (isShowMark)
                tmpView.findViewById(R.id.iv_red_mark).setVisibility(View.VISIBLE);
            item.setMarker(viewToDrawable(tmpView));
        }
        return overlayItem;
    }

    public static OverlayItem createPointItem(ClusterItem bean, String extraTitle, int index) {
        View tmpView = View.inflate(MapSdk.getAppContext(), R.layout.custom_track_cluster_point_bubble, null);
        String nameStr = "" + bean.getDisplayName();
        // A label of exactly 11 characters gets one trailing space, so "ABCDEFGHIJK" becomes
        // "ABCDEFGHIJK ".
        if (nameStr.length() == 11) {
            nameStr += " ";
        }
        TextView nameTextView = (TextView) tmpView.findViewById(R.id.tv_name);
        // A negative index means no numbering; otherwise the label is numbered from 1, so index 0
        // gives "1.Name".
        if (index < 0) {
            nameTextView.setText(nameStr);
        } else {
            nameTextView.setText((index + 1) + "." + nameStr);
        }
        if (!TextUtils.isEmpty(extraTitle)) {
            TextView title = (TextView) tmpView.findViewById(R.id.tv_title);
            title.setText(extraTitle);
            title.setVisibility(View.VISIBLE);
        }
        Bitmap bmpTemp;
        tmpView.setDrawingCacheEnabled(true);
        // UNSPECIFIED specs let the view take its natural size, and layout must run before the
        // drawing cache can be built from it.
        tmpView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tmpView.layout(0, 0, tmpView.getMeasuredWidth(),
                tmpView.getMeasuredHeight());
        OverlayItem item = null;
        try {
            tmpView.buildDrawingCache();
            bmpTemp = tmpView.getDrawingCache();
        } catch (Exception e) {
            // If building the cache throws, null is returned and no marker is made.
            return item;
        }
        int delBtnWidthPx = ScreenUtil2.dipToPx(50, tmpView.getContext());
        int totalWidth = tmpView.getMeasuredWidth();
        int totalHeight = tmpView.getMeasuredHeight();
        // The x anchor is the share of width left of a 50dp strip on the right. Example: 300px
        // width with 50dp = 150px gives 1 - 150/300 = 0.5.
        float widthOffset = 1 - (float) delBtnWidthPx / totalWidth;
        Context context = MapSdk.getAppContext();
        item = new OverlayItem(new GeoPoint(bean
                .location.y, bean.location.x), "", "");
        item.setAnchor(widthOffset, 1.5f);
        item.setMarker(new BitmapDrawable(context.getResources(), bmpTemp));
        // Two click regions of full height are added in this order: the body from 0 to width minus
        // the strip, then the 50dp strip at the right edge.
        Bundle mainRect = new Bundle();
        mainRect.putInt("l", 0);
        mainRect.putInt("r", totalWidth - delBtnWidthPx);
        mainRect.putInt("t", totalHeight);
        mainRect.putInt("b", 0);
        item.addClickRect(mainRect);
        Bundle delBtnRect = new Bundle();
        delBtnRect.putInt("l", totalWidth - delBtnWidthPx);
        delBtnRect.putInt("r", totalWidth);
        delBtnRect.putInt("t", totalHeight);
        delBtnRect.putInt("b", 0);
        item.addClickRect(delBtnRect);
        return item;
    }

    private static BitmapDrawable getClusterIcon(ClusterItem bean) {
        BitmapDrawable res = null;
        if (bean == null) {
            res = null;
        } else {
            int sizeDp;
            // Count bands map to 20..60 dp in steps of 5: below 5 is 20, 5-9 is 25, and so on up
            // to 300 or more at 60.
            if (bean.count < 5) {
                sizeDp = 20;
            } else if (bean.count < 10) {
                sizeDp = 25;
            } else if (bean.count < 15) {
                sizeDp = 30;
            } else if (bean.count < 20) {
                sizeDp = 35;
            } else if (bean.count < 30) {
                sizeDp = 40;
            } else if (bean.count < 50) {
                sizeDp = 45;
            } else if (bean.count < 100) {
                sizeDp = 50;
            } else if (bean.count < 300) {
                sizeDp = 55;
            } else {
                sizeDp = 60;
            }
            // Scales to 65% and rounds half up; count 12 gives 30 and then (int)(19.5 + 0.5) = 20.
            // The nine bands give nine distinct sizes, so this cache holds at most nine entries.
            sizeDp = (int) (0.65f * sizeDp + 0.5f);
            if (sizeIconCache.containsKey(sizeDp)) {
                res = sizeIconCache.get(sizeDp);
            } else {
                View tmpView = createClusterView(sizeDp);
                res = viewToDrawable(tmpView);
                sizeIconCache.put(sizeDp, res);
            }
        }
        return res;
    }

    public static void clearCache() {
        iconCache.clear();
        sizeIconCache.clear();
    }

    private static Drawable getPointIcon(ClusterItem bean) {
        Drawable res = null;
        if (bean == null) {
            res = null;
        } else {
            // Whatever IconLoader returns, including null, is stored. Later calls with the same
            // name reuse it without loading again.
            if (iconCache.containsKey(bean.iconName)) {
                res = iconCache.get(bean.iconName);
            } else {
                res = IconLoader.loadIcon(bean.iconName);
                iconCache.put(bean.iconName, res);
            }
        }
        return res;
    }

    private static BitmapDrawable viewToDrawable(View tmpView) {
        BitmapDrawable drawable = null;
        Bitmap bmpTemp;
        tmpView.setDrawingCacheEnabled(true);
        tmpView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tmpView.layout(0, 0, tmpView.getMeasuredWidth(),
                tmpView.getMeasuredHeight());
        try {
            tmpView.buildDrawingCache();
            bmpTemp = tmpView.getDrawingCache();
        } catch (Exception e) {
            return drawable;
        }
        // Wraps the cached bitmap using the application resources; null is returned above if
        // rendering threw.
        drawable = new BitmapDrawable(MapSdk.getAppContext().getResources(), bmpTemp);
        return drawable;
    }

    private static View createClusterView(int sizeDp) {
        LinearLayout linearLayout = new LinearLayout(MapSdk.getAppContext());
        ImageView view = new ImageView(MapSdk.getAppContext());

        // Converts dp to pixels for the current screen. The ImageView is wrapped in a LinearLayout
        // so these layout params fix its size during measuring.
        int size = ScreenUtil2.dipToPx(sizeDp, MapSdk.getAppContext());
        view.setBackgroundResource(R.drawable.track_map_area_shape);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        linearLayout.addView(view, layoutParams);
        return linearLayout;
    }
}
