/*
 * Redirects to a page named in an open-API URL, in NORMAL_MODE, passing the URL's page arguments
 * when the parser yields any.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.navigation.PageRedirector;
import com.baidu.baidumaps.entry.parse.newopenapi.parser.RoutePageUrlParser;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;

/**
 * 页面跳转
 */
public class RoutePageCommand extends ApiCommand {
    RoutePageUrlParser routeParser;

    public RoutePageCommand(String aUrl) {
        routeParser = new RoutePageUrlParser(aUrl);
    }

    @Override
    public boolean isAvailable() {
        // Available when the page class the parser resolves has a non-empty name.
        return !TextUtils.isEmpty(routeParser.getPageClass().getName());
    }

    @Override
    public void execute(final OpenApiController aController) {
        Bundle bundle = routeParser.getPageArgs();
        PageRedirector redirector = new PageRedirector(aController,EntryHelper.EntryMode.NORMAL_MODE);
        // A null argument bundle selects the one-argument redirect, so the page gets no bundle at
        // all.
        if (bundle == null) {
            redirector.redirect(routeParser.getPageClass());
        } else {
            redirector.redirect(routeParser.getPageClass(), bundle);
        }
    }

}
