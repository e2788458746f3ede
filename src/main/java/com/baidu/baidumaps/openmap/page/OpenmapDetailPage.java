/*
 * Shows one open map result, picked by current_index from OpenmapDataManager's shared list, with
 * buttons to phone it, route to it, search around it and show it on the map. onCreateView reads
 * the arguments, fills in the texts and hides actions whose data is missing, and onClick maps each
 * button to its action. The index, page and distance index are passed on to the map page so it can
 * restore the same result.
 */
package com.baidu.baidumaps.openmap.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.baidumaps.openmap.model.OpenmapBundles;
import com.baidu.baidumaps.openmap.model.PoiItem2;
import com.baidu.baidumaps.openmap.search.OpenmapDataManager;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import java.util.List;

/**
 * 开放式地图一条结果的详情页：电话、到这去、周边，以及回到地图
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class OpenmapDetailPage extends BasePage implements View.OnClickListener {
    private int currentIndex;
    private int currentPage;
    private int distanceIndex;
    private boolean fromMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.openmap_detail_page, container, false);
        // Without arguments every field keeps 0 or false, so the first result is shown and
        // showOnMap opens a new map page.
        Bundle args = getPageArguments();
        if (args != null) {
            currentIndex = args.getInt("current_index", 0);
            currentPage = args.getInt("current_page", 0);
            distanceIndex = args.getInt("current_distance_index", 0);
            fromMap = args.getBoolean("from_map", false);
        }
        // For an index outside the results, the texts stay as laid out and the three action
        // buttons stay visible; their clicks still go through OpenmapBundles, which then gives an
        // empty route bundle or a nearby bundle holding only wherefrom.
        PoiItem2 item = currentItem();
        if (item != null) {
            ((TextView) view.findViewById(R.id.tv_title)).setText(
                    OpenmapDataManager.getInstance().getTitle());
            ((TextView) view.findViewById(R.id.tv_name)).setText(item.name);
            ((TextView) view.findViewById(R.id.tv_address)).setText(item.address);
            view.findViewById(R.id.btn_poidetail_phone).setVisibility(
                    TextUtils.isEmpty(item.phone) ? View.GONE : View.VISIBLE);
            // Route and nearby both need coordinates, so they share one visibility derived from
            // hasLocation.
            int located = item.hasLocation ? View.VISIBLE : View.GONE;
            view.findViewById(R.id.btn_poidetail_nav).setVisibility(located);
            view.findViewById(R.id.btn_poidetail_nearby).setVisibility(located);
        }
        // Listeners are set outside the null check, so back and show-on-map work even with no
        // result.
        view.findViewById(R.id.title_btn_left).setOnClickListener(this);
        view.findViewById(R.id.btn_poidetail_phone).setOnClickListener(this);
        view.findViewById(R.id.btn_poidetail_nav).setOnClickListener(this);
        view.findViewById(R.id.btn_poidetail_nearby).setOnClickListener(this);
        view.findViewById(R.id.btn_poidetail_showmap).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                goBack();
                break;
            case R.id.btn_poidetail_phone:
                // The item is read again from the shared list at click time; a number such as
                // "123,456" dials only 123.
                PoiItem2 item = currentItem();
                if (item != null) {
                    OpenmapBundles.callPhone(getActivity(), item.phone);
                }
                break;
            case R.id.btn_poidetail_nav:
                // createRouteBundle returns an empty bundle if currentIndex no longer names a
                // result.
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        "com.baidu.baidumaps.route.page.RouteSearchPage",
                        OpenmapBundles.createRouteBundle(currentIndex));
                break;
            case R.id.btn_poidetail_nearby:
                // NearbyPage reads nearby_name and the centre from this bundle; when both
                // coordinates are present and positive, the search is not local there.
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        NearbyPage.class.getName(), OpenmapBundles.createNearbyBundle(currentIndex));
                break;
            case R.id.btn_poidetail_showmap:
                showOnMap();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the result on the map page: back to it when it opened this page, else a new map page
     * at this result.
     */
    private void showOnMap() {
        Bundle args = new Bundle();
        // page_from tells the receiving map page which page sent these arguments.
        args.putString("page_from", "OpenMapDetailPG");
        args.putInt("current_index", currentIndex);
        args.putInt("current_page", currentPage);
        args.putInt("current_distance_index", distanceIndex);
        // fromMap is set only by the from_map argument, so this returns to the map page underneath
        // instead of stacking a second one.
        if (fromMap) {
            goBack(args);
        } else {
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                    OpenmapDetailMapPage.class.getName(), args);
        }
    }

    private PoiItem2 currentItem() {
        List<PoiItem2> items = OpenmapDataManager.getInstance().getItems();
        // A negative or too-large index gives null; for example, index 3 with three results.
        return currentIndex >= 0 && currentIndex < items.size() ? items.get(currentIndex) : null;
    }

    @Override
    public String getPageLogTag() {
        // The same string is sent as page_from by showOnMap.
        return "OpenMapDetailPG";
    }
}
