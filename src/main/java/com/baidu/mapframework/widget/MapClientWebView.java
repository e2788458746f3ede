/*
 * Stacks a full-size WebView, a centred error text and a centred spinner in one FrameLayout.
 * Callers switch between page and error with showWebView and showErrorView, and toggle the spinner
 * separately with showLoading and hideLoading. The error flag changes only through setError or a
 * tap on the error text, which also hides that text and reloads the page. Attaching to and
 * detaching from a window flip the stopped flag, and detaching also stops any load in progress.
 */
package com.baidu.mapframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A web view with a loading spinner and an error view over it. The page's client shows one or the
 * other as the page loads or fails; once stopped (the view left its window) it loads no more.
 */
public class MapClientWebView extends FrameLayout {
    private final WebView webView;
    private final ProgressBar loadingView;
    private final TextView errorView;
    private boolean error = false;
    private boolean stopped = false;

    public MapClientWebView(Context context) {
        this(context, null);
    }

    public MapClientWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        // Children are added in the order webView, errorView, loadingView, so each later one draws
        // on top: spinner over error text over page.
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        errorView = new TextView(context);
        errorView.setGravity(Gravity.CENTER);
        errorView.setText(android.R.string.httpErrorBadUrl);
        errorView.setVisibility(GONE);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                error = false;
                errorView.setVisibility(GONE);
                webView.reload();
            }
        });
        addView(errorView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public WebView getWebView() {
        return webView;
    }

    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    public void showWebView() {
        errorView.setVisibility(GONE);
        webView.setVisibility(VISIBLE);
    }

    public void showErrorView() {
        // INVISIBLE rather than GONE keeps the web view laid out while the error text covers it.
        webView.setVisibility(INVISIBLE);
        errorView.setVisibility(VISIBLE);
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public boolean isStopped() {
        return stopped;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching clears stopped, so a view moved back into a window reports itself as running
        // again.
        stopped = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopped = true;
        webView.stopLoading();
        super.onDetachedFromWindow();
    }
}
