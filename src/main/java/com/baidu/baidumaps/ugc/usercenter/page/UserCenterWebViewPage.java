/*
 * Adds to the web shell after it builds its view: it reads the page arguments, sets a fallback
 * title, and, for one client type, creates a ShellWebViewClient that onPageEvent asks about URL
 * overrides.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.usercenter.custom.ShellWebViewClient;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.widget.MapClientWebView;

/**
 * The user centre's web pages (message centre, activity zone): the web shell showing
 * "webview_url", titled "webview_title" until the page gives its own title. With
 * "webview_client_type" "new_window_client_type" its links go to ShellWebViewClient.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class UserCenterWebViewPage extends WebShellBasePage {
    private ShellWebViewClient shellClient;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getPageArguments();
        String title = args == null ? null : args.getString("webview_title");
        TextView titleView = (TextView) view.findViewById(R.id.title);
        // Sets the title only when the title view exists and is still empty, so any title already
        // set there is kept.
        if (!TextUtils.isEmpty(title) && titleView != null && TextUtils.isEmpty(titleView.getText())) {
            titleView.setText(title);
        }
        if (args != null && "new_window_client_type".equals(args.getString("webview_client_type"))) {
            // The client gets its own new MapClientWebView; for every other client type
            // shellClient stays null.
            shellClient = new ShellWebViewClient(getActivity(), title, new MapClientWebView(getActivity()));
        }
    }

    @Override
    protected boolean onPageEvent(PageEvent event, String url) {
        // Only ShouldOverrideUrl events, and only when a client exists, go to the client, whose
        // answer is returned; every other case returns false.
        return event == PageEvent.ShouldOverrideUrl && shellClient != null
                && shellClient.shouldOverrideUrlLoading(webView, url);
    }
}
