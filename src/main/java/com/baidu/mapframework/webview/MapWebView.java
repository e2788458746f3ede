/*
 * A WebView that routes messages from page scripts to built-in native handlers keyed by event
 * name, and falls back to a handler set by the caller when no built-in one matches. It also
 * registers URL handlers for login, payment and map-scheme links. init must run before messages or
 * page loads: it installs the dispatcher and fills the handler map. The message filter, lifecycle
 * forwarding and activity-result forwarding all read that map. Page loads that are not scripts get
 * login cookies and a user-agent suffix applied first.
 */
package com.baidu.mapframework.webview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.baidumaps.common.crash.CrashReporter;
import com.baidu.mapframework.webview.core.CoreWebView;
import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.MessageFilter;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;
import com.baidu.mapframework.webview.handler.CloudSwitchHandler;
import com.baidu.mapframework.webview.handler.CustomSearchHandler;
import com.baidu.mapframework.webview.handler.DirectShareHandler;
import com.baidu.mapframework.webview.handler.FinishPageHandler;
import com.baidu.mapframework.webview.handler.LoginHandler;
import com.baidu.mapframework.webview.handler.RequestHandler;
import com.baidu.mapframework.webview.handler.RuntimeInfoHandler;
import com.baidu.mapframework.webview.handler.SelectPointHandler;
import com.baidu.mapframework.webview.handler.SelectShareHandler;
import com.baidu.mapframework.webview.handler.ShakeHandler;
import com.baidu.mapframework.webview.handler.StatisticHandler;
import com.baidu.mapframework.webview.handler.SystemInfoHandler;
import com.baidu.mapframework.webview.handler.TelHandler;
import com.baidu.mapframework.webview.handler.ToastHandler;
import com.baidu.mapframework.webview.handler.UploadPictureHandler;
import com.baidu.mapframework.webview.handler.VoiceInputHandler;
import com.baidu.mapframework.webview.handler.VoiceRecordHandler;
import com.baidu.mapframework.webview.urlhandler.LoginUrlHandler;
import com.baidu.mapframework.webview.urlhandler.MapSchemeHandler;
import com.baidu.mapframework.webview.urlhandler.PayUrlHandler;
import com.baidu.platform.comapi.util.DebugLog;

import java.util.HashMap;
import java.util.Set;

/**
 * 地图公共的WEB组件
 */
public class MapWebView extends CoreWebView {
	private static final String TAG = com.baidu.mapframework.webview.MapWebView.class
			.getName();

	/**
	 * Maps an invokeEvent name to its built-in handler. It is filled only in init, so before init
	 * the dispatcher finds nothing here and the filter admits only events listed in js2na.
	 */
	private final HashMap<String, IWebSDKMessageHandler> handlers = new HashMap<String, IWebSDKMessageHandler>();

	/**
	 * Kept as a field, not only registered, so that loadUrl can reuse it for cookie and user-agent
	 * setup. It is null until init runs.
	 */
	private LoginUrlHandler loginHandler;

	/**
	 * Fallback for events with no built-in handler. It may stay null, and then those messages are
	 * only logged.
	 */
	private IWebSDKMessageHandler uiMessageHandler;

	/**
	 * A built-in handler always wins over uiMessageHandler for the same event name. For example,
	 * "toast" always reaches ToastHandler. A null message is dropped without logging.
	 */
	private IWebSDKMessageHandler dispatchHandler = new IWebSDKMessageHandler() {

		@Override
		public void handleMessage(WebSDKMessage message,
				final WebSDKMessage.MessageCallback callback) {
			if (message != null) {
				String invokeEvent = message.invokeEvent;

				IWebSDKMessageHandler handler = handlers.get(invokeEvent);
				if (handler != null) {
					DebugLog.log(TAG, "internal message handle",
							message.toString());
					handler.handleMessage(message, callback);
				} else {
					if (uiMessageHandler != null) {
						DebugLog.log(TAG, "ui message handle",
								message.toString());
						uiMessageHandler.handleMessage(message, callback);
					} else {
						DebugLog.log(TAG, "no handle message",
								message.toString());
					}
				}
			}
		}
	};

