/*
 * Base for the route-plan builders. It gives subclasses an empty applyParams hook, which they
 * reach through super, and a helper that fills missing default keys into a caller's parameter map.
 */
package com.baidu.platform.comapi.newsearch.params.routeplan;

import com.baidu.platform.comapi.newsearch.params.RequestBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * 路线规划参数的基类
 */
abstract class BaseRoutePlanParams implements RequestBuilder {

    protected Map<String, Object> extraParams = new HashMap<>();

    protected void applyParams(Map<String, Object> param) {
    }

    /**
     * 对参数添加默认值
     *
     * @param param 参数列表
     */
    protected void addDefaultParams(Map<String, Object> param) {
        // A null map is skipped. Each default is written only when its key is absent, so values
        // the caller already supplied are kept.
        if (param != null) {
            if (!param.containsKey("sugs")) {
                param.put("sugs", "0");
            }
            if (!param.containsKey("suge")) {
                param.put("suge", "0");
            }
            if (!param.containsKey("sls")) {
                param.put("sls", "0");
            }
            if (!param.containsKey("sle")) {
                param.put("sle", "0");
            }
        }
    }

}
