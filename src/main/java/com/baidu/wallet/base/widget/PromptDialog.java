/*
 * Shows a message, a hidden second button and a first button. The first button closes the dialog
 * until setPositiveBtn replaces its handler, and the second only appears once setNegativeBtn gives
 * it text and a handler.
 */
package com.baidu.wallet.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with up to two buttons.
 */
public class PromptDialog extends Dialog {
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;

    public PromptDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        messageView = new TextView(context);
        positiveButton = new Button(context);
        negativeButton = new Button(context);
        // GONE takes no space, so a one-button prompt needs no extra call.
        negativeButton.setVisibility(View.GONE);
        root.addView(messageView);
        root.addView(negativeButton);
        root.addView(positiveButton);
        setContentView(root);
        // Default handler, so the dialog can still be closed when the caller never sets the
        // positive button.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMessage(CharSequence msg) {
        messageView.setText(msg);
    }

    public CharSequence getMessage() {
        return messageView.getText();
    }

    public void setPositiveBtn(CharSequence text, View.OnClickListener listener) {
        positiveButton.setText(text);
        // Replaces the default dismiss handler, so the given listener must call dismiss to close
        // the dialog; a null listener leaves the button without action.
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeBtn(CharSequence text, View.OnClickListener listener) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
    }
}
