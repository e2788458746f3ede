/*
 * Handles the shareCost command. execute logs an action, stores a millisecond timestamp on the
 * page as its share request id, and passes the raw query parameters, the page's webView2 and its
 * activity to ParamsShareHelper. attach stores the page and detach clears it.
 */
package com.baidu.mapframework.webshell;

import com.baidu.baidumaps.share.util.ParamsShareHelper;
import com.baidu.platform.comapi.statistics.ActionLogger;

import java.util.HashMap;

public class ShareCostCommand implements SharePromptController {

    private WebShellPage page = null;

    @Override
    public boolean attach(JsContext context) {
        page = context.page;
        return true;
    }

    /**
     * execute action
     * 
     * @param params
     */
    @Override
    public void execute(HashMap<String, String> params) {
        ActionLogger.getInstance().addLog("lifecostshare");
        long createdAt = System.currentTimeMillis();
        // The same timestamp goes to the page and to the helper, so the two refer to one share
        // request.
        page.shareRequestId = createdAt;
        ParamsShareHelper.share(params, page.webView2, page.getActivity(), createdAt);
    }

    @Override
    public void detach() {
        page = null;
    }

}
