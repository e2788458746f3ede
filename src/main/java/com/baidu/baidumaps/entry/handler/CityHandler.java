/*
 * Takes an entry intent that carries a data_cache_key string extra and ends the entry flow on the
 * map page, passing on only that key in a new bundle. An intent without the key is declined by
 * returning false.
 */
package com.baidu.baidumaps.entry.handler;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.navigation.PageRedirector;
import com.baidu.mapframework.util.chain.IntentListener;

/**
 * A city area to show (extra data_cache_key): the map page draws that city's outline.
 */
public class CityHandler extends IntentHandler implements IntentListener<Intent> {

    public CityHandler(EntryController controller) {
        super(controller);
    }

    @Override
    public boolean handle(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null || extras.getString("data_cache_key") == null) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putString("data_cache_key", extras.getString("data_cache_key"));
        // MAP_MODE resets the stack so that the map page is its root before the page opens.
        new PageRedirector(controller, EntryHelper.EntryMode.MAP_MODE).redirect(MapFramePage.class, bundle);
        return true;
    }
}
