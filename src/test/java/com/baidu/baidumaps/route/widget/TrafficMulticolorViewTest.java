/*
 * Checks the traffic bar of a commute route in two ways: the pixel ends of its stretches, and the
 * colour picked for each status after the traffic data goes through its byte form.
 */
package com.baidu.baidumaps.route.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.baidu.entity.pb.Mrtl;

import org.junit.Test;

/** The traffic bar of a commute route: stretches take their share of the bar, cut at its end. */
public class TrafficMulticolorViewTest {

    @Test
    public void stretchesAreScaledToTheBarAndCutAtTheRouteEnd() {
        // Each end is scaled by 200/10000: 2500 gives 50 and 5000 gives 100, while 12000 would
        // give 240 but is cut at the bar's 200.
        float[] xs = TrafficMulticolorView.stretchEnds(new int[]{2500, 5000, 12000}, 10000, 200);

        assertArrayEquals(new float[]{50f, 100f, 200f}, xs, 0.001f);
    }

    @Test
    public void trafficSurvivesTheWireAndUnknownStatusIsGrey() throws Exception {
        // Ends and statuses are paired by index: 3000 with status 3, 8000 with status 9.
        Mrtl.Content.Traffic traffic = new Mrtl.Content.Traffic().addEnd(3000).addStatus(3).addEnd(8000).addStatus(9);

        Mrtl.Content.Traffic read = Mrtl.Content.Traffic.parseFrom(traffic.toByteArray());

        assertEquals(2, read.getEndCount());
        assertEquals(8000, read.getEnd(1));
        assertEquals(TrafficMulticolorView.STATUS_COLORS[3], TrafficMulticolorView.colorOf(read.getStatus(0)));
        // Status 9 has no colour of its own and falls back to STATUS_COLORS[0].
        assertEquals(TrafficMulticolorView.STATUS_COLORS[0], TrafficMulticolorView.colorOf(read.getStatus(1)));
    }
}
