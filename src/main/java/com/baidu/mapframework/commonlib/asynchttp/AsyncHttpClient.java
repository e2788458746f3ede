/*
 * Runs HTTP requests with HttpURLConnection on a shared cached thread pool and passes each outcome
 * to an AsyncHttpResponseHandler. get appends RequestParams to the URL, and post sends them as a
 * form body. Both go through submit, which keeps the Future so cancelAllRequests can cancel this
 * client's work. For each request the handler gets sendStart, then one sendResult with the status,
 * headers, body and any exception. The result is skipped when the worker thread has been
 * interrupted by then.
 */
package com.baidu.mapframework.commonlib.asynchttp;

import com.baidu.platform.comapi.util.NamedThreadFactory;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 异步 HTTP 客户端：请求在后台线程发出，结果在主线程交给回调
 */
public class AsyncHttpClient {
    private static final int DEFAULT_TIMEOUT = 10 * 1000;
    /**
     * One pool is shared by all client instances; threads are created on demand and reused.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new NamedThreadFactory("AsyncHttp"));

    private int timeout = DEFAULT_TIMEOUT;
    /**
     * Futures of this client's submitted requests, guarded by this object's lock. Finished ones
     * are removed on each submit.
     */
    private final List<Future<?>> requests = new ArrayList<Future<?>>();

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public void get(String url, AsyncHttpResponseHandler handler) {
        get(url, null, handler);
    }

    public void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        String full = url;
        // without a server address the request fails in the background like any unreachable one
        if (url != null && params != null && params.getParams().size() > 0) {
            full = url + (url.indexOf('?') >= 0 ? "&" : "?") + params.getParamString();
        }
        submit("GET", full, null, handler);
    }

    public void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        // In submit, a null body means no body is written. post always passes a string, empty when
        // there are no params, so a POST always writes a body.
        submit("POST", url, params == null ? "" : params.getParamString(), handler);
    }

    public void post(android.content.Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
        post(url, params, handler);
    }

    /**
     * The handler is not told of the cancellation. A task cancelled before it starts never runs.
     * With mayInterruptIfRunning false, a running request still completes and delivers its result.
     */
    public synchronized void cancelAllRequests(boolean mayInterruptIfRunning) {
        for (Future<?> f : requests) {
            f.cancel(mayInterruptIfRunning);
        }
        requests.clear();
    }

    private synchronized void submit(final String method, final String url, final String body,
                                     final AsyncHttpResponseHandler handler) {
        // The timeout is read once, under the lock. A later setTimeout does not affect requests
        // already submitted. The value is used as both the connect and the read timeout.
        final int connectTimeout = timeout;
        // Walks backwards so that remove(i) does not shift entries still to be checked.
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).isDone()) {
                requests.remove(i);
            }
        }
        requests.add(EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.sendStart();
                }
                int status = 0;
                Header[] headers = new Header[0];
                byte[] data = null;
                Throwable error = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(connectTimeout);
                    conn.setReadTimeout(connectTimeout);
                    conn.setRequestMethod(method);
                    if (body != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    status = conn.getResponseCode();
                    headers = headersOf(conn);
                    // For status 400 or above the body comes from the error stream. That stream
                    // may be null, which leaves data null.
                    InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    data = in == null ? null : readAll(in);
                } catch (IOException e) {
                    // Exceptions are captured, not thrown. The handler still gets a result, and
                    // status stays 0 when the failure came before a response code was read.
                    error = e;
                } catch (RuntimeException e) {
                    error = e;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // A worker interrupted by cancelAllRequests(true) drops its result. onStart may
                // already have run, but onFinish never will.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                if (handler != null) {
                    handler.sendResult(status, headers, data, error);
                }
            }
        }));
    }

    private static Header[] headersOf(HttpURLConnection conn) {
        List<Header> list = new ArrayList<Header>();
        for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
            // HttpURLConnection reports the status line under a null key, so it is left out of the
            // headers.
            if (e.getKey() == null) {
                continue;
            }
            for (String v : e.getValue()) {
                list.add(new BasicHeader(e.getKey(), v));
            }
        }
        return list.toArray(new Header[list.size()]);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream. Stopping on anything not above 0 also
            // covers 0, which read returns only for an empty buffer.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
