/*
 * Builds its views in code: a vertical layout that holds a horizontal row (left text, right text,
 * checkbox) and a divider under it. setType controls the divider, setStyle controls the checkbox,
 * and itemData carries the caller's map for the row.
 */
package com.baidu.baidumaps.ugc.usercenter.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * A row of a second-level user centre list: label, a right text, and in style 1 an on/off switch.
 * Its place in its group (single, top, middle, bottom) sets the divider below it.
 */
public class UserCenterDeepPageListItemView extends LinearLayout {

    /**
     * Only SINGLE and BOTTOM hide the divider; TOP and MIDDLE keep it.
     */
    public enum ItemType {
        SINGLE, TOP, MIDDLE, BOTTOM
    }

    private final TextView leftText;
    private final TextView rightText;
    private final CheckBox checkBox;
    private final View divider;
    private int style;
    /**
     * Starts empty, and setItemData replaces null with a fresh empty map, so getItemData never
     * returns null.
     */
    private Map<String, String> itemData = new HashMap<>();

    public UserCenterDeepPageListItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Padding is in raw pixels, not dp, so it shrinks on denser screens.
        row.setPadding(24, 24, 24, 24);
        leftText = new TextView(context);
        leftText.setTextColor(Color.parseColor("#333333"));
        rightText = new TextView(context);
        rightText.setTextColor(Color.parseColor("#999999"));
        checkBox = new CheckBox(context);
        // The checkbox takes no clicks or focus itself; its state changes only through setChecked.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        checkBox.setVisibility(GONE);
        // Width 0 with weight 1 lets the left text fill the remaining width, which pushes the
        // right text and the checkbox to the end.
        row.addView(leftText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(rightText);
        row.addView(checkBox);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#e5e5e5"));
        // The divider is 1 pixel high and spans the full width.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public void setType(ItemType type) {
        // For example, TOP shows the divider, while BOTTOM hides it so the group has no line under
        // its last row.
        divider.setVisibility(type == ItemType.BOTTOM || type == ItemType.SINGLE ? GONE : VISIBLE);
    }

    public void setItemData(Map<String, String> data) {
        itemData = data != null ? data : new HashMap<String, String>();
    }

    public Map<String, String> getItemData() {
        return itemData;
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public TextView getLeftText() {
        return leftText;
    }

    /**
     * visibility is a View constant such as VISIBLE or GONE; the text is set whatever the
     * visibility.
     */
    public void setRightText(int visibility, String text) {
        rightText.setVisibility(visibility);
        rightText.setText(text);
    }

    /** Style 1 rows carry an on/off switch; style 0 rows none. */
    public void setStyle(int style) {
        this.style = style;
        // Any style other than 1 hides the checkbox; the value is still stored for getStyle.
        checkBox.setVisibility(style == 1 ? VISIBLE : GONE);
    }

    public int getStyle() {
        return style;
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    /**
     * Reads the checkbox itself, so it reports the last setChecked value.
     */
    public boolean isChecked() {
        return checkBox.isChecked();
    }
}
