package com.baidu.baidumaps.ugc.usercenter.page;

import com.baidu.mapframework.app.fpstack.RegisterPage;

/**
 * The login reward activity page: the web shell showing "webview_url", which carries the user's
 * new_commer and toreward state.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class LoginRewardPage extends WebShellBasePage {
}
