/*
 * Hosts OfflineToolsDownloadPage as a fragment in a plain FragmentActivity and checks its list and
 * its title bar. commitNow adds the fragment synchronously, so its view exists by the next line.
 * The list is read through its ExpandableListAdapter: first the group and child counts, then two
 * child views built directly, whose left texts are compared with string resources.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.usercenter.widget.UserCenterDeepPageListItemView;
import com.baidu.platform.comapi.MapSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The offline downloads page of the user centre: its entries and their subtitles. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfflineToolsDownloadPageTest {

    @Test
    public void listsTheDownloadsWithTheirSubtitles() {
        MapSdk.init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OfflineToolsDownloadPage page = new OfflineToolsDownloadPage();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        ExpandableListView list = (ExpandableListView) page.getView().findViewById(R.id.el_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Three groups, where group 1 holds two children; its second child is the voice entry
        // checked below.
        assertEquals(3, adapter.getGroupCount());
        assertEquals(2, adapter.getChildrenCount(1));

        UserCenterDeepPageListItemView offline = (UserCenterDeepPageListItemView)
                adapter.getChildView(0, 0, true, null, list);
        assertEquals(activity.getString(R.string.tools_offline), offline.getLeftText().getText().toString());
        UserCenterDeepPageListItemView voice = (UserCenterDeepPageListItemView)
                adapter.getChildView(1, 1, true, null, list);
        assertEquals(activity.getString(R.string.tools_navi_voice), voice.getLeftText().getText().toString());

        TextView title = (TextView) page.getView().findViewById(R.id.ugc_title_middle_detail);
        assertEquals("离线下载", title.getText().toString());
        // The right side of the title bar is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, page.getView().findViewById(R.id.ugc_title_right_layout).getVisibility());
    }
}
