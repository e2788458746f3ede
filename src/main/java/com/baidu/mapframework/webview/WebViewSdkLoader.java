package com.baidu.mapframework.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

/**
 * Makes sure the system web view is loaded (its cookie store is the first thing a page needs),
 * then tells the callback on the main thread.
 */
public class WebViewSdkLoader {

    public interface OnSdkLoadedCallback {
        void onSdkLoaded();
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WebViewSdkLoader(Context context) {
        this.context = context;
    }

    /**
     * The callback is called once the web view is there; not at all when it cannot be loaded.
     */
    public void setCallback(final OnSdkLoadedCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean loaded;
                try {
                    loaded = context != null && CookieManager.getInstance() != null;
                } catch (RuntimeException e) {
                    loaded = false;
                }
                if (loaded) {
                    callback.onSdkLoaded();
                }
            }
        });
    }
}
