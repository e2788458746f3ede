package com.baidu.baidumaps.entry.parse.newopenapi.command;

import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;

/**
 * One open API path. ApiCommandFactory builds it from the URL; OpenApiUrlHandler runs it when it
 * is available and reports an error otherwise.
 */
public abstract class ApiCommand {

    public abstract boolean isAvailable();

    public abstract void execute(OpenApiController controller);
}
