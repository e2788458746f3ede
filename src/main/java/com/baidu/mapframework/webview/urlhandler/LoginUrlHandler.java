/*
 * Handles the login links and JS prompts that web pages use. An environment request is answered
 * with "android", and a sync request copies the BDUSS cookie into the account manager. Login
 * prompts carry their arguments as "|"-separated default values and start account calls. Each
 * result goes back to the page by loading a javascript: URL that calls the page's callback. Before
 * each non-script page load it also writes cookies for two domains and appends a user-agent
 * suffix. Mobile and code URLs are claimed in shouldHandleUrl, but their work arrives through
 * handlePrompt.
 */
package com.baidu.mapframework.webview.urlhandler;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebSettings;

import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.webview.core.MapWebViewClient;
import com.baidu.mapframework.webview.core.UrlHandler;
import com.baidu.platform.comapi.util.DebugLog;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiAccountResponse;
import com.baidu.sapi2.shell.response.SapiResponse;
import com.baidu.sapi2.ui.util.BMSapiUtil;

import java.util.regex.Pattern;

public class LoginUrlHandler implements UrlHandler {

	/**
	 * The leading space keeps the suffix apart from the existing agent string, and the contains
	 * check in applyUserAgent stops it being added twice.
	 */
	public static final String USER_AGENT_SUFFIX = " mapapp_ANDR";

	public static final String MAP_URL = "http://map.mapvendor.example";

	public static final String PARTNER_URL = "http://m.dealsite.example";

	private static final String LOGIN_MOBILE_PREFIX = "bdapi://wappass_login.mobile?"; // 登录手机版前缀

	private static final String LOGIN_CODE_PREFIX = "bdapi://wappass_login.code?"; // 登录code前缀

	private static final String LOGIN_MOBILE_PATH = "wappass_login.mobile"; // 登录手机版

	private static final String LOGIN_CODE_PATH = "wappass_login.code"; // 登录Code

	private static final String LOGIN_ENV_PREFIX = "bdapi://wappass_login.env?"; // 登录环境前缀

	private static final String LOGIN_SYNC_URL = "bdapi://wappass_login.sync"; // 同步登录

	private static final String TAG = LoginUrlHandler.class.getName();

	private static final String PLATFORM_ANDROID = "android"; // android平台

	/**
	 * Used to call back into the page and to obtain a Context for cookie setup.
	 */
	private MapWebViewClient client;

	public LoginUrlHandler(MapWebViewClient client) {
		this.client = client;
	}

	@Override
	public boolean shouldHandleUrl(String url) {
		boolean isHandle = true;
		// Returns true for the four login URL forms, even the two that do nothing here, and false
		// for anything else so that other handlers can see it.
		if (url.startsWith(LOGIN_MOBILE_PREFIX)) {
			// 登录短信密码, 由prompt处理
		} else if (url.startsWith(LOGIN_CODE_PREFIX)) {
			// 登录普通密码, 由prompt处理
		} else if (url.startsWith(LOGIN_ENV_PREFIX)) { // 获取环境
			DebugLog.log(TAG, "onLoadUrl", url);
			// The callback is the text after the last "=". For example, a URL ending "=app.onEnv"
			// gives "app.onEnv", which passes the check below. A value containing "(" fails the
			// check, and no reply is sent.
			String callback = url
					.substring(url.lastIndexOf("=") + 1);
			// Accepts identifiers made of letters, digits, "_" and "$" that do not start with a
			// digit, optionally joined by dots.
			if (callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
				notifyEnv(callback);
			}
		} else if (url.equals(LOGIN_SYNC_URL)) { // 同步登录
			DebugLog.log(TAG, "onLoadUrl", url);
			syncBduss();
		} else {
			isHandle = false;
		}
		return isHandle;
	}

	@Override
	public boolean handlePrompt(String url, String message, String defalutValue,
			JsPromptResult result) {
		return handleLoginPrompt(message, defalutValue, result);
	}

	/**
	 * scheme协议替换方式登陆方式
	 * 
	 * @param message
	 * @param defalutValue
	 * @param result
	 * @return 是否被处理
	 */
	public boolean handleLoginPrompt(String message, String defalutValue,
			JsResult result) {
		boolean isHandle = false;
		// The prompt is cancelled before the work starts, so the page's prompt call returns at
		// once and the answer comes later through the callback. Other messages return false.
		if (message.startsWith(LOGIN_MOBILE_PATH)) {
			DebugLog.log(TAG, "onDynamicPassword", message);
			result.cancel();
			isHandle = handleDynamicPwdProtocol(defalutValue);
		} else if (message.startsWith(LOGIN_CODE_PATH)) {
			DebugLog.log(TAG, "onDynamicPassword", message);
			result.cancel();
			isHandle = handleLoginProtocol(defalutValue);
		}
		return isHandle;
	}

