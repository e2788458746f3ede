/*
 * Builds the road-picking activity directly from an intent with x and y extras, then clicks the
 * view showing 确定. It checks that the shared report list grew by exactly one and that the activity
 * is finishing.
 */
package com.baidu.baidunavis.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.baidu.baidumaps.route.RouteStart.withText;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.baidu.navisdk.ui.ugc.view.UgcManagerView;
import com.baidu.platform.comapi.MapSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Road reports: the road is picked on the map, and confirming adds the report and goes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UgcPickLinkTest {
    @Test
    public void confirmingThePickedRoadAddsAReport() {
        MapSdk.init(RuntimeEnvironment.getApplication());
        // The report list is reached statically and can already hold reports from other tests, so
        // the count is taken first and only the difference is checked.
        int before = UgcManagerView.getReports().size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BNUgcPickLinkOnMapActivity.class);
        intent.putExtra("x", 116404000);
        intent.putExtra("y", 39915000);
        BNUgcPickLinkOnMapActivity page = Robolectric.buildActivity(BNUgcPickLinkOnMapActivity.class, intent)
                .setup().get();

        // withText looks under the window's decor view for the view showing 确定; that click is the
        // confirming step.
        withText(page.getWindow().getDecorView(), "确定").performClick();

        assertEquals(before + 1, UgcManagerView.getReports().size());
        assertTrue(page.isFinishing());
    }
}
