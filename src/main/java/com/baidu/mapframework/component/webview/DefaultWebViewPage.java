/*
 * Holds one web view per page instance, created once, reused when the page's view is rebuilt,
 * launched on first display and destroyed with the page.
 */
package com.baidu.mapframework.component.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapframework.app.fpstack.ComBasePage;

/**
 * A component's plain web page: its web view loads the page named by the "path" argument (a file
 * URL in the component's web template).
 */
public class DefaultWebViewPage extends ComBasePage {

    private ComWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the existing view across view recreation keeps its loaded content and history.
        if (webView == null) {
            webView = new ComWebView(getActivity());
        }
        return webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getPageArguments();
        String path = args != null ? args.getString(ComWebViewFragment.BUNDLE_KEY_PATH) : null;
        // When navigating back the view is not launched again and keeps what it shows; with no
        // path argument nothing is loaded.
        if (path != null && !isNavigateBack()) {
            webView.launch(getComId(), path, true);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Web history is consumed first; the page handles back only once the web view cannot go
        // back.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            // Clearing the field makes a later onCreateView build a new view and keeps
            // onBackPressed off the destroyed one.
            webView = null;
        }
        super.onDestroy();
    }
}
