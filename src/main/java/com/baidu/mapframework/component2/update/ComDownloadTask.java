/*
 * Fetches one component package per call and installs it into the component database. download
 * checks its preconditions. When a cached zip named after the id and version already matches the
 * expected MD5, it installs that file without any network request. Otherwise it issues an HTTP GET
 * whose handler writes the body to that file, verifies the MD5 and passes the file to installCom.
 * installCom parses the file into a ComInfo, inserts it with status "normal" and logs success.
 * Every failure path logs and returns null instead of throwing, and each instance is bound to the
 * first thread that calls download.
 */
package com.baidu.mapframework.component2.update;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.mapframework.component2.cloud.CloudUserDataUploader;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.comcore.provider.ComInfoFactory;
import com.baidu.mapframework.component2.comcore.provider.ComProviderHelper;
import com.baidu.mapframework.component2.storage.ComFileUtil;
import com.baidu.mapframework.component2.storage.ComLog;
import com.baidu.mapframework.component2.storage.DatabaseAction;
import com.baidu.mapframework.component2.storage.Md5;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;

class ComDownloadTask {

    private static final String TAG = ComDownloadTask.class.getSimpleName();

    private Thread thread;

    private HttpClient httpClient;
    private File cacheDir;

    private CloudUserDataUploader cloudUploader;

    private RemotePackageInfo currentRemoteInfo;
    private ComInfo comInfo;

    ComDownloadTask(HttpClient client, File cacheDir) {
        httpClient = client;
        this.cacheDir = cacheDir;
        cloudUploader = new CloudUserDataUploader(null);
    }


    /**
     * The first caller's thread is recorded, and any later call from a different thread throws
     * IllegalStateException. The per-call fields below are written without locking.
     */
    public ComInfo download(final RemotePackageInfo remote) {
        if (thread == null) {
            thread = Thread.currentThread();
        } else if (thread != Thread.currentThread()) {
            throw new IllegalStateException("Thread state error!");
        }

        if (httpClient == null) {
            LogUtil2.warn(TAG, "httpClient is null");
            return null;
        }

        if (cacheDir == null || !cacheDir.isDirectory()) {
            LogUtil2.warn(TAG, "cache dir is null or cache dir is not directory");
            return null;
        }

        // 开始下载 新的组建获取
        currentRemoteInfo = null;
        // Clears the previous call's result, so a failed call never leaves an old ComInfo in
        // place.
        comInfo = null;

        if (remote == null) {
            LogUtil2.warn(TAG, "RemotePackageInfo is null!");
            return null;
        } else {
            currentRemoteInfo = remote;
        }

        ComLog.UPDATE.onUpdateStart(remote.comId, remote.version);

        // For id "poi" and version "3" the cache file is cacheDir/poi_3.zip, so a later call for
        // the same version finds the same file.
        final File installFile = new File(cacheDir, currentRemoteInfo.comId + "_"
                + currentRemoteInfo.version + ".zip");

        // 如果文件已经下载则不再下载
        if (installFile.exists() && Md5.isFileMatchMd5(installFile.getAbsolutePath(), remote.md5Sum)) {
            return installCom(remote, installFile);
        }

        final HttpGet get = new HttpGet(remote.fileUrl);
        try {
            // The handler runs inside execute, so handleDownloadResponse's return value becomes
            // this method's result. Any exception from the request or the handler is logged and
            // yields null.
            return httpClient.execute(get, new ResponseHandler<ComInfo>() {
                @Override
                public ComInfo handleResponse(HttpResponse response) throws ClientProtocolException,
                        IOException {

                    return handleDownloadResponse(response, remote, installFile);
                }
            });
        } catch (Exception e) {
            LogUtil2.error(TAG, "", e);
        }

        return null;
    }

    private ComInfo handleDownloadResponse(HttpResponse response, RemotePackageInfo remote,
            File installFile) throws IOException {
        int statusCode = response.getStatusLine().getStatusCode();
        ComInfo result = null;
        // Only status 200 is written to disk; any other status returns null without touching the
        // cache file.
        if (statusCode == 200) {
            ComFileUtil.copyStream(response.getEntity().getContent(), new FileOutputStream(installFile));
            // add md5 check
            if (!Md5.isFileMatchMd5(installFile.getAbsolutePath(), remote.md5Sum)) {
                // A download whose MD5 does not match is deleted from the cache directory, and the
                // call returns null.
                ComFileUtil.delete(installFile);
                LogUtil2.info(TAG, "down com fail, md5 not match " + installFile.getAbsolutePath());
            } else {
                result = installCom(remote, installFile);
            }
        } else {
            LogUtil2.warn(TAG, "DefaultComDownloadTask StatusCode NOT 200! statusCode = " + statusCode);
        }
        return result;
    }

    private ComInfo installCom(RemotePackageInfo remote, File installFile) {
        try {
            // Stored in the field so the database work below, an inner class, can read it.
            comInfo = ComInfoFactory.createFromFile(installFile);

            // The insert runs through DatabaseAction in write mode. If it throws, the catch below
            // returns null, so success is logged and the ComInfo returned only after the insert
            // completes.
            DatabaseAction.execute(new DatabaseAction.DatabaseWork() {
                @Override
                public void run(SQLiteDatabase db) throws Exception {
                    ComProviderHelper.insertComInfo(db, comInfo, "normal");
                }
            }, DatabaseAction.AccessMode.WRITE);

            ComLog.UPDATE.onUpdateSuccess(remote.comId, remote.version);

            LogUtil2.info(TAG, "down com success, file path is " + installFile.getAbsolutePath());
            return comInfo;
        } catch (Exception e) {
            LogUtil2.error(TAG, "", e);
        }

        return null;
    }
}
