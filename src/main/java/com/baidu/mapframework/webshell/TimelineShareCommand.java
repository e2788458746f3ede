/*
 * Shares to a timeline in two stages driven by EventBus. execute parses the JSON, checks login,
 * records a ShareRecord and opens a share through ParamsShareHelper tagged with the record's
 * timestamp. A ShareCallbackEvent with that timestamp then either starts a timeline share task
 * through TaskManager2 or reports an error. A TaskResultEvent carries that task's outcome back.
 * Every error and result reaches the page through the JavaScript function timelineShareCallback.
 * attach registers with EventBus and detach unregisters, so events are handled only between the
 * two calls.
 */
package com.baidu.mapframework.webshell;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.share.ShareCallbackEvent;
import com.baidu.baidumaps.share.util.ParamsShareHelper;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.location.LocationManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import com.baidu.platform.comapi.task.TaskManager2;
import com.baidu.platform.comapi.task.TaskResultEvent;

import org.json.JSONObject;

/**
 * 旅程分享命令
 * Json格式:{"id": "...", "title": "...", "text": "...", "url": "...", "contentType": "...", "imageSource": "..."}
 */
public class TimelineShareCommand implements SharePromptController {

    private static String KEY_JSON = "json";

    /**
     * These codes are sent to the page as err_no. ERROR_UNKNOWN also covers parse failures and
     * unexpected share results.
     */
    private static final int ERROR_CANCELLED = -2;
    private static final int ERROR_EMPTY_ID = -3;
    private static final int ERROR_NOT_LOGIN = -4;
    private static final int ERROR_UNKNOWN = -1;

    private WebShellPage page = null;

    /** current record of this share action */
    private ShareRecord pendingShare;

    @Override
    public boolean attach(JsContext context) {
        page = context.page;
        EventBus.getDefault().register(this);
        return true;
    }

