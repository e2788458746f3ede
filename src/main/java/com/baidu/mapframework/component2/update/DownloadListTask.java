/*
 * Runs one component update pass on its own thread. The constructor prepares an HTTP client and a
 * GET for the update list URL. run fetches the list, parses it into RemotePackageInfo entries and
 * broadcasts any dex patches. ComUpdateCalculator then picks and downloads components through a
 * ComDownloadTask that shares the same client, after which the result is broadcast and unused
 * files are cleaned. A static flag guarded by LOCK tells other code whether a pass is in progress,
 * and the service is told when the pass ends.
 */
package com.baidu.mapframework.component2.update;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.component2.ComConstants;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.comcore.provider.ComProviderHelper;
import com.baidu.mapframework.component2.storage.ComFileUtil;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NamedThreadFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

final class DownloadListTask extends Thread implements ComConstants,
                                                       ResponseHandler<String> {

    private static final String TAG = DownloadListTask.class.getSimpleName();

    private final ExecutorService patchExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("patch_worker"));

    private ComUpdateService updateService;
    private DefaultHttpClient httpClient;
    private HttpUriRequest request;

    public DownloadListTask(ComUpdateService updateService) {
        super("DownloadListTask");

        this.updateService = updateService;
        this.httpClient = new DefaultHttpClient();
        ComUpdateHelper.configureClient(httpClient);
        String listUrl = buildListUrl();
        // A null URL leaves request null; fetchAndDispatch then parses null, which yields an empty
        // package list.
        this.request = listUrl == null ? null : new HttpGet(listUrl);
    }

    @Override
    public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
        // httpClient.execute calls this with the task itself as the handler, so the list body
        // arrives as a string.
        return parseResponse(response);
    }

    private void fetchAndDispatch() {
        //json解析到remotePackageList之后 走算法流程
        List<RemotePackageInfo> remotePackageList = null;
        try {
            // Any exception from the request or the parsing is logged and leaves remotePackageList
            // null, which skips the update step below. An empty list still runs it.
            String jsonString = request == null ? null : httpClient.execute(request, this);
            remotePackageList = parseRemotePackages(jsonString);
            ComUpdateHelper.sendPatches(updateService, remotePackageList);
        } catch (Exception e) {
            LogUtil2.exception(TAG, "doInBackground", e);
        }

        if (remotePackageList != null) {
            //开始更新
            File comRemoteDir = getRemoteDir();
            ComUpdateCalculator calculator = new ComUpdateCalculator(updateService);
            // The download task reuses this thread's HTTP client and writes into the remote_coms
            // files directory.
            List<ComInfo> updateComList = calculator.calculate(remotePackageList, new ComDownloadTask(
                    httpClient, comRemoteDir));
            ComUpdateHelper.sendUpdateComs(updateService, updateComList);
            ComProviderHelper.cleanUnusedComFiles();
        }
    }


    @Override
    public void run() {
        // Set before any work, so isRunning reports true for the whole pass, including the finally
        // block.
        setRunning(true);
        try {
            fetchAndDispatch();
        } catch (Throwable e) {
            LogUtil2.error(TAG, "", e);
            UpdateLogReporter.getInstance().reportException(e);
        } finally {
            // Cleanup runs even after a failure: connections close, the service is told the task
            // finished, and references are dropped. A Thread can only be started once, so this
            // object is not run again.
            httpClient.getConnectionManager().shutdown();

            updateService.onTaskFinished();
            updateService = null;
            httpClient = null;
        }
        setRunning(false);
    }

    private List<RemotePackageInfo> parseRemotePackages(final String jsonString) throws JSONException {

        List<RemotePackageInfo> remotePkgList = new ArrayList<RemotePackageInfo>();

        String JSON_INFO_ERROR = "error";
        String JSON_RESULT = "result";
        String JSON_PACKAGES = "packages";

        // A null body, from a missing request or a non-200 status, gives an empty list rather than
        // null.
        if (jsonString == null) {
            LogUtil2.warn(TAG, "JSON return null, can't parse.");
            return remotePkgList;
        }

        JSONObject jsonObject = new JSONObject(jsonString);
        JSONObject result = jsonObject.getJSONObject(JSON_RESULT);
        // Packages are read only when the error code is 0; a missing error field counts as -1 and
        // yields an empty list. A missing result or packages object throws JSONException to the
        // caller.
        int errorCode = result.optInt(JSON_INFO_ERROR, -1);

        if (errorCode == 0) {
            JSONObject packageList = jsonObject.getJSONObject(JSON_PACKAGES);
            Iterator<String> ids = packageList.keys();

            if (ids == null) {
                return null;
            }

            String comId;
            while(ids.hasNext()) {
                comId = ids.next();
                if (comId != null) {
                    // The entry for this id is sent as a patch on its own and is never added to
                    // the returned list.
                    if (TextUtils.equals(comId, "map.android.baidu.mainmap")) {
                        RemotePackageInfo appPackageInfo = RemotePackageInfo.fromJson(comId, packageList.getJSONObject(comId));
                        ComUpdateHelper.sendPatches(updateService, Collections.singletonList(appPackageInfo));
                        continue;
                    }

                    RemotePackageInfo remotePkg;
                    // A malformed entry is logged and skipped, so the other packages still parse.
                    try {
                        remotePkg = RemotePackageInfo.fromJson(comId, packageList.getJSONObject(comId));
                        remotePkgList.add(remotePkg);
                    } catch (JSONException e) {
                        LogUtil2.error(TAG, "", e);
                    }
                }
            }
        }

        return remotePkgList;
    }

    private File getRemoteDir() {
        // Returns the remote_coms folder inside the files dir, creating it if needed. If the files
        // dir is null the result is null, and ComDownloadTask then returns null for each download.
        File cacheDir = updateService.getFilesDir();
        if (cacheDir != null) {
            cacheDir = new File(cacheDir, "remote_coms");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        }
        return cacheDir;
    }


    public String parseResponse(HttpResponse response) throws IOException {
        StatusLine statusLine = response.getStatusLine();
        if (statusLine == null) {
            LogUtil2.warn(TAG, "StatusLine is null");
            return null;
        }

        String result = null;
        int statusCode = statusLine.getStatusCode();
        // Only a 200 response is read, fully into memory, and decoded as UTF-8. Other codes and a
        // missing status line give null.
        if (statusCode == 200) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            ComFileUtil.copyStream(response.getEntity().getContent(), output);
            result = output.toString("UTF-8");
        } else {
            LogUtil2.warn(TAG, "DownloadComInfoListTask StatusCode NOT 200! statusCode = " + statusCode);
        }
        return result;
    }

    private String buildListUrl() {
        // psv carries the platform version and mapsv the app version name. The statistics string
        // is appended as is, because each of its pairs starts with "&".
        String platformVersion = getPlatformVersion();
        String appVersion = getAppVersionName();

        // null (no request) unless an update server is set
        return ComUpdateServerSetting.resolve(String.format(
                "%s?qt=upv&key=map.android.baidu&cate=components&psv=%s&mapsv=%s%s",
                UpdateConstants.UPDATE_INFO_URL, platformVersion, appVersion,
                ComUpdateHelper.buildStatParams()));
    }

    private String getPlatformVersion() {
        return ComAPIManager.getComAPIManager().getSystemAPI().getComPlatformVersion();
    }

    private String getAppVersionName() {
        try {
            PackageManager manager = updateService.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(MapSdk.getAppContext().getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            LogUtil2.error(TAG, "", e);
        }
        // Fallback version name used when the package lookup fails.
        return "1.0.0";
    }

    /**
     * Static, so it reflects whether any DownloadListTask is running in this process. Reads and
     * writes go through LOCK.
     */
    private static boolean running = false;
    private static final Object LOCK = new Object();
    public static boolean isRunning() {
        synchronized (LOCK) {
            return running;
        }
    }

    private static void setRunning(boolean run) {
        synchronized (LOCK) {
            running = run;
        }
    }

}
