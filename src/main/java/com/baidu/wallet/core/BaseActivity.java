/*
 * Base for wallet pages: onCreate stores the page in context and mAct, and the add* helpers stack
 * views into a vertical layout built on first use. Managed dialogs read their text from a per-id
 * message table, so setDialogMessage must run before showing. onCreateDialog builds a progress
 * dialog or an OK alert by id, and onPrepareDialog refreshes an alert's text on reuse.
 */
package com.baidu.wallet.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * Base of the wallet pages: keeps the page as context, posts wallet events, and builds the managed
 * dialogs that GlobalUtils.safeShowDialog opens (ids of 0 and below are progress dialogs, any other id a
 * prompt with the message given when it was shown).
 */
public class BaseActivity extends Activity {
    /**
     * Both are null until onCreate has run.
     */
    public Context context;
    public Activity mAct;
    private final SparseArray<String> dialogMessages = new SparseArray<String>();
    /** The page's plain vertical layout, made on first use by the add* helpers. */
    protected LinearLayout root;

    protected LinearLayout page() {
        if (root == null) {
            root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            // The first add* call makes this layout the whole content view, replacing anything set
            // before.
            setContentView(root);
        }
        return root;
    }

    /** The page label of that key (string "wallet_ui_<key>"). */
    protected String label(String key) {
        return ResUtils.getString(this, "wallet_ui_" + key);
    }

    protected <T extends View> T addView(T view) {
        // Each view fills the width, takes only the height it needs, and is placed below the
        // earlier ones.
        page().addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    protected TextView addText(CharSequence text) {
        TextView view = new TextView(this);
        view.setText(text);
        return addView(view);
    }

    protected Button addButton(CharSequence text) {
        Button view = new Button(this);
        view.setText(text);
        return addView(view);
    }

    protected EditText addEdit(CharSequence hint) {
        EditText view = new EditText(this);
        view.setHint(hint);
        return addView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mAct = this;
    }

    public Activity getActivity() {
        return this;
    }

    public void setDialogMessage(int id, String msg) {
        dialogMessages.put(id, msg);
    }

    public String getDialogMessage(int id) {
        String msg = dialogMessages.get(id);
        // An id with no stored message gives an empty text rather than null.
        return msg == null ? "" : msg;
    }

    public void postEvent(String eventKey, Object data) {
        EventBus.getInstance().post(new EventBus.Event(eventKey, data));
    }

    public int dpToPx(int dp) {
        // Rounds to the nearest pixel: at density 1.5, 10 dp gives 15 px and 3 dp gives 5 (4.5
        // rounded up).
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public void finishWithoutAnim() {
        finish();
        // Zero animations right after finish close the page without the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id <= 0) {
            ProgressDialog dialog = new ProgressDialog(this);
            // Back cannot dismiss it, so it stays until the code that showed it removes it.
            dialog.setCancelable(false);
            dialog.setMessage(getDialogMessage(id));
            return dialog;
        }
        return new AlertDialog.Builder(this).setMessage(getDialogMessage(id))
                .setPositiveButton(android.R.string.ok, null).create();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Managed dialogs are made once per id and reused, so a new message only appears through
        // this refresh. An empty message keeps the alert's old text, and progress dialogs keep
        // their first text.
        String msg = getDialogMessage(id);
        if (dialog instanceof AlertDialog && msg.length() > 0) {
            ((AlertDialog) dialog).setMessage(msg);
        }
    }
}
