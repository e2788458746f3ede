package com.baidu.baidumaps.route.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.search.RouteResultCache;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.entity.pb.IndoorNavi;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;

/**
 * The indoor route result (type 22): start and end of the search and the indoor route's time,
 * length and steps, or that none was found. Opened without arguments; the result is the one the
 * search left in the resolver.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteResultIndoorMapPage extends BasePage {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_result_indoor_detail_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_topbar_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        RouteSearchParam param = RouteDataManager.getInstance().getRouteSearchParam();
        ((TextView) view.findViewById(R.id.tv_topbar_middle_detail)).setText(
                RouteUtils2.getStartKeyword(param) + " → " + RouteUtils2.getEndKeyword(param));
        IndoorNavi indoor = loadResult();
        ((TextView) view.findViewById(R.id.tv_topbar_middle_info)).setText(
                isRouteFound(indoor) ? describe(indoor) : getString(R.string.indoor_nav_failed));
    }

    /** The route's time and length, then its steps, a line each. */
    private static String describe(IndoorNavi indoor) {
        StringBuilder text = new StringBuilder(StringFormatUtils.formatTimeString(indoor.getDuration()))
                .append(" ").append(StringFormatUtils.formatDistanceString(indoor.getDistance()));
        for (String step : indoor.getStepsList()) {
            text.append('\n').append(step);
        }
        return text.toString();
    }

    private IndoorNavi loadResult() {
        IndoorNavi indoor = RouteResultCache.getInstance().indoorNavi;
        if (indoor == null) {
            indoor = (IndoorNavi) SearchResolver.getInstance().queryMessageLiteResult(ResultKey.IndoorRoute);
        }
        return indoor;
    }

    /** A result whose option reports no error is a route. */
    static boolean isRouteFound(IndoorNavi indoor) {
        return indoor != null && !(indoor.hasOption() && indoor.getOption().getError() != 0);
    }
}
