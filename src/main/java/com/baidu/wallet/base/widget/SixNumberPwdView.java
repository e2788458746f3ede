/*
 * A numeric password field capped at six characters. After each text change it reports the current
 * length to one listener, including the clear done by resetPwd, which reports 0.
 */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A six-digit password field that reports how many digits are typed.
 */
public class SixNumberPwdView extends EditText {
    public interface OnPwdChangedListener {
        void onPwdChanged(int length);
    }

    private OnPwdChangedListener listener;

    public SixNumberPwdView(Context context) {
        this(context, null);
    }

    public SixNumberPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Replaces any filters from the layout attributes; typed or pasted text past six
        // characters is cut to six.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    // The reported length is 0 to 6, so 6 means every digit has been entered.
                    listener.onPwdChanged(s.length());
                }
            }
        });
    }

    public void setOnPwdChangedListener(OnPwdChangedListener l) {
        listener = l;
    }

    public String getPwd() {
        return getText().toString();
    }

    public void resetPwd() {
        setText("");
    }
}
