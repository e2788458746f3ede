/*
 * Starts the platform and a local search server, takes the search API from ComAPIManager with a
 * component token, runs a POI detail search for one id and waits for its callback. Both callbacks
 * store into the same field, so the wait ends on either answer and the asserts then tell success
 * from error.
 */
package com.baidu.mapframework.api2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.baidu.entity.pb.Inf;
import com.baidu.mapframework.component2.message.base.ComToken;
import com.baidu.platform.comapi.MapSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A loaded component asks the platform's search API, which it gets from ComAPIManager with its
 * token, for a place's details; the search server's answer reaches the component's callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComAPIManagerTest {

    /**
     * Written by the callback and polled by the test thread; null until an answer arrives.
     */
    private SearchResponse answer;

    @Test
    public void componentSearchReachesTheServerAndAnswersTheComponent() throws Exception {
        MapSdk.init(RuntimeEnvironment.getApplication());
        // The local server is started before the search is sent, since the answer is expected from
        // it.
        searchserver.LocalSearchServer.start();
        ComNewSearchApi search = ComAPIManager.getComAPIManager()
                .getSearchAPI(new ComToken("map.android.baidu.testcom", "1.0", "r1"));

        search.poiDetailSearch("bj003", new Bundle(), new NewSearchCallback() {
            @Override
            public void onSuccessResponse(SearchResponse response) {
                answer = response;
            }

            @Override
            public void onErrorResponse(SearchResponse response) {
                answer = response;
            }
        });
        // Polls for at most 50 × 100 ms = 5 s; each pass idles the main looper so that a callback
        // posted to it can run.
        for (int wait = 0; wait < 50 && answer == null; wait++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        assertNotNull(answer);
        assertTrue(answer.isSuccess());
        // messageLight is cast to Inf here, so the reply for id bj003 must arrive as that type for
        // the name to be read.
        assertEquals("西单饭店", ((Inf) answer.messageLight).getContent().getName());
    }
}
