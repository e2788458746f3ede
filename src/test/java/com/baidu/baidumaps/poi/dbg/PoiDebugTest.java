package com.baidu.baidumaps.poi.dbg;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.mapframework.common.config.GlobalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import searchserver.LocalSearchServer;

/** scratch: not kept */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PoiDebugTest {
    static void print(View v, String ind) {
        String id = "";
        try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { id = "" + v.getId(); }
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + t + (v.getVisibility() != 0 ? " vis=" + v.getVisibility() : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    static void idle(int n) throws Exception { for (int i = 0; i < n; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(20); } }

    @Test
    public void dbg() throws Exception {
        ShadowLog.stream = System.out;
        LocalSearchServer.start();
        MapsActivity activity = MapStart.launcher();
        GlobalConfig.getInstance().setLastLocationCityCode(131);
        activity.findViewById(R.id.tv_searchbox_home_text).performClick();
        ((EditText) activity.findViewById(R.id.poi_title_searchbox)).setText("饭店");
        activity.findViewById(R.id.tv_searchbox_history_search).performClick();
        idle(100);
        System.out.println("TOP " + MapStart.topPage(activity));
        print(activity.getWindow().getDecorView(), "");
    }
}