	@Override
	public void init() {
		DebugLog.log(TAG, "init");
		// 基础WEBVIEW设置
		super.init();
		// From here on, every incoming message passes through dispatchHandler instead of going
		// straight to a caller's handler.
		getWebSDKController().setMessageHandler(this.dispatchHandler);

		// Keys must equal the invokeEvent strings that pages send. HashMap.put replaces any
		// earlier handler under the same key.
		handlers.put("toast", new ToastHandler(getContext()));
		handlers.put("tel", new TelHandler());
		handlers.put("getRuntimeInfo", new RuntimeInfoHandler(this));
		handlers.put("getSystemInfo", new SystemInfoHandler());
		handlers.put("statistic", new StatisticHandler());
		handlers.put("queryComsCloudSwitch", new CloudSwitchHandler());
		handlers.put("customSearch", new CustomSearchHandler());
		handlers.put("request", new RequestHandler());
		handlers.put("selectPoint", new SelectPointHandler());
		handlers.put("uploadPicture", new UploadPictureHandler());
		handlers.put("directShare", new DirectShareHandler(this));
		handlers.put("selectShare", new SelectShareHandler(this));
		handlers.put("login", new LoginHandler(getCoreWebViewClient()));
		handlers.put("voiceRecord", new VoiceRecordHandler(
				getCoreWebViewClient()));
		// 语音输入
		handlers.put("voiceInput", new VoiceInputHandler(getCoreWebViewClient()));
		// 摇一摇
		handlers.put("shakeShake", new ShakeHandler());
		// 关闭native 页面
		handlers.put("finishPage", new FinishPageHandler());

		// loadUrl checks this field, so pages loaded before init skip cookie sync.
		loginHandler = new LoginUrlHandler(getCoreWebViewClient());
		addUrlHandler(loginHandler);

		addUrlHandler(new PayUrlHandler(getCoreWebViewClient()));

		addUrlHandler(new MapSchemeHandler());

		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}

	public MapWebView(Context context) {
		super(context);
	}

	public MapWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MapWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Whether the message reaches the page depends on matchesNativeToJs in the filter set by
	 * registerMessageEvent.
	 */
	public void sendWebSDKMessage(WebSDKMessage message,
			final WebSDKMessage.MessageCallback callback) {
		getWebSDKController().sendMessage(message, callback);
	}

	/**
	 * The dispatcher reads this field for each message, so the handler can be replaced, or cleared
	 * with null, at any time.
	 */
	public void setWebSDKMessageHandler(IWebSDKMessageHandler handler) {
		uiMessageHandler = handler;
	}

	/**
	 * The anonymous filter keeps references to both sets, so later changes to them change
	 * matching. An empty or null invokeEvent never matches in either direction.
	 */
	public void registerMessageEvent(final Set<String> na2js,
			final Set<String> js2na) {
		// Notice 注册消息匹配方式
		getWebSDKController().setMessageFilter(new MessageFilter() {
			@Override
			public boolean matchesNativeToJs(WebSDKMessage message) {
				if (!TextUtils.isEmpty(message.invokeEvent)
						&& na2js.contains(message.invokeEvent)) {
					return true;
				}
				return false;
			}

			@Override
			public boolean matchesJsToNative(WebSDKMessage message) {
				// A built-in event such as "toast" passes even when js2na is empty, because
				// handlers already contains it.
				if (!TextUtils.isEmpty(message.invokeEvent)
						&& (handlers.containsKey(message.invokeEvent) || js2na
								.contains(message.invokeEvent)))
					return true;
				return false;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only handlers that also implement LifecycleListener are notified. They are visited in
		// HashMap order, not in registration order.
		for (IWebSDKMessageHandler handler : handlers.values()) {
			if (handler instanceof LifecycleListener) {
				((LifecycleListener) handler).onResume();
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		for (IWebSDKMessageHandler handler : handlers.values()) {
			if (handler instanceof LifecycleListener) {
				((LifecycleListener) handler).onPause();
			}
		}

	}

	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The loop stops at the first handler that returns true. If two handlers could claim the
		// same requestCode, which one gets it follows HashMap order. A false result lets
		// MapWebViewPage fall back to its superclass.
		for (IWebSDKMessageHandler handler : handlers.values()) {
			if (handler instanceof ActivityResultHandler) {
				if (((ActivityResultHandler) handler).handleActivityResult(
						requestCode, resultCode, data)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void loadUrl(String url) {
		// Notice 提前判断是否需要JS注入,如果有JS的话,不进行UA设置
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// Script URLs skip the cookie and user-agent step. Exceptions are reported to
		// CrashReporter and swallowed, so a failing script load does not reach the caller.
		if (url.startsWith("javascript:")) {
			try {
				super.loadUrl(url);
			} catch (Exception e) {
				CrashReporter.logException(e);
			}

		} else {
			// loginHandler is null before init, and then the page loads without cookie sync.
			if (loginHandler != null) {
				loginHandler.applyUserAgent(getSettings());
			}
			super.loadUrl(url);
		}
	}
}
