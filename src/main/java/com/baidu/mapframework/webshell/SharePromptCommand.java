/*
 * Handles openSharePrompt by passing the "json" query parameter to JsonShareHelper, along with the
 * page's webView2, its activity and a millisecond timestamp that is also stored on the page. Its
 * attach returns false when the context or its page is null, and JsContext.initHandlers then
 * detaches it and drops it from the map.
 */
package com.baidu.mapframework.webshell;

import android.content.Context;

import com.baidu.baidumaps.share.util.JsonShareHelper;

import java.util.HashMap;

public class SharePromptCommand implements SharePromptController {

    private WebShellPage page;

    @Override
    public boolean attach(JsContext context) {
        boolean attach = false;
        if (context != null && context.page != null) {
            page = context.page;
            attach = true;
        }
        return attach;
    }

    /**
     * execute action
     * 
     * @param params
     */
    @Override
    public void execute(HashMap<String, String> params) {
        // When the parameter is absent, json is null and is passed on as is.
        String json = params.get("json");

        long shareId = System.currentTimeMillis();
        page.shareRequestId = shareId;
        JsonShareHelper.share(json, page.webView2, page.getActivity(), shareId);
    }

    public Context getContext() {
        return page.getActivity();
    }

    @Override
    public void detach() {
        page = null;
    }

}
