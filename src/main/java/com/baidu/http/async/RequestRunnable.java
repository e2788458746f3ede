package com.baidu.http.async;

import java.io.IOException;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * Internal class, representing the HttpRequest, done asynchronously
 * 後台运行的Http运行Runnable。
 */
class RequestRunnable implements Runnable {
    /** Http client, 由外部动态传递 */
    private AbstractHttpClient httpClient;

    /** Common execution context, 由外部动态传递 */
    private HttpContext httpContext;

    /** httpUriRequest, 请求对象，由外部动态传递 */
    private HttpUriRequest request;

    /** Response handler interface, 请求结果处理器，由外部动态传递 */
    private AsyncHttpResponseHandler2 responseHandler;

    /** 是否为二进制结果处理器，是则为true */
    private boolean binaryResponse;

    /**
     * Creates a new RequestRunnable.
     * 
     * @param a_httpClient
     *            client used to send the request
     * @param a_httpContext
     *            HTTP context
     * @param a_request
     *            HTTP request
     * @param a_responseHandler
     *            response handler interface
     */
    public RequestRunnable(AbstractHttpClient a_httpClient, HttpContext a_httpContext,
            HttpUriRequest a_request, AsyncHttpResponseHandler2 a_responseHandler) {
        this.httpClient = a_httpClient;
        this.httpContext = a_httpContext;
        this.request = a_request;
        this.responseHandler = a_responseHandler;

        this.binaryResponse = a_responseHandler instanceof BinaryHttpResponseHandler2;
    }

    // 在任务运行时候的具体处理
    @Override
    public void run() {
        try {
            if (this.responseHandler != null) {
                this.responseHandler.sendStartMessage();
            }

            sendRequest();

            if (this.responseHandler != null) {
                this.responseHandler.sendFinishMessage();
            }
        } catch (InterruptedException e) {
            // 当前请求被取消了，则不再去分发任务给下面的Handler
            // do not propagate the exceptions further if the task was
            // cancelled
        } catch (Exception e) {
            // 遇到异常后依然分发任务给下面的Handler去执行
            if (this.responseHandler != null) {
                this.responseHandler.sendFinishMessage();

                if (this.binaryResponse) {
                    this.responseHandler.sendFailureMessage(e, (byte[]) null);
                } else {
                    this.responseHandler.sendFailureMessage(e, (String) null);
                }
            }
        }
    }

    private void sendRequest() throws IOException, InterruptedException {
    }

}
