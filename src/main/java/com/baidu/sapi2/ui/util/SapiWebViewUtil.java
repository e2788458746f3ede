/*
 * Inflates the offline layout and inserts it as the first child of the given sign-in view. It is
 * visible only if no active network is connected at the moment of the call. Null arguments do
 * nothing.
 */
package com.baidu.sapi2.ui.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.sapi2.SapiWebView;

/**
 * Adds the app's own "no network" view to a sign-in view; it shows while the device is offline.
 */
public final class SapiWebViewUtil {
    private SapiWebViewUtil() {
    }

    public static void addCustomView(Activity activity, SapiWebView webView) {
        if (activity == null || webView == null) {
            return;
        }
        View offline = View.inflate(activity, R.layout.layout_sapi_network_unavailable, null);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Visibility is decided once here, and this code does not update it when connectivity
        // changes later.
        offline.setVisibility(info != null && info.isConnected() ? View.GONE : View.VISIBLE);
        webView.addView(offline, 0);
    }
}
