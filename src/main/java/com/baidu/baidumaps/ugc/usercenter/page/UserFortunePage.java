package com.baidu.baidumaps.ugc.usercenter.page;

import android.os.Bundle;

import com.baidu.baidumaps.ugc.usercenter.util.IntegralUrls;
import com.baidu.mapframework.app.fpstack.RegisterPage;

/**
 * The user's fortune (integral points) page: the web shell showing the integral page, or the
 * "webview_url" of the arguments when one is given.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class UserFortunePage extends WebShellBasePage {

    @Override
    public Bundle getPageArguments() {
        Bundle args = super.getPageArguments();
        Bundle bundle = args == null ? new Bundle() : new Bundle(args);
        if (bundle.getString("webview_url") == null) {
            bundle.putString("webview_url", IntegralUrls.integralPageUrl);
        }
        return bundle;
    }
}
