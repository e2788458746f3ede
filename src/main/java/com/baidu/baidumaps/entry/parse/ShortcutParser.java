/*
 * Opens the page registered for a launcher shortcut key, in the entry mode given by the launch
 * mode text, and passes the whole bundle to that page. An empty or unregistered key reports an
 * error instead, and the "shortcut_nearby" key also logs a click.
 */
package com.baidu.baidumaps.entry.parse;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.ShortcutRegistry;
import com.baidu.baidumaps.entry.navigation.PageRedirector;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.platform.comapi.statistics.ActionLogger;

public class ShortcutParser extends BaseParser2 {

    public ShortcutParser(EntryController controller) {
        super(controller);
    }

    public void parseShortcut(Bundle parameterBundle) {
        // The bundle must not be null. The key and launch mode both come from it.
        String shortcutKey = parameterBundle.getString("shortcut_key");
        String launchMode = parameterBundle.getString("launch_mode");

        if (!TextUtils.isEmpty(shortcutKey)
                && ShortcutRegistry.getInstance().isShortcut(shortcutKey)) {
            logShortcutClick(shortcutKey);
            redirectShortcut(shortcutKey, launchMode, parameterBundle);
        } else {
            controller.showError("");
        }

    }

    private void logShortcutClick(String shortcutKey) {
        if ("shortcut_nearby".equals(shortcutKey)) {
            // Only the nearby shortcut writes a click log. Other registered keys redirect without
            // one.
            ActionLogger.getInstance().addLog("nmv_topn_clk");
        }
    }

    private void redirectShortcut(String shortcutKey, String launchMode, Bundle parameterBundle) {
        Class<? extends Page> pageClazz = ShortcutRegistry.getInstance().getShortcutPage(
                shortcutKey);

        // The launch mode text may be null, and parseLaunchMode maps it to the mode the redirector
        // uses.
        EntryHelper.EntryMode entryMode = EntryHelper.parseLaunchMode(launchMode);
        PageRedirector pageRedirector = new PageRedirector(controller, entryMode);
        pageRedirector.redirect(pageClazz, parameterBundle);
    }

}
