/*
 * Shows the route preference panel. Each check box stands for one bit of the planner's calculation
 * preference. The preference is read once when the panel is built, and every change is written
 * back to the planner at once, so the next plan uses it. There is an optional car plate button,
 * and a close button that hides the keyboard and tells the listener. The orientation is only
 * stored for the caller.
 */
package com.baidu.navisdk.ui.routedetails;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;

/**
 * The route preference panel of the overview: the preference choices (applied to the planner for
 * the next plan), the car plate entry and a close button.
 */
public class RoutePlanPreferenceDialog extends LinearLayout {
    public interface OnPrefListener {
        void onCloseClick();

        void onRequestCarNoInfo();

        void onRequestCarTypeInfo();

        void onOpenCarSetWebView(String url);
    }

    /** Preference bits and their names: avoid traffic, no highway, less toll, highway first. */
    static final int[] PREF_BITS = {16, 4, 8, 2};
    /**
     * Parallel to PREF_BITS: index i names bit PREF_BITS[i], so the two arrays must keep the same
     * order and length.
     */
    static final String[] PREF_NAMES = {"躲避拥堵", "不走高速", "少收费", "高速优先"};

    private final OnPrefListener mListener;
    private final int mOrientation;
    private int mPreference;

    public RoutePlanPreferenceDialog(Context context, OnPrefListener listener, boolean showCarNo, int orientation) {
        super(context);
        mListener = listener;
        mOrientation = orientation;
        setOrientation(VERTICAL);
        // Read only here; later changes made elsewhere are not shown until a new panel is built.
        mPreference = BNRoutePlaner.getInstance().getCalcPreference();
        for (int i = 0; i < PREF_BITS.length; i++) {
            final int bit = PREF_BITS[i];
            CheckBox cb = new CheckBox(context);
            cb.setText(PREF_NAMES[i]);
            // A box starts checked when its bit is set; for example preference 20 (16 | 4) checks
            // the first two boxes.
            cb.setChecked((mPreference & bit) != 0);
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton b, boolean checked) {
                    // Sets or clears only this box's bit. For example, 20 with the 4 box unchecked
                    // becomes 20 & ~4 = 16, and then checking 8 gives 24.
                    mPreference = checked ? (mPreference | bit) : (mPreference & ~bit);
                    BNRoutePlaner.getInstance().setCalcPrference(mPreference);
                }
            });
            addView(cb);
        }
        // The plate button exists only when asked for; otherwise onRequestCarNoInfo is never
        // called from here.
        if (showCarNo) {
            Button carNo = new Button(context);
            carNo.setText("设置车牌");
            carNo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onRequestCarNoInfo();
                    }
                }
            });
            addView(carNo);
        }
        Button close = new Button(context);
        close.setText("完成");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the listener is told, while the panel is still
                // attached and has a window token.
                hideInput();
                if (mListener != null) {
                    mListener.onCloseClick();
                }
            }
        });
        addView(close);
    }

    public int getPreference() {
        return mPreference;
    }

    public int getPanelOrientation() {
        return mOrientation;
    }

    /** Hides the soft keyboard of the car plate entry. */
    public void hideInput() {
        // Uses this panel's window token; if no input method service is available, nothing
        // happens.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
}
