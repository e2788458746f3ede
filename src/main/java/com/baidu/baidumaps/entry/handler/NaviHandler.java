/*
 * Takes intents that carry a nav_short_cut string extra and passes the whole extras bundle to
 * NavShortcutParser, which reads the shortcut itself. An intent without that extra is declined.
 */
package com.baidu.baidumaps.entry.handler;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.parse.NavShortcutParser;
import com.baidu.mapframework.util.chain.IntentListener;

/**
 * Navigation shortcuts (extra nav_short_cut: home, company, an address or a saved route).
 */
public class NaviHandler extends IntentHandler implements IntentListener<Intent> {

    public NaviHandler(EntryController controller) {
        super(controller);
    }

    @Override
    public boolean handle(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null || extras.getString("nav_short_cut") == null) {
            return false;
        }
        // The parser receives all the extras, not only the shortcut value, so any other extras of
        // the shortcut intent reach it too.
        new NavShortcutParser(controller).handleRequest(extras);
        return true;
    }
}
