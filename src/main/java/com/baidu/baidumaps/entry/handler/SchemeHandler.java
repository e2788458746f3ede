/*
 * Takes intents whose data URI uses the bdapp or baidumap scheme and splits them by host. Host map
 * goes to OpenApiUrlHandler as a URL string; any other host goes to UriPageParser together with
 * the intent's extras.
 */
package com.baidu.baidumaps.entry.handler;

import android.content.Intent;
import android.net.Uri;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.parse.UriPageParser;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.mapframework.util.chain.IntentListener;

/**
 * The app's own schemes. bdapp://map/... and baidumap://map/... are open API URLs; any other host
 * of these schemes names a page class (bdapp://com.x.SomePage?launch_mode=..).
 */
public class SchemeHandler extends IntentHandler implements IntentListener<Intent> {

    public SchemeHandler(EntryController controller) {
        super(controller);
    }

    @Override
    public boolean handle(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null || uri.getScheme() == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if (!"bdapp".equals(scheme) && !"baidumap".equals(scheme)) {
            return false;
        }
        if ("map".equals(uri.getHost())) {
            new OpenApiUrlHandler(controller).handleUrl(uri.toString());
        } else {
            new UriPageParser(controller).parseUri(uri, intent.getExtras());
        }
        return true;
    }
}