	private boolean handleDynamicPwdProtocol(final String value) {
		DebugLog.log(TAG + "dealDynamicPwdProtocol:", value);
		// Expects "phone|callback", for example "123|cb". Any other part count skips the request,
		// but the method still returns true.
		String[] contents = value.split("\\|");
		if (contents.length == 2) {
			String phoneNum = contents[0];
			final String callback = contents[1];

			AccountManager2.getInstance().getDynamicPwd(
					new SapiCallBack<SapiResponse>() {
						@Override
						public void onSuccess(SapiResponse response) {
							// Failures are reported as numbers too: a network failure sends -1,
							// and a system error sends its code.
							returnIntResult(callback, response.errorCode);
						}

						@Override
						public void onNetworkFailed() {
							returnIntResult(callback, -1);
						}

						@Override
						public void onSystemError(int systemErrorCode) {
							returnIntResult(callback, systemErrorCode);
						}

					}, phoneNum);

		}
		return true;
	}

	private boolean handleLoginProtocol(final String value) {
		// value含有密码, 不写入日志
		DebugLog.log(TAG + "LOGIN_VALUE:", "<hidden>");
		// Expects exactly "phone|code|callback". A "|" inside the code produces four parts, and
		// then no request is sent.
		String[] contents = value.split("\\|");
		if (contents.length == 3) {
			String phoneNum = contents[0];
			String code = contents[1];
			final String callback = contents[2];

			AccountManager2.getInstance().login(
					new SapiCallBack() {
						@Override
						public void onSuccess(SapiResponse response) {
							onLoginSuccess((SapiAccountResponse) response);
						}

						public void onLoginSuccess(
								SapiAccountResponse response) {
							// On success the page receives the bduss, and account info is then
							// refreshed. Failures send an empty string instead.
							returnStringResult(callback, response.bduss);
							// BMSapiUtil类提供统一的登录成功后的信息刷新接口
							BMSapiUtil.updateAccountInfoWhenLoginSuccess();
						}

						@Override
						public void onNetworkFailed() {
							returnStringResult(callback, "");
						}

						@Override
						public void onSystemError(int systemErrorCode) {
							returnStringResult(callback, "");
						}
					}, phoneNum, code);
		}
		return true;
	}

	private void returnIntResult(String callback, int resultCode) {
		DebugLog.log(TAG, "RESULT", callback);
		// For example, callback "cb" and code 0 load "javascript:cb(0)".
		client.loadUrl("javascript:" + callback + "("
				+ resultCode + ")");
	}

	private void returnStringResult(String callback, String resultCode) {
		DebugLog.log(TAG, "RESULT", callback);
		// The value is wrapped in single quotes. For example, "abc" loads "javascript:cb('abc')".
		client.loadUrl("javascript:" + callback + "('"
				+ resultCode + "')");
	}

	private void notifyEnv(String callback) {
		DebugLog.log(TAG, "RESULT", callback);
		client.loadUrl("javascript:" + callback + "('android')");
	}

	private void syncBduss() {
		String cookie = readBduss();
		// An empty string is passed on when no BDUSS cookie exists.
		AccountManager2.getInstance().updateBduss(cookie);
	}

	private String readBduss() {
		// The first ";"-separated part that contains "BDUSS=" wins, and its value is the text
		// after the first "=". For example, "a=1; BDUSS=xyz" yields "xyz".
		Pattern pattern = Pattern.compile(";");
		String cookieString = CookieManager.getInstance().getCookie(
				MAP_URL);
		if (cookieString == null) {
			return "";
		}
		String[] cookieSet = pattern.split(cookieString);
		for (String cookie : cookieSet) {
			if (cookie.contains("BDUSS=")) {
				return cookie.substring(cookie.indexOf("=") + 1);
			}
		}
		return "";
	}

	/**
	 * 同步登录Cookies, 并在WebView的UA后追加地图标识
	 *
	 * @param settings
	 */
	public void applyUserAgent(WebSettings settings) {
		// Runs on every non-script load made through MapWebView.loadUrl, so the cookies follow the
		// current login state.
		syncCookies(client.getContext());
		String ua = settings.getUserAgentString();
		// Falls back to the system http.agent property. If both are null, the agent is left
		// unchanged.
		if (ua == null) {
			ua = System.getProperty("http.agent");
		}
		if (ua != null) {
			if (!ua.contains(USER_AGENT_SUFFIX)) {
				ua += USER_AGENT_SUFFIX;
				settings.setUserAgentString(ua);
			}
		}
	}

	/**
	 * 同步登录数据到Cookies
	 */
	private void syncCookies(Context context) {
		// createInstance must precede the getInstance().sync() call at the end.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		String bduss = "BDUSS=" + AccountManager2.getInstance().getBdussOrEmpty();

		// The same BDUSS value is written for the map domain and the partner domain, each with
		// path "/".
		String mapCookie = bduss + ";" + "domain=mapvendor.example;" + "path=/";
		cookieManager.setCookie(MAP_URL, mapCookie);

		String partnerCookie = bduss + ";" + "domain=dealsite.example;" + "path=/";
		cookieManager.setCookie(PARTNER_URL, partnerCookie);

		CookieSyncManager.getInstance().sync();

	}
}
