package com.baidu.mapframework.webview;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MapWebViewPage extends BasePage {

    private MapWebView webView;

    protected void attachWebView(MapWebView webView) {
        webView.init();
        this.webView = webView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webView == null || !webView.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Whether currentUrl's host equals pageUrl's host, ignoring case. */
    protected static boolean isLoadedFromPageHost(String pageUrl, String currentUrl) {
        if (TextUtils.isEmpty(currentUrl) || TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        String pageHost = Uri.parse(pageUrl).getHost();
        String currentHost = Uri.parse(currentUrl).getHost();
        return pageHost != null && pageHost.equalsIgnoreCase(currentHost);
    }

    /**
     * The uri again, without the query parameters that the phone-info string carries.
     */
    protected static Uri.Builder withoutPhoneInfo(Uri oneUri) {
        // Group 2 is the parameter name and group 3 is its value.
        String regex = "(\\?|&+)(.+?)=([^&]*)";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher("?" + oneUri.getQuery());
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(oneUri.getScheme());
        // The authority is taken from the host and port, so user info is not carried over.
        builder.encodedAuthority(oneUri.getPort() != -1 ? oneUri.getHost() + ":" + oneUri.getPort() : oneUri.getHost());
        builder.encodedPath(oneUri.getPath());
        String filter = SysOSAPIv2.getInstance().getPhoneInfoUrl();
        while (m.find()) {
            // A name is dropped only when it appears as a parameter name in the phone-info string.
            if (!Pattern.compile("(^|[?&])" + Pattern.quote(m.group(2)) + "=").matcher(filter).find()) {
                // getQuery returns decoded text, and appendQueryParameter encodes it again.
                builder.appendQueryParameter(m.group(2), m.group(3));
            }
        }
        return builder;
    }

}
