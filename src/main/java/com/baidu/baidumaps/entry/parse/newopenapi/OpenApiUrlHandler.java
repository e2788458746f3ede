/*
 * Handles open API URLs. handleUrl decodes the URL, logs statistics, sets the controller's entry
 * mode, and then runs the command ApiCommandFactory builds, or shows an error when that command is
 * not available.
 */
package com.baidu.baidumaps.entry.parse.newopenapi;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.BaseParser2;
import com.baidu.baidumaps.entry.parse.newopenapi.command.ApiCommand;
import com.baidu.platform.comapi.statistics.ActionLogger;

import java.util.Map;

/**
 * 新Open API出口
 **/
public class OpenApiUrlHandler extends BaseParser2 {

    public OpenApiUrlHandler(OpenApiController aController) {
        super(aController);
    }

    public void handleUrl(String aUrl) {

        String decodedUrl = EntryHelper.decodeUrl(aUrl);
        // Statistics are taken from the raw URL, while the mode and the command use the decoded
        // one.
        reportUrlStats(aUrl);

        // The mode is set before execute, so the command runs under it. Only from_baidu equal to
        // exactly "1" selects BAIDU_MODE.
        if (isFromBaidu(decodedUrl)) {
            controller.setMode(EntryHelper.EntryMode.BAIDU_MODE);
        } else {
            controller.setMode(EntryHelper.EntryMode.NORMAL_MODE);
        }

        ApiCommand command = ApiCommandFactory.createCommand(decodedUrl);
        if (command.isAvailable()) {
            command.execute(controller);
        } else {
            controller.showError((String) null);
        }
    }

    private boolean isFromBaidu(String aUrl) {
        Map<String, String> params = EntryHelper.parseUrlParams(aUrl);
        return (params.containsKey("from_baidu") && params.get("from_baidu")
                .equals("1"));
    }

    private void reportUrlStats(String aUrl) {
        ActionLogger.getInstance().addParam("type", OpenApiUtils.getCommandName(aUrl));
        ActionLogger.getInstance().addParam("src", EntryHelper.parseUrlParams(aUrl).get("src"));
        ActionLogger.getInstance().addLog("third_entry_openapi");
        ActionLogger.getInstance().addParam("type",
                EntryHelper.parseUrlParams(aUrl).get("sharecallbackflag"));
        ActionLogger.getInstance().addLog("delegateFor");
    }
}
