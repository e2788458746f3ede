/*
 * Opens OrderFilterPage as a fragment with a time position and a type position passed in its
 * arguments, then reads the two label texts. One test checks the labels for the positions handed
 * in, and again after a type is picked from the grid. The other checks that the clear button
 * resets both labels to 全部.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.platform.comapi.MapSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The order filter of "my orders": the filter handed in, a pick, and clearing it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderFilterPageTest {

    /**
     * MapSdk is initialised before the page is built, and the arguments are set before commitNow,
     * so they are in place when the page's view is created.
     */
    private static OrderFilterPage open(int timePos, int typePos) {
        MapSdk.init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OrderFilterPage page = new OrderFilterPage();
        Bundle args = new Bundle();
        args.putInt("order_filter_time_pos", timePos);
        args.putInt("order_filter_type_pos", typePos);
        page.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    private static String text(OrderFilterPage page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheFilterHandedInAndAPick() {
        // Time position 2 and type position 1 give the two labels asserted below.
        OrderFilterPage page = open(2, 1);
        assertEquals("下单时间:近三个月", text(page, R.id.order_time_text));
        assertEquals("订单类型:打车", text(page, R.id.order_type_text));

        GridView types = (GridView) page.getView().findViewById(R.id.gridview_type);
        // Picking position 2 in the type grid replaces the type label. The time label is not
        // checked after the pick.
        types.performItemClick(null, 2, 2);
        assertEquals("订单类型:酒店", text(page, R.id.order_type_text));
    }

    @Test
    public void clearingKeepsTheLabels() {
        OrderFilterPage page = open(1, 3);

        // Clearing from positions 1 and 3 resets both labels; each keeps its prefix, and only the
        // value becomes 全部.
        page.getView().findViewById(R.id.tv_clear_btn).performClick();

        assertEquals("下单时间:全部", text(page, R.id.order_time_text));
        assertEquals("订单类型:全部", text(page, R.id.order_type_text));
    }
}
