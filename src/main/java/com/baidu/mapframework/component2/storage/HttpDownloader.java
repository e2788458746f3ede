/*
 * Downloads a URL to a local file over Apache HttpClient. The request is skipped when an existing
 * file already matches the given MD5, and a new file whose MD5 does not match is deleted. shutdown
 * releases the client and makes later downloads fail.
 */
package com.baidu.mapframework.component2.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public class HttpDownloader {
    /**
     * Used for both the connect timeout and the socket read timeout, 15 seconds each.
     */
    private static final int TIMEOUT_MS = 15 * 1000;
    private static final int RETRY_COUNT = 2;

    private HttpClient client;

    public HttpDownloader(){
        DefaultHttpClient httpClient = new DefaultHttpClient();

        HttpParams p = httpClient.getParams();
        HttpConnectionParams.setSoTimeout(p, TIMEOUT_MS);
        HttpConnectionParams.setConnectionTimeout(p, TIMEOUT_MS);

        httpClient.setHttpRequestRetryHandler(new HttpRequestRetryHandler() {
            @Override
            public boolean retryRequest(IOException ex, int count, HttpContext context) {
                // Retries a request that failed with an IOException while the execution count is
                // at most RETRY_COUNT.
                return count <= RETRY_COUNT;
            }
        });
        client = httpClient;
    }

    public HttpDownloader(HttpClient httpClient){
        client = httpClient;
    }

    /**
     * With a null md5 an existing file never matches, so it is deleted and fetched again, and the
     * result goes unverified. Any status other than 200 throws before the file is written.
     */
    public void download(String url, String path, String md5) throws IOException {
        if (client == null) {
            throw new IOException("downloader has been shutdown");
        }

        File file = new File(path);

        ComFileUtil.ensureDir(file.getParentFile());
        if (file.exists()) {
            if (Md5.isFileMatchMd5(path, md5)) {
                return;
            }

            ComFileUtil.delete(file);
        }

        HttpGet get = new HttpGet(url);
        HttpResponse resp = client.execute(get);

        int code = resp.getStatusLine().getStatusCode();
        if (code != HttpStatus.SC_OK) {
            throw new IOException("request failed, code is " + code);
        }

        ComFileUtil.copyStream(resp.getEntity().getContent(), new FileOutputStream(file));
        if (md5 != null) {
            if (!Md5.isFileMatchMd5(file.getAbsolutePath(), md5)) {
                ComFileUtil.delete(file);
                // A mismatched download is removed so the next call does not find a stale file.
                throw new IOException("download filed, md5 not match");
            }
        }
    }

    public void download(String url, String path) throws IOException {
        download(url, path, null);
    }

    public void shutdown() {
        client.getConnectionManager().shutdown();
        // Clearing client makes any later download throw IOException.
        client = null;
    }
}
