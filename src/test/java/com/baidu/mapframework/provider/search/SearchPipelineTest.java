/*
 * Drives searches end to end against a local search server that is started before each test and
 * stopped after it, and checks what reaches the page side. Each test sends a request through the
 * SearchManager singleton. awaitNotification then idles the Robolectric main looper until the
 * observer registered on SearchResolver has recorded a notification. The notification argument is
 * a ResultKey naming the result that arrived, and the test reads that result back from
 * SearchResolver under the same key. setUp registers the observer before any search starts, and
 * tearDown removes it again, because SearchResolver is a singleton that outlives each test.
 */
package com.baidu.mapframework.provider.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.AddrResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import searchserver.LocalSearchServer;

/**
 * The search pipeline as the pages use it: a wrapper goes through SearchManager, the search
 * cache and the searcher to the search server, and the answer reaches SearchModel's observers
 * and SearchResolver.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPipelineTest {
    /**
     * Every argument the observer is notified with, in order of arrival; the tests read index 0,
     * the first ResultKey.
     */
    private final List<Object> notified = new ArrayList<>();
    /**
     * Appends each notification argument and ignores the Observable that sent it.
     */
    private final Observer observer = (o, arg) -> notified.add(arg);

    @Before
    public void setUp() throws Exception {
        LocalSearchServer.start();
        SearchResolver.getInstance().regSearchModel(observer);
    }

    @After
    public void tearDown() {
        SearchResolver.getInstance().unRegSearchModel(observer);
        LocalSearchServer.stop();
    }

    /**
     * Waits up to 250 rounds of 20 ms, about 5 seconds, and idles the main looper each round so
     * that posted callbacks can deliver the result. It stops as soon as one notification lands and
     * fails the test if none came.
     */
    private void awaitNotification() throws InterruptedException {
        for (int i = 0; i < 250 && notified.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("no search result arrived", !notified.isEmpty());
    }

    @Test
    public void keywordSearchReachesThePage() throws Exception {
        // oneSearch returns a request id; the test expects a positive id for a request that was
        // sent.
        int id = SearchManager.getInstance().oneSearch(
                new OneSearchWrapper("饭店", "131", 0, null, 12, null, null));
        assertTrue(id > 0);
        awaitNotification();

        assertEquals(ResultKey.PoiList, notified.get(0));
        // The result is read under the same key the notification carried; queryMessageLiteResult
        // returns a protobuf-lite message, which is cast to PoiResult.
        PoiResult result = (PoiResult) SearchResolver.getInstance().queryMessageLiteResult(ResultKey.PoiList);
        // The test expects two contents back, and the current city carries the same code 131 that
        // was given in the wrapper.
        assertEquals(2, result.getContentsCount());
        assertEquals(131, result.getCurrentCity().getCode());
    }

    @Test
    public void searchWithoutResultReportsNoResultError() throws Exception {
        int id = SearchManager.getInstance().oneSearch(
                new OneSearchWrapper("没有这个地方", "131", 0, null, 12, null, null));
        awaitNotification();

        // A search with no match still notifies exactly once, with ResultKey.Error in place of a
        // result key. The error code and the failing request's id are kept on SearchResolver, so
        // the id returned by oneSearch lets a page tell whose error it is.
        assertEquals(ResultKey.Error, notified.get(0));
        assertEquals(11, SearchResolver.getInstance().getSearchResultError());
        assertEquals(id, SearchResolver.getInstance().getSearchResultErrorRequestId());
    }

    @Test
    public void reverseGeocodeGivesTheAddressOfThePoint() throws Exception {
        SearchManager.getInstance().reverseGeocodeSearch(
                new ReverseGeocodeSearchWrapper(new Point(12960774, 4854191), null));
        awaitNotification();

        assertEquals(ResultKey.ReGeocoding, notified.get(0));
        // Reverse geocoding results are plain objects rather than lite messages, so they are
        // fetched with querySearchResult and RESULT_TYPE_OBJ.
        AddrResult addr = (AddrResult) SearchResolver.getInstance()
                .querySearchResult(ResultKey.ReGeocoding, SearchResolver.RESULT_TYPE_OBJ);
        assertNotNull(addr);
        assertEquals(131, addr.addressDetail.cityCode);
        assertEquals("北京市东城区王府井大街1号", addr.address);
    }

    @Test
    public void withoutNetworkAServiceAreaSearchUsesTheOfflineLookup() throws Exception {
        // For the offline case, the shadowed ConnectivityManager reports no active network and the
        // server is stopped as well, so a result can only come from the offline lookup.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        LocalSearchServer.stop();
        // This bound and the city code 2912 go into the wrapper, and the expected POI name is
        // still returned with no server running.
        MapBound hongKong = new MapBound(new Point(12699901, 2541379), new Point(12719901, 2551379));

        SearchManager.getInstance().oneSearch(
                new OneSearchWrapper("饭店", "2912", 0, hongKong, 12, null, null));
        awaitNotification();

        assertEquals(ResultKey.PoiList, notified.get(0));
        PoiResult result = (PoiResult) SearchResolver.getInstance().queryMessageLiteResult(ResultKey.PoiList);
        assertEquals("尖沙咀海港饭店", result.getContents(0).getName());
    }
}
