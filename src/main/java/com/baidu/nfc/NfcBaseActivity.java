package com.baidu.nfc;

import android.os.Bundle;

import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.eventbus.EventBus;

/**
 * Base of the bus-card pages: builds a plain vertical page, and closes the page when the charge
 * flow asks to go back to its first page ("ev_nfc_buscardchargeresult_to_goto_firstactivity").
 */
public class NfcBaseActivity extends BaseActivity {
    static final String EV_GOTO_FIRST = "ev_nfc_buscardchargeresult_to_goto_firstactivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page();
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
}
