package com.baidu.baidumaps.ugc.usercenter.page;

import com.baidu.mapframework.app.fpstack.RegisterPage;

/**
 * The user centre's web pages (message centre and the like): the web shell showing
 * "webview_url" of the page arguments.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class UserCenterWebViewPage extends WebShellBasePage {
}
