package com.baidu.nfc;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.eventbus.EventBus;

/**
 * Base of the bus-card pages: builds a plain vertical page, and closes the page when the charge
 * flow asks to go back to its first page ("ev_nfc_buscardchargeresult_to_goto_firstactivity").
 */
public class NfcBaseActivity extends BaseActivity {
    static final String EV_GOTO_FIRST = "ev_nfc_buscardchargeresult_to_goto_firstactivity";
    protected LinearLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        setContentView(root);
        EventBus.getInstance().register(this, EV_GOTO_FIRST, 0, EventBus.ThreadMode.MainThread);
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    /** The first page of the flow stays; every later one closes. */
    protected boolean isFirstPage() {
        return false;
    }

    void onModuleEvent(EventBus.Event event) {
        if (EV_GOTO_FIRST.equals(event.mEventKey) && !isFirstPage()) {
            finish();
        }
    }

    protected TextView addText(CharSequence text) {
        TextView view = new TextView(this);
        view.setText(text);
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    protected Button addButton(CharSequence text) {
        Button view = new Button(this);
        view.setText(text);
        root.addView(view);
        return view;
    }
}
