/*
 * Opens the offline maps page as the user does, through the home page's personal button and type-6
 * rows, after writing a city package and a newer pending package into the current storage's vmp
 * folder. It checks that opening the page put the pending file in place and lists the single
 * package with the new size. tearDown deletes both files so a later test does not find them.
 */
package com.baidu.baidumaps.base.localmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.util.StorageSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The offline maps page, opened from the user centre's offline downloads: it lists the city
 * packages on the phone with their sizes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalMapPageTest {
    private MapsActivity activity;
    /**
     * Stays null if the test fails before the storage folder is known; tearDown checks for this
     * before deleting.
     */
    private File dir;

    @After
    public void tearDown() {
        MapStart.end(activity);
        if (dir != null) {
            new File(dir, "131.dat").delete();
            new File(dir, "131.dat.new").delete();
        }
    }

    @Test
    public void openingThePageAppliesTheWaitingUpdate() throws IOException {
        // auto download is off and the phone is not on Wi-Fi: Beijing's newer package waits
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = MapStart.launcher();
        // Read after launch, once the storage settings are initialised.
        dir = new File(StorageSettings.getInstance().getCurrentStorage().getDataPath(), "vmp");
        dir.mkdirs();
        // The current package is 100 KiB and the pending one is 200 KiB, so the listed size shows
        // which file is in use.
        write(new File(dir, "131.dat"), 100 * 1024);
        write(new File(dir, "131.dat.new"), 200 * 1024);

        view().findViewById(R.id.to_personal).performClick();
        // clickRow reads the list from whatever page is on top, so each of these two taps on a
        // type-6 row acts on the page current at that moment; together they lead to LocalMapPage.
        MapStart.clickRow(activity, R.id.el_list, 6);
        MapStart.clickRow(activity, R.id.el_list, 6);
        assertTrue(MapStart.topPage(activity) instanceof LocalMapPage);

        ListView list = (ListView) view().findViewById(R.id.local_map_tab_download_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("131", ((TextView) row.findViewById(R.id.local_map_download_list_city_name)).getText().toString());
        // The size is the pending file's: 200 × 1024 = 204800 bytes, and 204800 / 1048576 ≈ 0.195,
        // shown to one decimal as 0.2M.
        assertEquals("0.2M", ((TextView) row.findViewById(R.id.local_map_download_list_city_size)).getText().toString());
        // The pending file no longer exists once the page has applied it.
        assertFalse(new File(dir, "131.dat.new").exists());
    }

    /**
     * Writes the given number of zero bytes and closes the stream in a finally block, even if the
     * write fails.
     */
    private static void write(File file, int bytes) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(new byte[bytes]);
        } finally {
            out.close();
        }
    }

    private View view() {
        return ((BasePage) MapStart.topPage(activity)).getView();
    }
}
