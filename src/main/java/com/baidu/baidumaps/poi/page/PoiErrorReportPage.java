/*
 * Opens the error report form for a place by posting to it rather than loading it. onCreateView
 * reads the "url" argument and, when it is not empty, posts the body that buildPostData builds.
 * Back walks the form's web history before it leaves the page.
 */
package com.baidu.baidumaps.poi.page;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.app.fpstack.BasePage;

/**
 * The web form to report an error of a place: the form at "url" is opened with the place
 * ("uid", "poiname", "poiaddress", "poitel") and the phone ("mobile_cuid", "mobile_type",
 * "mobile_version", "mobile_os") posted to it, after the caller's own "post_data".
 */
public class PoiErrorReportPage extends BasePage {
    static final String[] POST_KEYS = {"uid", "poiname", "poiaddress", "poitel", "mobile_cuid",
            "mobile_type", "mobile_version", "mobile_os", "engine"};

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.report_error_webview, container, false);
        webView = (WebView) root.findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        Bundle args = getPageArguments();
        String url = args == null ? null : args.getString("url");
        if (!TextUtils.isEmpty(url)) {
            // buildPostData needs non-null arguments; a non-empty url can only come from a
            // non-null Bundle, so it is called only in that case.
            webView.postUrl(url, buildPostData(args).getBytes());
        }
        root.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        return root;
    }

    /** The form body: the caller's post data, then each given field, URL-encoded. */
    static String buildPostData(Bundle args) {
        StringBuilder sb = new StringBuilder();
        String given = args.getString("post_data");
        if (!TextUtils.isEmpty(given)) {
            sb.append(given);
        }
        for (String key : POST_KEYS) {
            String value = args.getString(key);
            // A missing key adds nothing, but an empty string still adds "key=".
            if (value != null) {
                // The separator goes in only after earlier text, so post_data "a=1" with uid "u1"
                // gives "a=1&uid=u1", while uid alone gives "uid=u1".
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(key).append('=').append(Uri.encode(value));
            }
        }
        if (args.containsKey("mileage")) {
            // "mileage" is read as an int and appended as a plain number, without encoding.
            sb.append(sb.length() > 0 ? "&" : "").append("mileage=").append(args.getInt("mileage"));
        }
        return sb.toString();
    }

    @Override
    public boolean onBackPressed() {
        // The form's own pages are left first; back leaves the page only when there is no web
        // history.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public String getPageLogTag() {
        return "PoiErrorReportPG";
    }
}
