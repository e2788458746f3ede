/*
 * Base Button for hot-word table cells. It holds style defaults, with height and text size in dp
 * and colors as ARGB ints. Its apply helpers set the text, the tag, single-line mode, the dp text
 * size and the color. The layout helpers give the button TableRow params and return the chosen
 * weight, so a table can add up weights per row. measureWeight picks the wide weight when the
 * trimmed title is longer than maxByteLength bytes, and the narrow weight otherwise.
 */
package com.baidu.baidumaps.nearby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TableRow;

import com.baidu.BaiduMap.R;

public class ButtonCommon extends Button {
    protected int textHeight = 42; // dp值
    protected int textWidth = 0;
    protected int textSize = 14; // dp值
    protected int textColor = 0xff333333;
    protected int highlightColor = 0xffff8400;
    protected int secondaryColor = 0xff4384f0;
    protected int maxByteLength = 12; // 热词UTF8编码后最大长度

    protected int wideWeight = 2;
    protected int narrowWeight = 1;

    public Context context;

    public ButtonCommon(Context context) {
        super(context);
        this.context = context;
    }

    public ButtonCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ButtonCommon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Rounds to the nearest pixel. For example, 15dp at density 1.5 gives 22.5 + 0.5 = 23.
     */
    protected int dpToPx(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    protected void applyTitle(String title) {
        setText(title);
        // The tag holds the plain title, so click handlers can read it back from the view.
        setTag(title);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        setTextColor(textColor);
    }

    protected void applyBracketTitle(String title, int primarycolorId) {
        applyTitle(title);
        // Only the displayed text gets the brackets; the tag set by applyTitle keeps the bare
        // title.
        setText("[" + title + "]");
    }

    protected int applyFixedLayout(String btnTitle) {
        int h = this.dpToPx(textHeight);
        // A width of 0 with a weight lets the TableRow share its width among cells in proportion
        // to their weights.
        TableRow.LayoutParams fixedLayoutpParas = new TableRow.LayoutParams(textWidth, h, narrowWeight);
        setLayoutParams(fixedLayoutpParas);
        return narrowWeight;
    }

    protected void applyTextColor(String textString, int textColor) {
        applyTitle(textString);
        // -1 selects the default color. Because -1 is also opaque white (0xffffffff), white itself
        // cannot be requested here.
        setTextColor(textColor == -1 ? this.textColor : textColor);

    }

    protected void applyColorKey(String textString, String textColor) {
        applyTitle(textString);
        // Only the exact key "highlight" uses the resource color. Any other value, including null,
        // gets the fixed dark gray.
        if ("highlight".equals(textColor)) {
            setTextColor(context.getResources().getColor(R.color.poi_scene_secondary_red));
        } else {
            setTextColor(0xff333333);
        }

    }

    protected void applyBackgroundTitle(String textString, int textColor) {
        applyTitle(textString);
        setBackgroundResource(R.drawable.scenepoi_btn_bg);
        setTextColor(textColor == -1 ? this.textColor : textColor);

    }

    // 针对AB
    protected int measureWeight(String btnTitle) {
        // A null title returns 0 and leaves the layout params unchanged.
        int weight = 0;
        int h = this.dpToPx(textHeight);

        byte[] bytes;
        if (btnTitle != null) {
            bytes = btnTitle.trim().getBytes();
            // getBytes() uses the platform default charset. Under UTF-8, a title of 3 Chinese
            // characters is 9 bytes, which stays narrow (weight 1). A title of 6 Chinese
            // characters is 18 bytes, which is more than 12, so it goes wide (weight 2).
            if (bytes.length > maxByteLength) {
                TableRow.LayoutParams layoutpParas = new TableRow.LayoutParams(textWidth, h, wideWeight);
                setLayoutParams(layoutpParas);
                weight = wideWeight;
            } else {
                TableRow.LayoutParams layoutpParas = new TableRow.LayoutParams(textWidth, h, narrowWeight);
                setLayoutParams(layoutpParas);
                weight = narrowWeight;
            }
        }

        return weight;
    }

    public void setTitleText(String textString) {
        applyTitle(textString);
    }

}
