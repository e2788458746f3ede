package com.baidu.navisdk.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The navigation module's two-button dialog, set up fluently: title, message, first (left) and
 * second (right) button texts and click listeners; a press runs its listener.
 */
public class BNDialog extends Dialog {
    public interface OnNaviClickListener {
        void onClick();
    }

    private final TextView mTitle;
    private final TextView mMessage;
    private final Button mFirstBtn;
    private final Button mSecondBtn;
    private OnNaviClickListener mFirstListener;
    private OnNaviClickListener mSecondListener;
    private boolean mBackKeyEnabled;

    public BNDialog(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitle = new TextView(activity);
        mMessage = new TextView(activity);
        LinearLayout buttons = new LinearLayout(activity);
        mFirstBtn = new Button(activity);
        mSecondBtn = new Button(activity);
        mFirstBtn.setVisibility(View.GONE);
        mSecondBtn.setVisibility(View.GONE);
        mFirstBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFirstListener != null) {
                    mFirstListener.onClick();
                }
            }
        });
        mSecondBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSecondListener != null) {
                    mSecondListener.onClick();
                }
            }
        });
        buttons.addView(mFirstBtn);
        buttons.addView(mSecondBtn);
        root.addView(mTitle);
        root.addView(mMessage);
        root.addView(buttons);
        setContentView(root);
        setCancelable(false);
    }

    /** Whether the back key closes the dialog. */
    public BNDialog enableBackKey(boolean enable) {
        mBackKeyEnabled = enable;
        setCancelable(enable);
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !mBackKeyEnabled) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public BNDialog setTitleText(String title) {
        mTitle.setText(title);
        return this;
    }

    public BNDialog setContentMessage(String message) {
        mMessage.setText(message);
        return this;
    }

    public BNDialog setFirstBtnText(String text) {
        mFirstBtn.setText(text);
        mFirstBtn.setVisibility(View.VISIBLE);
        return this;
    }

    public BNDialog setSecondBtnText(String text) {
        mSecondBtn.setText(text);
        mSecondBtn.setVisibility(View.VISIBLE);
        return this;
    }

    /** The second button in the highlight (link) colour. */
    public BNDialog setSecondBtnTextColorHighLight() {
        mSecondBtn.setTextColor(Color.rgb(0x33, 0x85, 0xFF));
        return this;
    }

    public BNDialog setOnFirstBtnClickListener(OnNaviClickListener listener) {
        mFirstListener = listener;
        return this;
    }

    public BNDialog setOnSecondBtnClickListener(OnNaviClickListener listener) {
        mSecondListener = listener;
        return this;
    }
}
