/*
 * A LinearLayout whose layout holds nine preset buttons, fast_secondary_button0 to 8. drawView
 * fills these buttons in order from a string array. For each string it sets the button's text and
 * tag to that string and attaches the listener stored by setListener. The listener is read while
 * the buttons are filled, so setListener has to come before drawView for clicks to reach it.
 * setData has an empty body, and the drawChild and getChildAt overrides only pass through to the
 * superclass.
 */
package com.baidu.baidumaps.nearby.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.nearby.adapter.NearbyGridAdapter;
import com.baidu.baidumaps.nearby.adapter.NearbyItemInfo;

public class NearbyFastQueryView extends LinearLayout {

    private OnClickListener clickListener;

    public void setListener(OnClickListener listener) {
        clickListener = listener;
    }

    @SuppressLint("NewApi")
    public NearbyFastQueryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NearbyFastQueryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearbyFastQueryView(Context context) {
        super(context);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public View getChildAt(int index) {
        return super.getChildAt(index);
    }

    public void setData(NearbyGridAdapter.NearbyGridHolder gridHolder, NearbyItemInfo item) {

    }

    public void drawView(String[] datas) {
        // A null or empty array changes nothing. Buttons beyond datas.length also keep their
        // earlier text, tag and listener.
        if (datas == null || datas.length <= 0) {
            return;
        }
        Button secondary_button = null;
        // Each id is looked up within this view's own hierarchy. Any index that is filled needs
        // its button in the layout, because setText is called on the result without a check.
        Button secondary_button0 = (Button) findViewById(R.id.fast_secondary_button0);
        Button secondary_button1 = (Button) findViewById(R.id.fast_secondary_button1);
        Button secondary_button2 = (Button) findViewById(R.id.fast_secondary_button2);
        Button secondary_button3 = (Button) findViewById(R.id.fast_secondary_button3);
        Button secondary_button4 = (Button) findViewById(R.id.fast_secondary_button4);
        Button secondary_button5 = (Button) findViewById(R.id.fast_secondary_button5);
        Button secondary_button6 = (Button) findViewById(R.id.fast_secondary_button6);
        Button secondary_button7 = (Button) findViewById(R.id.fast_secondary_button7);
        Button secondary_button8 = (Button) findViewById(R.id.fast_secondary_button8);

        for (int i = 0; i < datas.length; i++) {
            switch (i) {
            case 0:
                secondary_button = secondary_button0;
                break;
            case 1:
                secondary_button = secondary_button1;
                break;
            case 2:
                secondary_button = secondary_button2;
                break;
            case 3:
                secondary_button = secondary_button3;
                break;
            case 4:
                secondary_button = secondary_button4;
                break;
            case 5:
                secondary_button = secondary_button5;
                break;
            case 6:
                secondary_button = secondary_button6;
                break;
            case 7:
                secondary_button = secondary_button7;
                break;
            case 8:
                secondary_button = secondary_button8;
                break;

            // Entries from index 9 onward end the loop. For example, 12 strings fill buttons 0 to
            // 8 and the last three are dropped.
            default:
                return;
            }
            String cityName = datas[i];
            secondary_button.setText(cityName);
            // The tag repeats the text, so the click listener can read the chosen string with
            // getTag().
            secondary_button.setTag(cityName);
            // Calling setListener later does not reach buttons that were already filled.
            secondary_button.setOnClickListener(clickListener);
        }

    }

}
