/*
 * A FrameLayout that draws its children and then overlays a promotion badge bitmap on the primary
 * button. This happens only when the primary text view reads exactly "酒店" and
 * HotelCategoryChecker.hasPromotion returns true for it. The badge is placed from the primary
 * button's left edge and width and from the border view's top, shifted by fixed dp offsets. The
 * layout must contain all three ids, because the text view is read with no null check.
 */
package com.baidu.baidumaps.nearby.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.nearby.util.HotelCategoryChecker;

public class NearbyFramelayout extends FrameLayout {

    public NearbyFramelayout(Context context) {
        super(context);
    }

    public NearbyFramelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearbyFramelayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super.dispatchDraw puts the badge on top of the children.
        super.dispatchDraw(canvas);

        View primary_button = findViewById(R.id.scene_primary_button);
        View border = findViewById(R.id.scene_list_item_border_kuang);
        TextView key = (TextView) findViewById(R.id.tv_scene_primary_text);
        String data = key.getText().toString();
        if ("酒店".equals(data)) {

            if (HotelCategoryChecker.hasPromotion(data)) {
                float left = primary_button.getLeft();
                float top = border.getTop();
                int width = primary_button.getWidth();

                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.hot_cuxiao);
                // With density 2, leftOffset 24.5dp becomes 49px and topOffset 2dp becomes 4px.
                // The badge's left edge therefore sits 49px left of the button's right edge and
                // 4px below the border's top. getLeft and getTop are measured in each view's own
                // parent.
                canvas.drawBitmap(bitmap, left + width - dpToPx(leftOffset), top + dpToPx(topOffset), new Paint());
            }
        }

    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {

        return super.drawChild(canvas, child, drawingTime);

    }

    @Override
    public View getChildAt(int index) {

        return super.getChildAt(index);
    }

    /**
     * Both offsets are in dp and are converted by dpToPx on each draw.
     */
    private float topOffset = 2.0f;

    private float leftOffset = 24.5f;

    private int dpToPx(float dpValue) {
        final float scale = this.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
