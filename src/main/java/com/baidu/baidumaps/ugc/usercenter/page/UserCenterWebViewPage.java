package com.baidu.baidumaps.ugc.usercenter.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.app.fpstack.RegisterPage;

/**
 * The user centre's web pages (message centre, activity zone): the web shell showing
 * "webview_url", titled "webview_title" until the page gives its own title.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class UserCenterWebViewPage extends WebShellBasePage {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getPageArguments();
        String title = args == null ? null : args.getString("webview_title");
        TextView titleView = (TextView) view.findViewById(R.id.title);
        if (!TextUtils.isEmpty(title) && titleView != null && TextUtils.isEmpty(titleView.getText())) {
            titleView.setText(title);
        }
    }
}
