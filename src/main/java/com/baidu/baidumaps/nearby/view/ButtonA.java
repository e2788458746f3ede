/*
 * A ButtonCommon subclass that can draw a hot_point bitmap near its top-right corner after the
 * normal button drawing. It does this only when a RedPointPosition has been set. The margins in
 * that position are in dp and are converted with the inherited dpToPx.
 */
package com.baidu.baidumaps.nearby.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.baidu.BaiduMap.R;

@SuppressLint("DrawAllocation")
public class ButtonA extends ButtonCommon {

    private RedPointPosition redPointPosition;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect clipRect = canvas.getClipBounds();
        int top = this.getTop();
        if (redPointPosition!=null) {
            // The bitmap is decoded again on every draw call.
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.hot_point);
            // The x position puts the bitmap's right edge rightMargin inside the clip's right
            // edge. For example, with density 2, clip right 200 and bitmap width 20, x = 200 − 8 −
            // 20 = 172. The y position starts from getTop(), which is measured in the parent's
            // coordinates.
            canvas.drawBitmap(bitmap, clipRect.right - dpToPx(redPointPosition.rightMargin) - bitmap.getWidth(), top + dpToPx(redPointPosition.topMargin), new Paint());
        }

    }

    public ButtonA(Context context) {
        super(context);
        this.context = context;
    }

    public ButtonA(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ButtonA(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public RedPointPosition getRedPointPostion(){
        return redPointPosition;
    }

    public void setRedPointPostion(RedPointPosition redPointPostion){
        this.redPointPosition = redPointPostion;
    }

    /**
     * Default margins are 8dp from the top and 4dp from the right.
     */
    public static class RedPointPosition {
        public int topMargin = 8;
        public int rightMargin = 4;
    }
}
