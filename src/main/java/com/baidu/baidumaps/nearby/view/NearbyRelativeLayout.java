/*
 * A RelativeLayout grid cell that draws its children and then may overlay a tag icon at the
 * top-right of the holder's image. The icon is drawn only when the item's tagKey maps to a
 * HotIconModel in diamondTags, that model has a bitmap, and item.hasTag() is true. setData stores
 * the holder, the item and the tag map. Once the map is non-empty, dispatchDraw reads the item and
 * the holder without null checks, so setData must supply them before that draw.
 */
package com.baidu.baidumaps.nearby.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.baidumaps.common.hoticon.HotIconModel;
import com.baidu.baidumaps.common.util.ScreenUtil2;
import com.baidu.baidumaps.nearby.adapter.NearbyGridAdapter;
import com.baidu.baidumaps.nearby.adapter.NearbyItemInfo;

import java.util.Map;

public class NearbyRelativeLayout extends RelativeLayout {

    public NearbyRelativeLayout(Context context) {
        super(context);
    }

    public NearbyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearbyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private Paint paint = new Paint();
    private NearbyGridAdapter.NearbyGridHolder holder;
    private NearbyItemInfo item;
    private Map<String, HotIconModel> diamondTags;
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // A null or empty map skips the overlay, and then item and holder are never read.
        if(diamondTags != null && diamondTags.size() > 0) {
            if (!TextUtils.isEmpty(item.tagKey) && diamondTags.containsKey(item.tagKey)) {
                HotIconModel icon = diamondTags.get(item.tagKey);
                Bitmap tagBitmap = icon.getBitmap();
                if (tagBitmap != null && item.hasTag()) {
                    drawTag(canvas, tagBitmap);
                }
            }
        }
    }

    private void drawTag(Canvas canvas, Bitmap tagBitmap) {
        ImageView child = holder.gridImage;
        // The image's top is used as the rect's top edge, and the bottom is set 15dp below it. The
        // tag is therefore always drawn 15dp tall, whatever the bitmap's height.
        int leftTopX = child.getTop();
        int rightTopY = leftTopX;
        int rightBottomX = child.getRight();
        int rightBottomY = leftTopX + ScreenUtil2.dipToPx(15, getContext());

        Rect rect = new Rect();
        // The rect's right edge extends 8dp past the image's right edge.
        rect.right = rightBottomX + ScreenUtil2.dipToPx(8, getContext());
        // Take density 2, image right 200 and measured width 100, so right = 216. A bitmap 90 wide
        // is more than 50 + 16 = 66, so left = 126 and the native width is kept. A bitmap 40 wide
        // gives left = 150, so it is stretched to 66.
        if (tagBitmap.getWidth() > (child.getMeasuredWidth() / 2 + ScreenUtil2.dipToPx(8, getContext()))) {
            rect.left = rect.right - tagBitmap.getWidth();
        } else {
            rect.left = rightBottomX - child.getMeasuredWidth() / 2;
        }

        rect.top = rightTopY;
        rect.bottom = rightBottomY;

        // A new Paint replaces the field on every draw.
        paint = new Paint();
        paint.setAntiAlias(true);
        // A null source rect draws the whole bitmap, scaled to fit the destination rect.
        canvas.drawBitmap(tagBitmap, null, rect, paint);
    }

    public void setData(NearbyGridAdapter.NearbyGridHolder gridHolder, NearbyItemInfo item, Map<String, HotIconModel> diamondTags) {
        this.holder = gridHolder;
        this.item = item;
        this.diamondTags = diamondTags;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public View getChildAt(int index) {
        return super.getChildAt(index);
    }
}
