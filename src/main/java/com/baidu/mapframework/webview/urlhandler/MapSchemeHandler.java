/*
 * Claims links that start with either map-app scheme prefix and passes each one to the open-API
 * URL parser. The parser is bound to a new EntryPage built on the current task context, which is
 * cast to Activity. Every other URL is left unclaimed, and prompts are never handled.
 */
package com.baidu.mapframework.webview.urlhandler;

import android.app.Activity;
import android.webkit.JsPromptResult;

import com.baidu.baidumaps.entry.EntryPage;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.webview.core.UrlHandler;
import com.baidu.platform.comapi.util.DebugLog;

/**
 * 地图scheme协议处理
 */
public class MapSchemeHandler implements UrlHandler {

	private static final String TAG = MapSchemeHandler.class.getName();

	public MapSchemeHandler() {
	}

	@Override
	public boolean shouldHandleUrl(String url) {
        boolean isHandle = false;

		if (url.startsWith("bdapp://map") || url.startsWith("mapapp://map")) {
			// 融合scheme协议 bdapp://, 使用了跟openAPI一样的逻辑
            DebugLog.log(TAG, "onLoadUrl", url);
            isHandle = true;
			// A new parser is built for each matching URL. isHandle is already true at this point,
			// so the link counts as handled before parsing begins.
			OpenApiUrlHandler parser = new OpenApiUrlHandler(new EntryPage(
					(Activity) TaskManagerFactory.getTaskManager().getContext()));
			parser.handleUrl(url);
		}
        return isHandle;
	}

	@Override
	public boolean handlePrompt(String url, String message, String defalutValue, JsPromptResult result) {
		return false;
	}
}
