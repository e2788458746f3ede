/*
 * Routes URL-style commands from a web page to handler objects keyed by command name. initHandlers
 * fills the handler map through registerHandlers, attaches each handler to this context and drops
 * any whose attach returns false. dispatch takes the text before the first '?' as the command name
 * and passes the parsed query string to that handler's execute. destroy detaches every handler and
 * sets the map to null. The map is null before initHandlers and after destroy, and dispatch does
 * nothing in those windows.
 */
package com.baidu.mapframework.webshell;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.mapframework.webview.MapWebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class JsContext {

    public MapWebView webView;
    public Context context;
    public WebShellPage page;
    private HashMap<String, SharePromptController> handlers;

    public JsContext(WebShellPage page) {
        this.page = page;
    }

    public HashMap<String, SharePromptController> getHandlers() {
        return handlers;
    }

    /** url命令分配 */
    public void dispatch(String url) {
        // Only the first '?' splits the URL. For example, "nearbysearch?wd=cafe" selects the
        // "nearbysearch" handler with params {wd=cafe}. A URL with no '?' is ignored even when it
        // names a registered command.
        int c = url.indexOf("?");
        if (c < 0) {
            return;
        }

        String cmdStr = url.substring(0, c);

        // A URL that starts with '?' gives an empty command name and is dropped here.
        if (TextUtils.isEmpty(cmdStr)) {
            return;
        }

        // handlers is null until initHandlers runs and after destroy, so a URL arriving in either
        // window is dropped.
        if (handlers == null) {
            return;
        }

        if (handlers.get(cmdStr) == null) {
            return;
        }
        SharePromptController handler = handlers.get(cmdStr);
        handler.execute(parseParams(url.substring(c + 1)));
    }

    /** 初始化handler */
    public void initHandlers() {
        handlers = new HashMap<String, SharePromptController>();
        // The map is filled through the public registerHandlers, so a subclass that overrides it
        // changes which commands exist.
        registerHandlers(handlers);
        Set<Map.Entry<String, SharePromptController>> entries = handlers.entrySet();
        Iterator<Map.Entry<String, SharePromptController>> iter = entries.iterator();
        while (iter.hasNext()) {
            Map.Entry<String, SharePromptController> entry = iter.next();
            if (!entry.getValue().attach(this)) {
                // fail then detach and remove form list
                entry.getValue().detach();
                // Removal goes through the iterator, so the map can shrink during the loop without
                // a ConcurrentModificationException.
                iter.remove();
            }
        }
    }

    public void destroy() {
        Set<Map.Entry<String, SharePromptController>> entries = handlers.entrySet();
        Iterator<Map.Entry<String, SharePromptController>> iter = entries.iterator();
        while (iter.hasNext()) {
            Map.Entry<String, SharePromptController> entry = iter.next();
            entry.getValue().detach();
        }
        handlers = null;
    }

    /**
     * Parse parameter as map
     *
     * @param queryString
     * @return params map
     */
    public static HashMap<String, String> parseParams(String queryString) {
        HashMap<String, String> mapRequest = new HashMap<String, String>();

        if (!TextUtils.isEmpty(queryString)) {
            // Pairs split on '&' and then '='. Pairs with no '=', an empty key or an empty value
            // are skipped. Only values are URL-decoded, and a later duplicate key overwrites an
            // earlier one. Example: "x=a%20b&y=&=2&z" gives {x="a b"}, because split drops the
            // trailing empty string in "y=".
            String[] arrSplit = queryString.split("[&]");
            for (String strSplit : arrSplit) {
                String[] arrSplitEqual = strSplit.split("[=]");

                if (arrSplitEqual != null && arrSplitEqual.length > 1) {
                    if (!"".equals(arrSplitEqual[0]) && !"".equals(arrSplitEqual[1])) {
                        mapRequest.put(arrSplitEqual[0], Uri.decode(arrSplitEqual[1]));
                    }
                }
            }
        }
        return mapRequest;
    }

    /**
     * 这里注册handler
     *
     * @param handlers
     */
    public void registerHandlers(HashMap<String, SharePromptController> handlers) {
        // Keys must match the text before '?' exactly, including case.
        handlers.put("nearbysearch", new NearbySearchCommand());
        handlers.put("shareCost", new ShareCostCommand());
        handlers.put("openSharePrompt", new SharePromptCommand());
        handlers.put("timelineSharePrompt", new TimelineShareCommand());
    }
}
