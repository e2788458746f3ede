/*
 * Drives the point input page opened from the route search page's end field. Typed words list the
 * server's matches below a header row and a my-location row, and the my-location row fills the end
 * field. A back press from a car result keeps both fields. rows, set by openEndInput, is the list
 * every helper reads.
 */
package com.baidu.baidumaps.route.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.RouteStart;
import com.baidu.baidumaps.route.car.page.RouteResultDetailMapPage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The point input page from the route search page: suggestions, "my location", and coming back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteSearchInputPageTest {
    @Rule
    public final RouteStart start = new RouteStart();

    private ListView rows;

    private String rowTitle(int position) {
        shadowOf(rows).populateItems();
        // getView builds the row afresh for any position, whether or not the list has laid it out.
        return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.ItemTitle))
                .getText().toString();
    }

    private static String myLocation() {
        // Read from resources so the tests follow the app's own my-location text.
        return RuntimeEnvironment.getApplication().getString(R.string.nav_text_mylocation);
    }

    private void openEndInput() {
        start.view().findViewById(R.id.route).performClick();
        start.view().findViewById(R.id.EditText_navsearch_end).performClick();
        // Checked at once, without waiting, so the tap must open the input page synchronously.
        assertTrue(start.top() instanceof RouteSearchInputPage);
        rows = (ListView) start.view().findViewById(R.id.ListView_navsearch_hotkey);
    }

    @Test
    public void typedWordShowsTheServersSuggestions() throws Exception {
        start.launch(39.915, 116.404);
        openEndInput();
        ((EditText) start.view().findViewById(R.id.edittext_searchbox_search_input)).setText("饭店");
        // my location first, then the places the server matched in the city
        assertTrue(start.until(() -> rows.getAdapter().getCount() > 3));
        // Waiting for more than three rows ensures the header, the my-location row and the first
        // two matches are present. Rows 2 and 3 are those matches.
        assertEquals(myLocation(), rowTitle(1));
        assertEquals("王府井大街饭店", rowTitle(2));
        assertEquals("西单饭店", rowTitle(3));
    }

    @Test
    public void myLocationRowSetsTheEnd() throws Exception {
        start.launch(39.915, 116.404);
        openEndInput();
        // the header row is no place: a tap on it stays on the page
        shadowOf(rows).performItemClick(0);
        assertTrue(start.top() instanceof RouteSearchInputPage);
        assertEquals(myLocation(), rowTitle(1));
        // Row 1 is the my-location row, and tapping it returns to the route search page with its
        // text in the end field.
        shadowOf(rows).performItemClick(1);
        assertTrue(start.untilTop(RouteSearchPage.class));
        assertEquals(myLocation(), ((TextView) start.view().findViewById(R.id.EditText_navsearch_end)).getText().toString());
    }

    @Test
    public void backFromTheResultKeepsBothPoints() throws Exception {
        start.launch(39.915, 116.404);
        start.searchEnd("驾车", "北京站");
        assertTrue(start.untilTop(RouteResultDetailMapPage.class));
        start.activity.onBackPressed();
        assertTrue(start.untilTop(RouteSearchPage.class));
        // Back from the car result returns the search page with the start showing the my-location
        // text and the end showing the typed 北京站.
        assertEquals(myLocation(), ((TextView) start.view().findViewById(R.id.EditText_navsearch_start)).getText().toString());
        assertEquals("北京站", ((TextView) start.view().findViewById(R.id.EditText_navsearch_end)).getText().toString());
    }
}
