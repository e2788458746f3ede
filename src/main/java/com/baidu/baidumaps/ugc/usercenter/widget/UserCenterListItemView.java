/*
 * Builds one list row in code: a vertical layout holding a horizontal row (icon, label, tip,
 * content, extra text) with a one-pixel divider under it. Each setter writes straight to its child
 * view. setType decides whether the divider shows. setItemData attaches a string map that the view
 * only stores and hands back.
 */
package com.baidu.baidumaps.ugc.usercenter.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * A row of the user centre list: icon, label, and on the right a content text, an extra text and
 * a tip. Its place in its group (single, top, middle, bottom) sets the divider below it.
 */
public class UserCenterListItemView extends LinearLayout {

    public enum ItemType {
        SINGLE, TOP, MIDDLE, BOTTOM
    }

    private final ImageView leftImg;
    private final TextView leftText;
    private final TextView rightContent;
    private final TextView rightExtra;
    private final TextView tip;
    private final View divider;
    private ItemType type = ItemType.SINGLE;
    /**
     * Never null: it starts empty, and setItemData swaps a null for a new empty map, so callers of
     * getItemData need no null check.
     */
    private Map<String, String> itemData = new HashMap<>();

    public UserCenterListItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Padding values are raw pixels, not dp, so the spacing differs with screen density.
        row.setPadding(24, 24, 24, 24);
        leftImg = new ImageView(context);
        leftText = new TextView(context);
        leftText.setTextColor(Color.parseColor("#333333"));
        leftText.setPadding(16, 0, 0, 0);
        tip = new TextView(context);
        tip.setTextColor(Color.RED);
        rightContent = new TextView(context);
        rightContent.setTextColor(Color.parseColor("#999999"));
        rightExtra = new TextView(context);
        rightExtra.setTextColor(Color.parseColor("#3385ff"));
        row.addView(leftImg);
        // Width 0 with weight 1 makes the label take all leftover space, which pushes tip, content
        // and extra text to the right edge in that order.
        row.addView(leftText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(tip);
        row.addView(rightContent);
        row.addView(rightExtra);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#e5e5e5"));
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    /** Only the last row of a group (and a single row) has no divider below it. */
    public void setType(ItemType type) {
        this.type = type;
        // GONE rather than INVISIBLE, so a hidden divider takes no height either; TOP and MIDDLE
        // keep it shown.
        divider.setVisibility(type == ItemType.BOTTOM || type == ItemType.SINGLE ? GONE : VISIBLE);
    }

    public ItemType getType() {
        return type;
    }

    public void setItemData(Map<String, String> data) {
        // The given map is kept as is, not copied, so later changes by the caller show through
        // getItemData.
        itemData = data != null ? data : new HashMap<String, String>();
    }

    public Map<String, String> getItemData() {
        return itemData;
    }

    public void setLeftImg(int resId) {
        // A resId of 0 names no resource, so the current image stays unchanged.
        if (resId != 0) {
            leftImg.setImageResource(resId);
        }
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    /**
     * visibility is a View constant (VISIBLE, INVISIBLE or GONE); the text is set even when the
     * view is hidden.
     */
    public void setRightContent(int visibility, String text) {
        rightContent.setVisibility(visibility);
        rightContent.setText(text);
    }

    public void setRightExtra(int visibility, String text) {
        rightExtra.setVisibility(visibility);
        rightExtra.setText(text);
    }

    public void setTip(int visibility, String text) {
        tip.setVisibility(visibility);
        tip.setText(text);
    }
}
