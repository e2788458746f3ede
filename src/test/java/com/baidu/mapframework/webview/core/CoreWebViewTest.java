/*
 * Builds a bare CoreWebView and installs a handler that records each message and answers SUCCESS
 * with an "echo" of param.text. A message enters either through dispatchPrompt, as prompt text
 * prefixed with WEBSDK_PROMPT, or directly through the controller's receive. The answer goes back
 * into the page as a javascript: URL, which the tests read as the shadow's last loaded URL. A
 * MessageFilter set on the controller decides, separately for each direction, which messages may
 * pass.
 */
package com.baidu.mapframework.webview.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;

import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.MessageFilter;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The web SDK channel of the map's web views: a message the page's JS raises by prompt reaches the
 * app's handler, and the handler's answer goes back into the page under the message's callback
 * id; a message the filter does not let in never reaches the handler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreWebViewTest {

    /**
     * Built fresh in setUp for each test, together with a new handler.
     */
    private CoreWebView webView;
    /**
     * The last message the handler saw; null means the handler never ran.
     */
    private WebSDKMessage received;

    @Before
    public void setUp() {
        webView = new CoreWebView(RuntimeEnvironment.getApplication());
        webView.init();
        webView.getWebSDKController().setMessageHandler(new IWebSDKMessageHandler() {
            @Override
            public void handleMessage(WebSDKMessage message, WebSDKMessage.MessageCallback callback) {
                received = message;
                JSONObject data = new JSONObject();
                try {
                    data.put("echo", message.param.optString("text"));
                } catch (Exception e) {
                    // Wrapping the JSON exception in an AssertionError makes it fail the test
                    // rather than vanish inside the handler.
                    throw new AssertionError(e);
                }
                // The callback answers under the message's callbackId, which is why the answer
                // script for this message contains js_7.
                callback.onResult(WebSDKMessage.SUCCESS, data);
            }
        });
    }

    @Test
    public void promptMessageReachesHandlerAndAnswerGoesBack() {
        // true means the prompt was taken as a web SDK message, not left to the page.
        boolean taken = webView.dispatchPrompt("file:///index.html",
                CoreWebView.WEBSDK_PROMPT + "{\"invokeEvent\":\"toast\",\"param\":{\"text\":\"hi\"},\"callbackId\":\"js_7\"}",
                "", null);
        // The answer is loaded through the main looper, so the looper is idled before the URL is
        // read.
        ShadowLooper.idleMainLooper();

        assertTrue(taken);
        assertEquals("toast", received.invokeEvent);
        String script = shadowOf(webView).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:"));
        assertTrue(script, script.contains("\"callbackId\":\"js_7\""));
        assertTrue(script, script.contains("\"echo\":\"hi\""));
    }

    /** The web view percent-decodes a javascript: URL before it runs it; the answer's text comes through as sent. */
    @Test
    public void answerWithPercentEscapesReachesThePageAsSent() {
        webView.getWebSDKController().receive(
                "{\"invokeEvent\":\"toast\",\"param\":{\"text\":\"wd=%E5%8C%97\"},\"callbackId\":\"js_8\"}");
        ShadowLooper.idleMainLooper();

        // Uri.decode stands in for the web view's decoding; the check passes only if the percent
        // escapes in the text survive that decoding as sent.
        String script = Uri.decode(shadowOf(webView).getLastLoadedUrl());
        assertTrue(script, script.contains("\"echo\":\"wd=%E5%8C%97\""));
    }

    @Test
    public void messageTheFilterRefusesNeverReachesHandler() {
        // This filter lets every native-to-JS message out but lets only "toast" in, so the "tel"
        // message below is dropped before it reaches the handler.
        webView.getWebSDKController().setMessageFilter(new MessageFilter() {
            @Override
            public boolean matchesNativeToJs(WebSDKMessage message) {
                return true;
            }

            @Override
            public boolean matchesJsToNative(WebSDKMessage message) {
                return "toast".equals(message.invokeEvent);
            }
        });

        webView.getWebSDKController().receive("{\"invokeEvent\":\"tel\",\"param\":{\"tel\":\"10086\"}}");

        assertNull(received);
    }
}
