/*
 * Opens a link URL in the app's web shell page in map mode, and reports an error through the
 * controller when the URL is null or empty.
 */
package com.baidu.baidumaps.entry.parse;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.navigation.PageRedirector;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mapframework.webshell.WebShellPage;

/**
 * A map link page (map.baidu.com/link): shown in the app's web page above the map.
 */
public class ShortLinkParser extends BaseParser2 {

    public ShortLinkParser(OpenApiController controller) {
        super(controller);
    }

    public void parseLink(String url) {
        if (TextUtils.isEmpty(url)) {
            controller.showError(null);
            return;
        }
        Bundle bundle = new Bundle();
        // The URL goes into the bundle unchanged, under the key that the redirect hands to
        // WebShellPage.
        bundle.putString("webview_url", url);
        new PageRedirector(controller, EntryHelper.EntryMode.MAP_MODE).redirect(WebShellPage.class, bundle);
    }
}
