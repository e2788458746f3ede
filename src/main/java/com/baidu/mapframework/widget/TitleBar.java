package com.baidu.mapframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A page's title bar: a back button on the left, the title in the middle and an action button on
 * the right; the listener is told of clicks on either button.
 */
public class TitleBar extends RelativeLayout {

    public interface TitleBarClickListener {
        void onLeftBtnClick(View view);

        void onRightBtnClick(View view);
    }

    /** The same listener under its other name. */
    public interface OnTitleBarClickListener extends TitleBarClickListener {
    }

    private final ImageButton leftButton;
    private final ImageButton rightButton;
    private final TextView titleView;
    private TitleBarClickListener listener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        leftButton = new ImageButton(context);
        leftButton.setImageResource(android.R.drawable.ic_menu_revert);
        // A colour of 0 is fully transparent, which removes the default button background so only
        // the icon shows.
        leftButton.setBackgroundColor(0);
        LayoutParams left = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        left.addRule(ALIGN_PARENT_LEFT);
        addView(leftButton, left);

        rightButton = new ImageButton(context);
        rightButton.setImageResource(android.R.drawable.ic_menu_more);
        rightButton.setBackgroundColor(0);
        LayoutParams right = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        right.addRule(ALIGN_PARENT_RIGHT);
        addView(rightButton, right);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LayoutParams title = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Centred on the whole bar, independent of the two buttons' widths.
        title.addRule(CENTER_IN_PARENT);
        addView(titleView, title);

        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read on each click, so a later setTitleBarClickListener
                // takes effect without rewiring, and a null listener makes the click do nothing.
                if (listener != null) {
                    listener.onLeftBtnClick(v);
                }
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightBtnClick(v);
                }
            }
        });
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setRightVisibility(boolean visible) {
        // INVISIBLE keeps the button's space, so hiding it leaves the title's position unchanged.
        rightButton.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setTitleBarClickListener(TitleBarClickListener listener) {
        this.listener = listener;
    }
}
