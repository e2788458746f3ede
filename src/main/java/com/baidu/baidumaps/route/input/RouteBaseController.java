package com.baidu.baidumaps.route.input;

import com.baidu.mapframework.app.mvc.BaseController;

/**
 * Base of the route controllers: an mvc controller that also remembers which page or entry the
 * route flow came from ("from" of the page arguments).
 */
public class RouteBaseController extends BaseController {
    private String from;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
