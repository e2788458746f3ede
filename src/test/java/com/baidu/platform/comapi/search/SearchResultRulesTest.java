/*
 * Checks two parsing rules with hand-built inputs. SearchUtil.getPoiResultBound spans the points
 * of a PoiResult, and ResultHelper.parseStringToBusDetailResult fills a BusDetailResult from a bus
 * line JSON answer. The helper place builds a result entry from a geo string of the form x,y and
 * an accuracy flag.
 */
package com.baidu.platform.comapi.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.platform.comapi.basestruct.MapBound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rules the search pages rest on when they read a result: the map area of a keyword result and
 * the line a bus line answer describes.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultRulesTest {

    private static PoiResult.Contents place(String geo, int accFlag) {
        PoiResult.Contents c = new PoiResult.Contents();
        c.setGeo(geo);
        c.setAccFlag(accFlag);
        return c;
    }

    @Test
    public void resultBoundCoversOnlyExactPlacesInAccurateMode() {
        PoiResult result = new PoiResult();
        // Three places: (100,200) and (300,600) flagged 1, and (900,50) flagged 0.
        result.addContents(place("100,200", 1));
        result.addContents(place("900,50", 0));
        result.addContents(place("300,600", 1));

        // Over all three places x runs from 100 to 900, and the lowest y is 50, taken from the
        // unflagged place.
        MapBound all = SearchUtil.getPoiResultBound(result, false);
        assertEquals(100, all.leftBottomPt.getIntX());
        assertEquals(50, all.leftBottomPt.getIntY());
        assertEquals(900, all.rightTopPt.getIntX());

        // Only flagged places count here: (100,200) and (300,600) give a right x of 300 and a
        // bottom y of 200.
        MapBound exact = SearchUtil.getPoiResultBound(result, true);
        assertEquals(300, exact.rightTopPt.getIntX());
        assertEquals(200, exact.leftBottomPt.getIntY());

        // An empty result has no bound and gives null.
        assertNull(SearchUtil.getPoiResultBound(new PoiResult(), false));
    }

    @Test
    public void busLineAnswerGivesStationsAndPathArea() {
        String json = "{\"rtinfo_sy\":1,\"content\":[{\"uid\":\"l1\",\"name\":\"1路\",\"pair_line\":{\"uid\":\"l2\"},"
                + "\"stations\":[{\"uid\":\"a\",\"name\":\"A\",\"x\":10,\"y\":40},{\"uid\":\"b\",\"name\":\"B\",\"x\":30,\"y\":20}]}]}";
        BusDetailResult result = new BusDetailResult();

        // The stations sit at (10,40) and (30,20). The path area takes the min and max on each
        // axis, so lower-left is (10,20) and upper-right (30,40), corners neither station sits at.
        assertTrue(ResultHelper.parseStringToBusDetailResult(json, result));
        BusDetailResult.OneLineInfo line = result.getDetails(0);
        assertEquals(2, line.getStations().size());
        // The uid inside pair_line is what getPairLine returns.
        assertEquals("l2", line.getPairLine().uid);
        assertEquals(10, line.pathGeo.mLL.getIntX());
        assertEquals(20, line.pathGeo.mLL.getIntY());
        assertEquals(30, line.pathGeo.mRu.getIntX());
        assertEquals(40, line.pathGeo.mRu.getIntY());

        // An empty content list and text that is not JSON both make the parse report false.
        assertFalse(ResultHelper.parseStringToBusDetailResult("{\"content\":[]}", new BusDetailResult()));
        assertFalse(ResultHelper.parseStringToBusDetailResult("not json", new BusDetailResult()));
    }
}
