/*
 * Shows one dismissible tip bar inside a map page, fed by local checks such as offline map updates
 * or by JSON messages arriving on two long-link channels. A page calls attach to bind the tip
 * views and replay a recent tip, and detach to hide the bar. show caches the text and click
 * handler, starts an auto-hide check, and displays the tip. The cache lets a tip survive a page
 * switch for up to 30 seconds. Long-link data is parsed on the receiving thread and displayed on
 * the main thread.
 */
package com.baidu.baidumaps.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.localmap.LocalMapPage;
import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.api2.ComLongLinkDataCallback;
import com.baidu.mapframework.api2.EComLongLinkStatus;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class YellowTipManager {

    private static YellowTipManager instance = null;
    private MapFramePage currentPage = null;

    /**
     * Holds the last shown tip under the keys content and onClickListener; it is cleared on close,
     * on expiry, or when the offline tip is clicked.
     */
    private Map<String, Object> cachedParams = new HashMap<String, Object>();
    private View anchorView;
    /**
     * Starts at construction time rather than zero; scheduleAutoHide resets it on every show, and
     * restoreCached measures the cache age from it.
     */
    private long lastShowTime = System.currentTimeMillis();

    private TextView tipText;
    private View closeButton;

    public static YellowTipManager getInstance() {
        if (instance == null) {
            synchronized (YellowTipManager.class) {
                if (instance == null) {
                    instance = new YellowTipManager();
                }
            }
        }
        return instance;
    }

    private YellowTipManager() {
    }

    /**
     * Must be called before show has any visible effect, because showTip and hideTip do nothing
     * while currentPage is null; the view must contain the tip text and close button ids.
     */
    public void attach(MapFramePage page, View view) {
        this.currentPage = page;
        this.anchorView = view;

        bindViews();
        restoreCached();
    }

    /**
     * Hides the tip before dropping the page, since hideTip needs currentPage; the cache is kept
     * so a later attach can restore it.
     */
    public void detach() {
        hideTip();
        this.currentPage = null;
    }

    /**
     * Registers a separate callback on long-link channels 8 and 9; if the first throws, the second
     * is skipped and the error is only logged.
     */
    public void registerLongLink() {
        try {
            ComAPIManager.getComAPIManager().getLongLinkApi(8).register(new LongLinkCallback());
            ComAPIManager.getComAPIManager().getLongLinkApi(9).register(new LongLinkCallback());
        } catch (Exception e) {
            LogUtil2.error(e.getMessage());
        }
    }

    private void bindViews() {
        tipText = (TextView) anchorView
                .findViewById(R.id.tv_little_yellow_item_content);
        closeButton = anchorView
                .findViewById(R.id.ib_little_yellow_item_content_close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the cache keeps a later attach from bringing the closed tip back.
                cachedParams.clear();
                hideTip();
            }
        });
    }

    public void show(String content, View.OnClickListener onClickListener) {
        // Caching comes first, so a tip shown while no page is attached is still replayed by an
        // attach within 30 seconds.
        cacheContent(content, onClickListener);
        scheduleAutoHide();
        showTip(content, onClickListener);
    }

    private void showTip(String content, View.OnClickListener onClickListener) {
        if (currentPage != null) {
            tipText.setText(content);
            tipText.setOnClickListener(onClickListener);
            // The compass event is sent only on the hidden-to-visible change, so repeated shows
            // swap the text without resending it.
            if (anchorView.getVisibility() == View.GONE) {
                anchorView.setVisibility(View.VISIBLE);
                currentPage.sendCompassEventWithOffset();
            }
        }
    }

    private void hideTip() {
        if (currentPage != null) {
            tipText.setText("");
            tipText.setOnClickListener(null);
            // Mirrors showTip: the compass event is sent only on the visible-to-hidden change.
            if (anchorView.getVisibility() == View.VISIBLE) {
                anchorView.setVisibility(View.GONE);
                currentPage.sendCompassEvent();
            }

        }
    }

    private void scheduleAutoHide() {
        lastShowTime = System.currentTimeMillis();

        // Each show posts its own check, but only the latest timestamp counts. Example: shows at 0
        // s and 10 s give checks at 30 s and 40 s. The first sees 20 s elapsed and keeps the tip;
        // the second sees 30 s, past the 26 s limit, and hides it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - lastShowTime > 26 * 1000) {
                    cachedParams.clear();
                    hideTip();
                }
            }
        }, 30 * 1000);
    }

    private void cacheContent(String content,
                              View.OnClickListener onClickListener) {
        cachedParams.clear();
        cachedParams.put("content", content);
        cachedParams.put("onClickListener", onClickListener);
    }

    private void restoreCached() {
        // A cache older than 30 seconds is discarded instead of shown.
        if (System.currentTimeMillis() - lastShowTime > 30 * 1000) {
            cachedParams.clear();
        } else {
            if (cachedParams.containsKey("content")
                    && cachedParams.containsKey("onClickListener")) {
                showTip(cachedParams.get("content").toString(),
                        (View.OnClickListener) cachedParams
                                .get("onClickListener"));
            }
        }
    }

    public void checkOfflineUpdate() {
        // The offline update tip is offered only on Wi-Fi when automatic offline downloads are
        // off.
        if (NetworkUtil.isWifiConnected(MapSdk.getAppContext())
                && !GlobalConfig.getInstance().isAutoDownload()) {

            show("离线地图有更新，没网也能搜，查看>>",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The cache is cleared before navigating, so a later attach
                                    // does not replay this tip.
                                    cachedParams.clear();
                                    TaskManagerFactory
                                            .getTaskManager()
                                            .navigateTo(MapSdk.getAppContext(),
                                                    LocalMapPage.class.getName());
                                }
                            });
        }
    }

    /**
     * Returns null when yellow_item is false or absent, when title or ext is empty, or when the
     * text is not valid JSON; otherwise returns a map holding both strings.
     */
    private Map<String, String> parseMessage(String result) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject root = new JSONObject(result);
            boolean needShow = root.optBoolean("yellow_item");
            if (!needShow) {
                return null;
            }

            boolean isTitleEmpty = TextUtils.isEmpty(root.optString("title"));
            boolean isExtEmpty = TextUtils.isEmpty(root.optString("ext"));

            if (isTitleEmpty || isExtEmpty) {
                return null;
            }

            map.put("title", root.getString("title"));
            map.put("ext", root.getString("ext"));
        } catch (Exception e) {
            map = null;
        }
        return map;
    }

    private class MsgRunnable implements Runnable {

        Map<String, String> data = null;

        public MsgRunnable(Map<String, String> map) {
            data = map;
        }

        @Override
        public void run() {
            // Runs on the main thread; the tip shows the title, and clicking it opens the ext
            // value as a URI.
            show(data.get("title"), new UriClickListener(data.get("ext")));
        }
    }

    private class UriClickListener implements View.OnClickListener {

        String uri = "";

        public UriClickListener(String mUri) {
            uri = mUri;
        }

        @Override
        public void onClick(View v) {
            // Only URIs containing baidumap are opened; any other value is ignored without
            // logging.
            if (!TextUtils.isEmpty(uri) && uri.indexOf("baidumap") != -1) {
                try {
                    Intent intent = Intent.parseUri(uri, 0);
                    // The parsed intent is narrowed before launch: the browsable category is
                    // added, component and selector are removed, and URI grant flags are stripped,
                    // so it resolves only to activities accepting browsable intents and grants no
                    // URI access.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(intent.getFlags()
                            & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    currentPage.getActivity().startActivity(intent);
                } catch (URISyntaxException e) {
                    LogUtil2.error(e.getMessage());
                } catch (ActivityNotFoundException e) {
                    LogUtil2.debug(this.toString() + " activity not found!!");
                }
            }
        }
    }

    private class LongLinkCallback implements ComLongLinkDataCallback {
        @Override
        public boolean onReceiveData(EComLongLinkStatus eComLongLinkStatus,
                                     int i, byte[] bytes, boolean b) {
            //进入一次,即接收一次长链数据
            String result = new String(bytes);
            // The bytes are decoded with the platform default charset; the callback returns true
            // only when the message yields a tip.
            Map<String, String> map = parseMessage(result);
            if (map == null) {
                return false;
            } else {
                // Display is posted to the main looper because show touches views and starts its
                // own Handler there.
                new Handler(
                        Looper.getMainLooper()).post(new MsgRunnable(
                        map));
                return true;
            }
        }
    }
}
