/*
 * Takes any intent whose data URI has the geo scheme and hands the whole URI string to
 * GeoUriParser. Any other intent is declined, including one with no data.
 */
package com.baidu.baidumaps.entry.handler;

import android.content.Intent;
import android.net.Uri;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.parse.GeoUriParser;
import com.baidu.mapframework.util.chain.IntentListener;

/**
 * geo: URIs (geo:lat,lon?z=level&q=name) show the place on the map, or search for the name.
 */
public class LocationHandler extends IntentHandler implements IntentListener<Intent> {

    public LocationHandler(EntryController controller) {
        super(controller);
    }

    @Override
    public boolean handle(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null || !"geo".equals(uri.getScheme())) {
            return false;
        }
        // The parser gets the URI as text with its query, so z and q reach it as well as the
        // coordinates.
        new GeoUriParser(controller).parseGeo(uri.toString());
        return true;
    }
}
