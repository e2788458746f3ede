package com.baidu.baidumaps.entry.parse;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;

/**
 * Base of the entry parsers. A parser registers with its controller, which hands it the type of
 * each search result that arrives while the entry flow runs.
 */
public abstract class BaseParser2 {

    protected OpenApiController controller;

    protected EntryHelper.EntryMode mode;

    public BaseParser2(OpenApiController controller) {
        this.controller = controller;
        if (controller != null) {
            controller.addParser(this);
        }
    }

    public BaseParser2(OpenApiController controller, EntryHelper.EntryMode mode) {
        this(controller);
        this.mode = mode;
        if (controller != null && mode != null) {
            controller.setMode(mode);
        }
    }

    /**
     * Called with the result type of each search that ends while this parser is registered.
     * Parsers that started a search override it and pick the types they wait for.
     */
    public void onResult(int type) {
    }
}
