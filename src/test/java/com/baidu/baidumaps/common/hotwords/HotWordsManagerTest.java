/*
 * Starts the local search server, registers the HotWordsManager singleton, posts a CityEvent, and
 * polls the manager until it holds words for that city. Two tests then make a refresh fail and
 * check that the words fetched earlier are still returned. In one the server is stopped. In the
 * other the search base URL points at a local HTTP server that answers every path with an HTML
 * page and status 200.
 */
package com.baidu.baidumaps.common.hotwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.baidumaps.common.event.CityEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.newsearch.SearchServerSetting;
import com.sun.net.httpserver.HttpServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;

import searchserver.LocalSearchServer;

/**
 * Once the user's city is known, the hot words of that city are fetched from the server and kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotWordsManagerTest {

    @After
    public void tearDown() {
        LocalSearchServer.stop();
    }

    @Test
    public void cityKnownFetchesItsHotWords() throws Exception {
        // 131 is the code the tests pair with 北京市, and the returned result must carry that same
        // id.
        HotWordsResult result = cityKnown(131, "北京市");

        assertNotNull(result);
        assertEquals(131, result.getCityId());
        Set<String> words = new HashSet<String>();
        for (HotWord word : result.getWords()) {
            words.add(word.getText());
        }
        assertTrue(words.toString(), words.contains("美食"));
        assertTrue(words.toString(), words.contains("饭店"));
    }

    @Test
    public void aRefreshThatFailsKeepsTheWordsFetchedBefore() throws Exception {
        // Seeds the held words for city 289 first; the failing refresh below must leave this
        // result in place.
        assertEquals(289, cityKnown(289, "上海市").getCityId());
        // the app comes to the front again while the server cannot be reached
        LocalSearchServer.stop();
        HotWordsManager.getInstance().refresh();

        // The held words are already for 289, so the poll ends after its first pass of idling the
        // looper and sleeping 20 ms.
        HotWordsResult result = waitForWords(289);
        assertNotNull(result);
        assertEquals(289, result.getCityId());
    }

    @Test
    public void aRefreshAnsweredWithAPageKeepsTheWordsFetchedBefore() throws Exception {
        assertEquals(289, cityKnown(289, "上海市").getCityId());
        // the phone is on a network whose gateway answers every request with its sign-in page
        HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gateway.createContext("/", ex -> {
            // A 200 response with an HTML body, not the data the client gets from the search
            // server.
            byte[] body = "<html><body>请先登录</body></html>".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        gateway.start();
        try {
            // Sends search requests to the gateway, using the port read back from the server
            // because the OS chose it.
            SearchServerSetting.setBaseUrl("http://localhost:" + gateway.getAddress().getPort());
            HotWordsManager.getInstance().refresh();

            HotWordsResult result = waitForWords(289);
            assertNotNull(result);
            assertEquals(289, result.getCityId());
        } finally {
            // stop(0) closes the gateway at once, without waiting for open exchanges to finish.
            gateway.stop(0);
        }
    }

    /** The app starts and learns the user's city; its hot words come. */
    private static HotWordsResult cityKnown(int cityId, String name) throws Exception {
        // Each call initialises the SDK, starts the local server and registers the manager, so
        // every test can begin with it.
        MapSdk.init(RuntimeEnvironment.getApplication());
        LocalSearchServer.start();
        HotWordsManager.getInstance().register(); // as the app does on start
        GlobalConfig.getInstance().setLastLocationCityCode(cityId);
        EventBus.getDefault().post(new CityEvent(cityId, name));
        return waitForWords(cityId);
    }

    /**
     * Polls up to 250 times, idling the main looper and sleeping 20 ms each pass, so about 5 s at
     * most. It returns the last result seen, which may be null or for another city if the time
     * runs out.
     */
    private static HotWordsResult waitForWords(int cityId) throws InterruptedException {
        HotWordsResult result = null;
        for (int i = 0; i < 250 && (result == null || result.getCityId() != cityId); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            result = HotWordsManager.getInstance().getHotWords();
        }
        return result;
    }
}
