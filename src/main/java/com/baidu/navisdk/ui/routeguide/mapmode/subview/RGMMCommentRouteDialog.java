/*
 * Builds a dialog in code with a title and two buttons. Pressing either button records the choice
 * in a class-wide field, sends a "route_comment" statistics event with the number as text, and
 * closes the dialog. The stored answer outlives the dialog and is shared by every instance.
 * getLastComment returns the latest answer from any of them, or COMMENT_NONE if none has been
 * given.
 */
package com.baidu.navisdk.ui.routeguide.mapmode.subview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;

/**
 * Asks the user after a navigation how the route was (good or bad); the answer goes to the
 * navigation statistics.
 */
public class RGMMCommentRouteDialog extends Dialog {
    public static final int COMMENT_NONE = 0;
    public static final int COMMENT_GOOD = 1;
    public static final int COMMENT_BAD = 2;

    /**
     * Static, so the answer survives dismissal and is seen by later dialogs. Only comment writes
     * it, and nothing here resets it.
     */
    private static int sLastComment = COMMENT_NONE;
    /**
     * Only stored and handed back by getDialogOrientation; the layout built here does not depend
     * on it.
     */
    private final int mOrientation;

    public RGMMCommentRouteDialog(Activity activity, int orientation) {
        super(activity);
        mOrientation = orientation;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText("这条路线怎么样？");
        Button good = new Button(activity);
        good.setText("满意");
        good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment(COMMENT_GOOD);
            }
        });
        Button bad = new Button(activity);
        bad.setText("不满意");
        bad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment(COMMENT_BAD);
            }
        });
        root.addView(title);
        root.addView(good);
        root.addView(bad);
        setContentView(root);
        // Tapping outside closes the dialog without going through comment, so sLastComment and the
        // statistics stay unchanged.
        setCanceledOnTouchOutside(true);
    }

    /**
     * The value is stored and the event sent before dismiss closes the dialog. Being
     * package-private, it lets code in this package record an answer without a button press.
     */
    void comment(int value) {
        sLastComment = value;
        BNStatisticsManager.getInstance().onEvent(getContext(), "route_comment", String.valueOf(value));
        dismiss();
    }

    public static int getLastComment() {
        return sLastComment;
    }

    public int getDialogOrientation() {
        return mOrientation;
    }
}
