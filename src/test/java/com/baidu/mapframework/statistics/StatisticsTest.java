/*
 * Checks two statistics singletons. In ControlLogStatistics, the pairs queued by addArg are
 * attached as a JSON ActParam object to the next record that addLog writes, and the record after
 * that has no ActParam. PerformanceMonitor pairs a start time and an end time under the same key.
 */
package com.baidu.mapframework.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/**
 * A click record carries the arguments added before it, and only those.
 */
public class StatisticsTest {
    @Test
    public void argumentsGoWithTheNextRecordOnly() throws Exception {
        ControlLogStatistics log = ControlLogStatistics.getInstance();
        log.addArg("lv", 15);
        log.addArg("cat", "open");
        log.addLog("BaseMapPG.zoomButton");
        log.addLog("BaseMapPG.trafficButton");

        // Records are read from the end of the list because the singleton can still hold records
        // from earlier tests.
        List<String> records = log.getRecords();
        JSONObject zoom = new JSONObject(records.get(records.size() - 2));
        JSONObject traffic = new JSONObject(records.get(records.size() - 1));
        assertEquals("BaseMapPG.zoomButton", zoom.getString("act"));
        assertEquals(15, zoom.getJSONObject("ActParam").getInt("lv"));
        assertEquals("open", zoom.getJSONObject("ActParam").getString("cat"));
        assertFalse(traffic.has("ActParam"));
    }

    @Test
    public void anEndTimeWithoutAStartIsNotRecorded() {
        PerformanceMonitor monitor = PerformanceMonitor.getInstance();
        // An end time whose key has no start gives -1; a start at 100 and an end at 150 give 50.
        assertEquals(-1, monitor.addEndTime("PoiDMPG.none", 100));
        monitor.addStartTime("PoiDMPG.draw", 100);
        assertEquals(50, monitor.addEndTime("PoiDMPG.draw", 150));
    }
}
