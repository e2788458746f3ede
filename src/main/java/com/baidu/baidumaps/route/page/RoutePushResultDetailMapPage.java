package com.baidu.baidumaps.route.page;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.car.page.RouteResultDetailMapPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;

/**
 * The car route of a commute traffic reminder (from its push or from the reminder list): the car
 * result page over the result the reminder's search left, titled as the reminder.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RoutePushResultDetailMapPage extends RouteResultDetailMapPage {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_topbar_middle_detail)).setText("路况提醒");
    }
}
