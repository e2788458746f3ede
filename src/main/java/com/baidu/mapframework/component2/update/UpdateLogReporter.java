/*
 * Collects named string parameters for one report and wraps them with device and network details
 * into a JSON payload. The payload is URL-encoded onto the report address. Callers add values with
 * putParam and then call sendReport, which takes the collected parameters and resets the store, so
 * every report starts with an empty set. reportCrash and reportException fill in error details
 * from a Throwable before sending under the crashlog or exceptionlog action, and one shared
 * instance is reached through getInstance.
 */
package com.baidu.mapframework.component2.update;

import android.os.Build;
import android.os.Bundle;

import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;
import com.baidu.platform.comapi.util.NamedThreadFactory;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.JNITools;
import com.baidu.platform.comjni.util.CrashInfoUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateLogReporter {

    private static final String ULOG_URL = "http://ulog.example/ups?data=";

    /**
     * Divisor that turns System.currentTimeMillis into whole seconds for the tm field.
     */
    private static final long TIME_UNIT_MS = 1000;

    private static final int PROTOCOL_VERSION = 2;

    private DefaultHttpClient httpClient;

    private ExecutorService executor = null;

    private static class InstanceHolder {
        /**
         * Created on the first getInstance call; class initialization makes that creation happen
         * once even with concurrent callers.
         */
        private static UpdateLogReporter instance = new UpdateLogReporter();
    }

    public static UpdateLogReporter getInstance() {
        return InstanceHolder.instance;
    }

    private JSONObject logParams;

    private UpdateLogReporter() {
        executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(
                "com_update_log_report"));
        logParams = new JSONObject();
        httpClient = new DefaultHttpClient();
        ComUpdateHelper.configureClient(httpClient);
    }

    private JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {
    };

    public void putParam(String aParamName, String aValue) {
        try {
            logParams.put(aParamName, aValue);
        } catch (JSONException e) {

        }
    }

    public void putParam(String aParamName, int aValue) {
        try {
            // Stored as its decimal string, so the int 42 and the string "42" give the same JSON
            // value.
            logParams.put(aParamName, Integer.toString(aValue));
        } catch (JSONException e) {

        }
    }

    public boolean sendReport(String strAction) {
        boolean bRet = false;
        // The current parameters are taken and replaced before building, so a failed report still
        // leaves an empty set for the next one.
        JSONObject logParamsBack = logParams;
        clearLogParams();
        try {
            // Any Throwable while building, encoding or sending is caught and yields false,
            // including a null result from buildReportJson, whose toString call then throws.
            JSONObject logData = buildReportJson(strAction, logParamsBack);
            String strUrl = ULOG_URL + JNITools.UrlEncode(logData.toString());
            sendRequest(strUrl);
            bRet = true;
        } catch (Throwable err) {

        }
        return bRet;
    }

    private void clearLogParams() {
        logParams = null;
        logParams = new JSONObject();
    }

    private JSONObject buildReportJson(String strAction, JSONObject aLogParams)
            throws JSONException {
        JSONObject logData;
        JSONObject logParam;
        int width, height;

        logData = new JSONObject();

        Bundle params = SysOSAPIv2.getInstance().getPhoneInfoBundle();
        // Without the phone info bundle no payload is built and null is returned.
        if (null == params) {
            return null;
        }

        width = SysOSAPIv2.getInstance().getScreenWidth();
        height = SysOSAPIv2.getInstance().getScreenHeight();
        logData.put("sv", getBundleString(params, "sv", ""));
        logData.put("os", "android");
        logData.put("ch", getBundleString(params, "channel", ""));
        logData.put("pd", "map");
        logData.put("mb", getBundleString(params, "mb", ""));
        logData.put("sh", height);
        logData.put("sw", width);
        logData.put("cuid", getBundleString(params, "cuid", ""));
        logParam = new JSONObject();
        logParam.put("net", getBundleString(params, "net", ""));
        logParam.put("It", 1100);
        // Seconds with a fixed fraction: 12345678 ms gives "12345.000".
        logParam.put("tm", String.valueOf(System.currentTimeMillis() / TIME_UNIT_MS) + ".000");
        logParam.put("act", strAction);
        // The parameters gathered by putParam are nested under ActParam inside the log object.
        logParam.put("ActParam", aLogParams);
        logData.put("log", logParam);
        logData.put("ver", String.valueOf(PROTOCOL_VERSION));
        logData.put("ov", getBundleString(params, "os", ""));
        return logData;
    }

    private static String getBundleString(Bundle aBundle, String aKey, String aDefault) {
        // Returns the default both when the key is absent and when it maps to null.
        String strRet = aDefault;
        String value = aBundle.getString(aKey);
        if (value != null) {
            strRet = value;
        }
        return strRet;
    }

    private String fillErrorParams(Throwable err) {
        String stack;
        Throwable t;

        t = err;
        // Walks the cause chain to its end; the stack trace comes from that root cause, while
        // reason keeps the outermost Throwable's toString.
        while (true) {
            Throwable t2 = t.getCause();
            if (t2 == null) {
                break;
            }
            t = t2;
        }

        stack = CrashInfoUtil.getStackTrace(t);
        putParam("reason", err.toString());
        putParam("detail", stack);
        putParam("net", SysOSAPIv2.getInstance().getNetType());
        putParam("mem_info", CrashInfoUtil.getMemInfo());
        putParam("cpu_abi", Build.CPU_ABI);
        // CPU_ABI2 exists from API level 8, so older systems skip it.
        if (8 <= Build.VERSION.SDK_INT) {
            putParam("cpu_abi2", Build.CPU_ABI2);
        }
        putParam("active_thread", String.valueOf(Thread.activeCount()));

        return stack;
    }

    public String reportCrash(Throwable err) {
        // Returns the root-cause stack trace whether or not the send succeeds.
        String stack = fillErrorParams(err);
        sendReport("crashlog");
        return stack;
    }

    public String reportException(Throwable err) {
        String stack = fillErrorParams(err);
        // exception_type is added after the common error details and goes into the same report.
        putParam("exception_type", "error");
        sendReport("exceptionlog");
        return stack;
    }

    class LogUploadTask implements Runnable {

        private String url;

        public LogUploadTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            try {
                HttpGet httpGet = new HttpGet(url);
                httpClient.execute(httpGet);
            } catch (Throwable e) {
            }
        }
    }

    private void sendRequest(String aUrl) {
        /*
         * 上传日志功能已禁用。
         */
    }
}
