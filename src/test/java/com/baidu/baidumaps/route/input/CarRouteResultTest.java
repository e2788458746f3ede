/*
 * Runs a car route search from 天安门 to 北京站 through RouteController against the local search server,
 * and collects what RouteResultDispatcher hands its listeners. It then has the controller take the
 * result and checks the time, length and taxi fare of the first result list item.
 */
package com.baidu.baidumaps.route.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.baidumaps.route.search.RouteResponse;
import com.baidu.baidumaps.route.search.RouteResultDispatcher;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.Point;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;

import searchserver.LocalSearchServer;

/** A car route search as the route search page makes it, and the figures its result list shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarRouteResultTest {
    /**
     * Every object the dispatcher passes to its listeners lands here, and the test reads only the
     * first.
     */
    private final List<Object> responses = new ArrayList<>();
    private final Observer observer = (o, arg) -> responses.add(arg);

    @Before
    public void setUp() throws Exception {
        MapSdk.init(RuntimeEnvironment.getApplication());
        LocalSearchServer.start();
        RouteResultDispatcher.getInstance().addListener(observer);
    }

    @After
    public void tearDown() {
        // Removing the observer stops this instance's list from collecting the results of later
        // tests.
        RouteResultDispatcher.getInstance().removeListener(observer);
        LocalSearchServer.stop();
    }

    private static RouteSearchNode node(String name, int x, int y) {
        RouteSearchNode node = new RouteSearchNode();
        node.keyword = name;
        node.pt = new Point(x, y);
        return node;
    }

    @Test
    public void carResultListShowsTheRouteTimeLengthAndFare() throws Exception {
        RouteController controller = new RouteController();
        controller.getSearchParam().mStartNode = node("天安门", 12958034, 4853598);
        controller.getSearchParam().mEndNode = node("北京站", 12963274, 4852591);
        controller.getSearchParam().mCurrentCityId = 131;
        assertTrue(controller.searchCar(null));
        // Polls up to 250 times, idling the main looper and sleeping 20 ms each pass, so the
        // answer has about five seconds to arrive.
        for (int i = 0; i < 250 && responses.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("no car route result arrived", !responses.isEmpty());
        assertTrue(((RouteResponse) responses.get(0)).success);

        // The controller must accept the result before buildResultGroupItems can read it, and both
        // calls use the same 18.
        assertTrue(controller.handleSearchResult(18));
        // Item 0 is the first route. The three stretches in the comment below add up to 82 + 4019
        // + 690 = 4791 m, shown rounded as 4.8公里.
        HashMap<String, Object> item = RouteUtils2.buildResultGroupItems(18, 0, 0).get(0);
        // 82 m to Chang'an Avenue, 4019 m on it (congested), 690 m to the station
        assertEquals("全程约28分钟/4.8公里", item.get("ItemTime"));
        assertEquals("，打车17元", item.get("ItemTaxi"));
    }
}
