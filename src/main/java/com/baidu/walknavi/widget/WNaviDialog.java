/*
 * A two-button dialog configured by chaining setters that each return the dialog. The Activity
 * constructor inflates the layout, wires both buttons and hides every part; a title, message or
 * button appears only once given non-null text. A tap on either button runs its listener, if set,
 * and then dismisses the dialog. Button visibility is recomputed from the two enabled flags each
 * time a button's text changes.
 */
package com.baidu.walknavi.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.baidu.walknavi.R;

public class WNaviDialog extends Dialog {

    /**
     * Runs on the click, before the dialog dismisses itself.
     */
    public interface ButtonListener {
        public void onPressed();
    }

    private TextView contentView;
    private TextView titleView;
    private TextView firstButton;
    private TextView secondButton;
    private LinearLayout leftDivider;
    private LinearLayout rightDivider;
    /**
     * Set by the text setters (true for non-null text) and read only by updateButtonVisibility.
     */
    private boolean firstButtonEnabled;
    private boolean secondButtonEnabled;
    private ButtonListener firstListener;
    private ButtonListener secondListener;

    /**
     * Unlike the Activity constructor, this inflates no layout and finds no views, and every
     * setter below relies on those views.
     */
    public WNaviDialog(Context context, int theme) {
        super(context, theme);
    }

    public WNaviDialog(Activity ctx) {
        this(ctx, R.style.WNaviDialog);

        LayoutInflater flater = ctx.getLayoutInflater();
        View dialogView = flater.inflate(R.layout.wsdk_layout_common_dialog, null);
        setContentView(dialogView);
        titleView = (TextView) dialogView.findViewById(R.id.title_bar);
        contentView = (TextView) dialogView.findViewById(R.id.content_message);
        firstButton = (TextView) dialogView.findViewById(R.id.first_btn);
        secondButton = (TextView) dialogView.findViewById(R.id.second_btn);
        leftDivider = (LinearLayout) dialogView.findViewById(R.id.left_div);
        rightDivider = (LinearLayout) dialogView.findViewById(R.id.right_div);

        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener still dismisses the dialog.
                if (firstListener != null)
                    firstListener.onPressed();
                dismiss();
            }
        });

        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (secondListener != null)
                    secondListener.onPressed();
                dismiss();
            }
        });

        // Everything starts hidden; the setters reveal only the parts they are given text for.
        firstButtonEnabled = false;
        secondButtonEnabled = false;

        titleView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        firstButton.setVisibility(View.GONE);
        secondButton.setVisibility(View.GONE);
        leftDivider.setVisibility(View.GONE);
        rightDivider.setVisibility(View.GONE);

        // Touches outside never cancel the dialog; whether the back key does is left to
        // setDialogCancelable.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Only null hides the message; an empty string leaves the view visible but blank.
     */
    public WNaviDialog setContentText(String content) {
        if (content == null) {
            contentView.setVisibility(View.GONE);
            contentView.setText("", BufferType.SPANNABLE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content, BufferType.SPANNABLE);
        }
        return this;
    }

    public WNaviDialog setTitleText(String title) {
        if (title == null) {
            titleView.setVisibility(View.GONE);
            titleView.setText("", BufferType.SPANNABLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title, BufferType.SPANNABLE);
        }
        return this;
    }

    /**
     * Passing null disables the button again, and with it the second button.
     */
    public WNaviDialog setFirstButtonText(String text) {
        if (text == null) {
            firstButtonEnabled = false;
            firstButton.setText("", BufferType.SPANNABLE);
        } else {
            firstButtonEnabled = true;
            firstButton.setText(text, BufferType.SPANNABLE);
        }
        updateButtonVisibility();
        return this;
    }

    /**
     * Enabling the second button alone does not show it; it appears only while the first button is
     * enabled too.
     */
    public WNaviDialog setSecondButtonText(String text) {
        if (text == null) {
            secondButtonEnabled = false;
            secondButton.setText("", BufferType.SPANNABLE);
        } else {
            secondButtonEnabled = true;
            secondButton.setText(text, BufferType.SPANNABLE);
        }
        updateButtonVisibility();
        return this;
    }
    
    /**
     * Applies one fixed colour; the method takes no colour argument.
     */
    public WNaviDialog setFirstButtonTextColor(){
        firstButton.setTextColor(0xff4384f0);
        return this;
    }
    
    public WNaviDialog setSecondButtonTextColor(){
        secondButton.setTextColor(0xff4384f0);
        return this;
    }

    public WNaviDialog setFirstButtonListener(ButtonListener listener) {
        firstListener = listener;
        return this;
    }

    public WNaviDialog setSecondButtonListener(ButtonListener listener) {
        secondListener = listener;
        return this;
    }

    /**
     * Wraps setCancelable so the call fits in a setter chain.
     */
    public WNaviDialog setDialogCancelable(boolean on) {
        super.setCancelable(on);
        return this;
    }

    /**
     * First disabled hides both buttons; first enabled with second disabled shows the first only;
     * both enabled shows both. The dividers are hidden in every case.
     */
    private void updateButtonVisibility() {

        if (!firstButtonEnabled) {
            firstButton.setVisibility(View.GONE);
            secondButton.setVisibility(View.GONE);
            leftDivider.setVisibility(View.GONE);
            rightDivider.setVisibility(View.GONE);
        } else {
            if (!secondButtonEnabled) {
                firstButton.setVisibility(View.VISIBLE);
                secondButton.setVisibility(View.GONE);
                leftDivider.setVisibility(View.GONE);
                rightDivider.setVisibility(View.GONE);
            } else {
                firstButton.setVisibility(View.VISIBLE);
                secondButton.setVisibility(View.VISIBLE);
                leftDivider.setVisibility(View.GONE);
                rightDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gives callers the view itself for changes the setters do not cover.
     */
    public TextView getSecondButton() {
        return secondButton;
    }
}
