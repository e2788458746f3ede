/*
 * Opens a page class named in the link. The parser supplies the target class, an entry mode and
 * optional extras. execute redirects with a Bundle, or without one when the extras are null.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.navigation.PageRedirector;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.parser.PageUrlParser;

/**
 * 进入指定页面
 */
public class EnterPageCommand extends ApiCommand {

    private PageUrlParser pageUrlParser;

    public EnterPageCommand(String url) {
        pageUrlParser = new PageUrlParser(url);
    }

    @Override
    public boolean isAvailable() {
        // Usable only when the parsed target class reports a non-empty name.
        return !TextUtils.isEmpty(pageUrlParser.getTargetClass().getName());
    }

    @Override
    public void execute(OpenApiController controller) {
        Bundle bundle = pageUrlParser.getExtras();
        PageRedirector pageRedirector = new PageRedirector(controller, pageUrlParser.getMode());
        if (bundle == null) {
            pageRedirector.redirect(pageUrlParser.getTargetClass());
        } else {
            pageRedirector.redirect(pageUrlParser.getTargetClass(), bundle);
        }
    }

}
