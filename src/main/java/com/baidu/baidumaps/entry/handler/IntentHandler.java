package com.baidu.baidumaps.entry.handler;

import android.content.Intent;

import com.baidu.baidumaps.entry.EntryController;

/**
 * One link of the entry controller's intent chain: handle returns true when it took the intent.
 */
public abstract class IntentHandler {

    protected EntryController controller;

    public IntentHandler(EntryController controller) {
        this.controller = controller;
    }

    public abstract boolean handle(Intent intent);
}
