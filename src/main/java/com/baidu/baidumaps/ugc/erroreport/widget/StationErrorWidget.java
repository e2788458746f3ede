/*
 * Holds the station last passed to setStation and stays hidden while that is null. A tap adds the
 * station's uid and name as query parameters to the report address, resolves the address through
 * SearchServerSetting and opens it in WebShellPage as "webview_url".
 */
package com.baidu.baidumaps.ugc.erroreport.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.platform.comapi.newsearch.SearchServerSetting;
import com.baidu.platform.comapi.search.PoiDetailInfo;

/**
 * The "report an error" entry of a bus or subway station: shown once a station is set, a tap
 * opens the error report web page for that station.
 */
public class StationErrorWidget extends TextView implements View.OnClickListener {

    private static final String REPORT_URL = "http://user-center.example/api/page/erroreport/station";

    private PoiDetailInfo station;

    public StationErrorWidget(Context context) {
        super(context);
        setText("站点信息有误？点此报错");
        setVisibility(View.GONE);
        setOnClickListener(this);
    }

    public void setStation(PoiDetailInfo station) {
        this.station = station;
        setVisibility(station == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Stops a tap that arrives while no station is set.
        if (station == null) {
            return;
        }
        Uri.Builder builder = Uri.parse(REPORT_URL).buildUpon();
        // Null fields are left out instead of being sent as empty parameters; appendQueryParameter
        // encodes the values.
        if (station.uid != null) {
            builder.appendQueryParameter("uid", station.uid);
        }
        if (station.name != null) {
            builder.appendQueryParameter("name", station.name);
        }
        Bundle args = new Bundle();
        args.putString("webview_url", SearchServerSetting.resolve(builder.build().toString()));
        TaskManagerFactory.getTaskManager().navigateTo(getContext(), WebShellPage.class.getName(), args);
    }
}
