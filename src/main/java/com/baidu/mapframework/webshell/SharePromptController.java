package com.baidu.mapframework.webshell;

import java.util.HashMap;

/**
 * A bdapi:// command of the web shell page. attach binds it to the page's JS context (false
 * drops it), execute runs it with the URL's parameters, detach lets it go.
 */
public interface SharePromptController {

    boolean attach(JsContext context);

    void execute(HashMap<String, String> params);

    void detach();
}
