package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bubble shown over a point of a route result map: the left part adds or removes the point as a
 * via point, the right part shows the point's name. Drawn into a map marker, so each part's area
 * is handed out as a click rect (keys l, r, t, b in pixels of the bubble).
 */
public class RouteNearbySearchPopup extends LinearLayout {
    private final TextView leftContent;
    private final TextView rightContent;

    public RouteNearbySearchPopup(Context context) {
        this(context, null);
    }

    public RouteNearbySearchPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        leftContent = new TextView(context);
        leftContent.setGravity(Gravity.CENTER);
        leftContent.setPadding(20, 16, 20, 16);
        rightContent = new TextView(context);
        rightContent.setGravity(Gravity.CENTER_VERTICAL);
        rightContent.setPadding(20, 16, 20, 16);
        addView(leftContent, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(rightContent, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPoiName(String name) {
        rightContent.setText(name);
    }

    public void setLeftBtnText(String text) {
        leftContent.setText(text);
    }

    public void setLeftBtnDrawable(int resId) {
        leftContent.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    public void setLeftContentBg(int resId) {
        leftContent.setBackgroundResource(resId);
    }

    /** Click rect of the left (add/remove) part; valid once the popup is measured and laid out. */
    public Bundle getLeftContentSizeBundle() {
        return rect(0, leftContent.getMeasuredWidth());
    }

    /** Click rect of the right (name) part. */
    public Bundle getRightContentSizeBundle() {
        int left = leftContent.getMeasuredWidth();
        return rect(left, left + rightContent.getMeasuredWidth());
    }

    private Bundle rect(int left, int right) {
        Bundle bundle = new Bundle();
        bundle.putInt("l", left);
        bundle.putInt("r", right);
        bundle.putInt("t", getMeasuredHeight());
        bundle.putInt("b", 0);
        return bundle;
    }
}
