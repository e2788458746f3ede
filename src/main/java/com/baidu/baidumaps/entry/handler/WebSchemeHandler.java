/*
 * Takes any intent whose data URI has the http or https scheme and gives the full URI string to
 * ShareUrlParser. Everything else is declined.
 */
package com.baidu.baidumaps.entry.handler;

import android.content.Intent;
import android.net.Uri;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.parse.ShareUrlParser;
import com.baidu.mapframework.util.chain.IntentListener;

/**
 * http(s) links opened with the app: share links, whose long form says what to show.
 */
public class WebSchemeHandler extends IntentHandler implements IntentListener<Intent> {

    public WebSchemeHandler(EntryController controller) {
        super(controller);
    }

    @Override
    public boolean handle(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null || (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme()))) {
            return false;
        }
        // No host is checked here, so links of any host reach the share parser.
        new ShareUrlParser(controller).parseUrl(uri.toString());
        return true;
    }
}