    /**
     * execute action
     *
     * @param params
     */
    @Override
    public void execute(HashMap<String, String> params) {
        // Without a "json" parameter, execute does nothing and the page gets no callback.
        boolean hasJson = params.containsKey(KEY_JSON);

        try {
            if (hasJson) {
                // Text that is not valid JSON makes this constructor throw, which also ends in
                // ERROR_UNKNOWN.
                JSONObject jsonObject = new JSONObject(params.get(KEY_JSON));
                // getString throws when any of the six fields is missing. The catch below then
                // reports an unknown error to the page, and nothing is shared.
                String shareId = jsonObject.getString("id");

                // Five fields are copied from the JSON and three fixed values are added. The web
                // id is not sent to the helper; it is kept in pendingShare for the second stage.
                HashMap<String, String> tmpParams = new HashMap<>();
                tmpParams.put("src", "friend");
                tmpParams.put("title", jsonObject.getString("title"));
                tmpParams.put("text", jsonObject.getString("text"));
                tmpParams.put("url", jsonObject.getString("url"));
                tmpParams.put("height", "332");
                tmpParams.put("contentType", jsonObject.getString("contentType"));
                tmpParams.put("imageSource", jsonObject.getString("imageSource"));
                tmpParams.put("haveQr", "0");

                // judge whether the user is loggedin
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    // Parsing comes before the login check, so malformed JSON reports
                    // ERROR_UNKNOWN even when the user is logged out.
                    showError(ERROR_NOT_LOGIN);
                } else {
                    // A new record replaces any earlier pending one, so a later callback for the
                    // earlier share no longer matches and is ignored.
                    pendingShare = new ShareRecord(shareId);
                    ParamsShareHelper.share(tmpParams, page.webView2, page.getActivity(),
                            pendingShare.createdAt);
                }
            }

        } catch (Exception e) {
            showError(ERROR_UNKNOWN);
        }
    }

    @Override
    public void detach() {
        page = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * 处理分享结果，分享到朋友圈或取消
     *
     * @param event
     */
    private void onEventMainThread(ShareCallbackEvent event) {
        // Example: with createdAt 1000, an event id of 999 returns here and leaves pendingShare in
        // place. An event id of 1000 is handled and then clears it, so a repeated event is
        // ignored.
        if (pendingShare == null || pendingShare.createdAt != event.getEventId()) {
            // receive uncompleted result or already handled result
            return;
        }

        switch (event.getResult()) {
            // share succeeded
            case 0:

                // judge whether the user is loggedin
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    // Login is checked again because this runs later than execute, after the share
                    // step returns.
                    showError(ERROR_NOT_LOGIN);
                } else {

                    // clear task
                    TaskManager2.getInstance().clearTasks();

                    // The timeline task uses the id supplied by the web page, not the timestamp.
                    shareToTimeline(pendingShare.id);
                }

                break;

            // share cancelled
            case 1:

                showError(ERROR_CANCELLED);

                break;

            default:
                // Any result code other than 0 or 1 falls here.
                showError(ERROR_UNKNOWN);
                break;
        }

        // 不管成功还是失败都要重置
        pendingShare = null;
    }

    /**
     * 分享到朋友圈任务结果
     *
     * @param event
     */
    private void onEventMainThread(TaskResultEvent event) {
        // Unlike share callbacks, this is not matched against pendingShare: any TIMELINE_SHARE
        // result reaching this object is reported. An empty result becomes ERROR_EMPTY_ID.
        if (event.type == TaskResultEvent.Type.TIMELINE_SHARE) {
            if (TextUtils.isEmpty(event.result)) {
                showError(ERROR_EMPTY_ID);
            } else {
                showResult(event.result);
            }
        }
    }

    private void showError(int errno) {
        if (page != null) {
            // Only the first part is formatted, and the closing "}')" is appended afterwards.
            // Example: errno -4 gives javascript:timelineShareCallback('{"err_no":-4}'). Nothing
            // is sent once detach has cleared the page.
            String timelineShareCallbackFunc = "javascript:timelineShareCallback('{\"err_no\":%d";
            timelineShareCallbackFunc = String.format(timelineShareCallbackFunc, errno) + "}')";
            page.webView2.loadUrl(timelineShareCallbackFunc);
        }
    }

    private void showResult(String timelineId) {
        if (page != null) {
            String timelineShareCallbackFunc = "javascript:timelineShareCallback('%s')";
            // The id is inserted as is inside single quotes. Example: "abc" gives
            // javascript:timelineShareCallback('abc').
            timelineShareCallbackFunc = String.format(timelineShareCallbackFunc, timelineId);
            page.webView2.loadUrl(timelineShareCallbackFunc);
        }
    }

    /**
     * 分享到朋友圈
     *
     * @param id
     */
    private void shareToTimeline(String id) {
        Bundle params = new Bundle();
        params.putString("id", id);

        // set up current position
        String position = "";
        LocationManager.LocData locInfo = LocationManager.getInstance().getCurLocation(null);
        double locX = locInfo.longitude;
        double locY = locInfo.latitude;
        // position stays empty unless both coordinates are positive. Example: longitude 116.4 and
        // latitude 39.9 give "116.4,39.9", while a zero coordinate gives "".
        if (locX > 0 && locY > 0) {
            position = locX + "," + locY;
        }
        params.putString("position", position);

        // 注册异步请求
        TaskManager2.getInstance().shareToTimeline(AccountManager2.getInstance().getUidOrEmpty(), params);
    }

    /**
     * Pairs the web-supplied id with its creation time in milliseconds. That time is the event id
     * that a ShareCallbackEvent must carry to be handled.
     */
    public static class ShareRecord {
        /** allocated by web */
        public String id;
        /** creation time */
        public long createdAt;

        public ShareRecord(String id) {
            this.id = id;
            this.createdAt = System.currentTimeMillis();
        }
    }
}
