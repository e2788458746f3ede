// Stand-in for the engine's user-centre task manager: a sign-in request is posted to the address
// it is given (the user-centre server stand-in, which keeps each user's sign-in record; a null
// address means no server, a transport error) and answered as an ActionEvent with the server's
// reply; a timeline share is answered with the entry id made of the user and the shared id (none
// without either); the navigation points refresh answers 1 for a signed-in user, else 0.
package com.baidu.platform.comapi.task;

import android.os.Bundle;

import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.event.ActionEvent;
import com.baidu.platform.comapi.navi.NaviEvent;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class TaskManager2 {
    /** 没有服务端时的传输错误码 */
    public static final int ERROR_NO_SERVER = -1;

    private static final TaskManager2 INSTANCE = new TaskManager2();

    private boolean prepared;

    public static TaskManager2 getInstance() {
        return INSTANCE;
    }

    public synchronized void prepare() {
        prepared = true;
    }

    public synchronized void sendRequest(final Bundle params, final String url) {
        new Thread("task_manager2") {
            @Override
            public void run() {
                String reply = null;
                try {
                    reply = url == null ? null : post(url, params);
                } catch (IOException e) {
                    reply = null;
                }
                EventBus.getDefault().post(new ActionEvent(ActionEvent.ActionType.SIGN_IN,
                        reply == null ? ERROR_NO_SERVER : 0, reply));
            }
        }.start();
    }

    private static String post(String url, Bundle params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buf.write(chunk, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    public void shareToTimeline(String uid, Bundle params) {
        String id = params == null ? null : params.getString("id");
        boolean known = uid != null && !uid.isEmpty() && id != null && !id.isEmpty();
        EventBus.getDefault().post(new TaskResultEvent(TaskResultEvent.Type.TIMELINE_SHARE,
                known ? uid + "_" + id : null));
    }

    public void refreshNavi() {
        EventBus.getDefault().post(new NaviEvent(NaviEvent.EventType.CAR_NAVI,
                AccountManager2.getInstance().isLoggedIn() ? 1 : 0));
    }

    public synchronized boolean isPrepared() {
        return prepared;
    }

    /** 请求都已立即应答，没有排队的任务 */
    public synchronized void clearTasks() {
        prepared = false;
    }

    public synchronized void release() {
        prepared = false;
    }
}
