/*
 * Loads a place's web detail into a WebView. buildUrl turns the page arguments into the address,
 * and onCreateView loads it with the loading view shown. The WebViewClient hides that view when a
 * page finishes and sends tel: links to the dialler. Back first walks the web history, and
 * onDestroyView stops any load in progress.
 */
package com.baidu.baidumaps.poi.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.MapUrlBuilder;
import com.baidu.mapframework.app.fpstack.BasePage;

/**
 * The full web detail of a place from the result list: the place web app's page "placedeepurl"
 * (its discount or groupon page; the detail page without one) for the place "uid". A loading
 * line shows until the page has loaded; phone links dial.
 */
public class PlaceDeepDetailPage extends BasePage {
    static final String PLACE_WEBAPP = "http://map.example/mobile/webapp/place";
    static final String DETAIL_PAGE = "/pages/detail.html";

    private WebView webView;
    private View loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.place_deep_detail, container, false);
        webView = (WebView) root.findViewById(R.id.place_deep_detail_webview);
        loading = root.findViewById(R.id.place_deep_detail_loading_layout);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the tel: link itself; returning
                // false lets every other link load inside this WebView.
                if (url != null && url.startsWith("tel:")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                    } catch (RuntimeException ignore) {
                        // No dialler on this device.
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This hides the loading view after any page finishes, including pages reached by
                // following links.
                loading.setVisibility(View.GONE);
            }
        });
        String url = buildUrl(getPageArguments());
        if (url != null) {
            loading.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        } else {
            // Without a URL nothing is loaded, so onPageFinished would never run to hide the
            // loading view.
            loading.setVisibility(View.GONE);
        }
        return root;
    }

    /** Null without a page and without a place id. */
    static String buildUrl(Bundle args) {
        if (args == null) {
            return null;
        }
        String uid = args.getString("uid");
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        String page = args.getString("placedeepurl");
        // The address is the web app root, then the page path ("placedeepurl", or the detail page
        // when it is empty), then "?uid=" with the encoded uid; for a uid "a b" the query starts
        // "?uid=a%20b".
        StringBuilder sb = new StringBuilder(PLACE_WEBAPP).append(TextUtils.isEmpty(page) ? DETAIL_PAGE : page)
                .append("?uid=").append(Uri.encode(uid));
        appendParam(sb, "qid", args.getString("qid"));
        appendParam(sb, "place_type", args.getString("place_type"));
        appendParam(sb, "search_from", args.getString("search_from"));
        // The location parameters from MapUrlBuilder come last, after qid, place_type and
        // search_from.
        return sb.append(MapUrlBuilder.getLocationParams()).toString();
    }

    private static void appendParam(StringBuilder sb, String key, String value) {
        // Empty or missing values add nothing; for the key "qid" and the value "q1" this appends
        // "&qid=q1".
        if (!TextUtils.isEmpty(value)) {
            sb.append('&').append(key).append('=').append(Uri.encode(value));
        }
    }

    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.stopLoading();
            // Clearing the field makes onBackPressed fall through to the page's own back handling.
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    public String getPageLogTag() {
        return "PlaceDeepDetailPG";
    }
}
