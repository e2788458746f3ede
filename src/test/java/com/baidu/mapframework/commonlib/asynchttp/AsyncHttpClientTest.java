/*
 * Runs a JDK HttpServer on a free loopback port with a JSON endpoint that echoes the query string
 * and an HTML endpoint, and sends GETs to each with AsyncHttpClient. The handler writes its
 * results into fields of the test. waitForFinish polls until onFinish sets finished, idling the
 * paused main looper on each pass so that posted callbacks can run. The JSON test also feeds the
 * answer through a BaseParser that accepts only err_no 0.
 */
package com.baidu.mapframework.commonlib.asynchttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * The async client sends the request off the main thread and hands the answer, parsed, to the
 * handler on the main thread; a body that is not JSON goes to the failure callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AsyncHttpClientTest {
    private HttpServer server;
    private String base;
    /**
     * Set by onSuccess; stays null when the request fails.
     */
    private JSONObject json;
    /**
     * Set by either onFailure overload, whichever one the client calls.
     */
    private Throwable failure;
    /**
     * Set by onFinish, which the tests rely on being called after success and after failure alike;
     * waitForFinish stops on it.
     */
    private boolean finished;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the OS pick a free port, and a backlog of 0 takes the system default; the
        // actual port is read after start to build base.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/weather", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String q = ex.getRequestURI().getQuery();
                // Echoes the raw query, so params cityid=131 come back as "query":"cityid=131".
                byte[] body = ("{\"err_no\":0,\"query\":\"" + q + "\"}").getBytes("UTF-8");
                // The length is the byte count of the UTF-8 body, which sendResponseHeaders needs
                // in order to send a fixed-length response.
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                // Closing the body stream completes the exchange.
                out.close();
            }
        });
        server.createContext("/html", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                byte[] body = "<html></html>".getBytes("UTF-8");
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private void waitForFinish() throws InterruptedException {
        // At most 500 × 10 ms = 5 s; in PAUSED mode, callbacks posted to the main looper run only
        // when it is idled, so each pass idles it.
        for (int i = 0; i < 500 && !finished; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(finished);
    }

    private JsonHttpResponseHandler handler() {
        return new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                json = response;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                failure = throwable;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                failure = throwable;
            }

            @Override
            public void onFinish() {
                finished = true;
            }
        };
    }

    @Test
    public void jsonAnswerReachesTheHandlerWithTheParameters() throws Exception {
        RequestParams params = new RequestParams();
        params.put("cityid", "131");
        new AsyncHttpClient().get(base + "/weather", params, handler());
        waitForFinish();

        assertNull(failure);
        assertNotNull(json);
        assertEquals("cityid=131", json.getString("query"));
        BaseObject parsed = new BaseParser() {
            @Override
            public BaseObject parse(JSONObject jsonObj) {
                // A missing err_no defaults to -1, so only an explicit 0 yields an object;
                // anything else returns null and the assert below fails.
                final int errNo = jsonObj.optInt("err_no", -1);
                return errNo == 0 ? new BaseObject() {
                } : null;
            }
        }.parse(json.toString());
        assertNotNull(parsed);
    }

    @Test
    public void aBodyThatIsNotJsonIsAFailure() throws Exception {
        new AsyncHttpClient().get(base + "/html", handler());
        waitForFinish();

        assertNull(json);
        // The HTML body cannot be parsed as JSON, so onSuccess never runs and the JSONException
        // reaches one of the failure overloads.
        assertTrue(failure instanceof JSONException);
    }
}
