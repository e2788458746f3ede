/*
 * Builds a plain vertical dialog in code: a text field, a tip line, then cancel and confirm
 * buttons. Callers read and write the field and tip through the accessors and attach their own
 * click handlers, since the dialog adds no behaviour to either button.
 */
package com.baidu.wallet.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with one text field, a tip line under it, and confirm/cancel buttons.
 */
public class EditTextDialog extends Dialog {
    public final EditText mContentEditText;
    private final TextView tipsView;
    private final Button confirmButton;
    private final Button cancelButton;

    public EditTextDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mContentEditText = new EditText(context);
        tipsView = new TextView(context);
        confirmButton = new Button(context);
        cancelButton = new Button(context);
        confirmButton.setText(android.R.string.ok);
        cancelButton.setText(android.R.string.cancel);
        root.addView(mContentEditText);
        root.addView(tipsView);
        // Cancel is added before confirm, so it sits above confirm in the vertical layout.
        root.addView(cancelButton);
        root.addView(confirmButton);
        setContentView(root);
    }

    public String getText() {
        return mContentEditText.getText().toString();
    }

    public void setText(String text) {
        mContentEditText.setText(text);
    }

    public void setTipsText(String tips) {
        tipsView.setText(tips);
    }

    public CharSequence getTipsText() {
        return tipsView.getText();
    }

    /**
     * Colors only the tip line; the text in the field keeps its own color.
     */
    public void setTextColor(int color) {
        tipsView.setTextColor(color);
    }

    /**
     * Until a listener is set, a tap on confirm or cancel does nothing and the dialog stays open;
     * a listener that should close it has to call dismiss itself.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }
}
