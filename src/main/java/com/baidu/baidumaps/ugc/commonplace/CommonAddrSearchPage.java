/*
 * Lets the user set the home or company place in one of two ways, stores it through
 * CommonPlaceManager and leaves the page. A typed address is sent to SearchManager.oneSearch and
 * the answer arrives at resultHandler; a tap on a favourite row skips the search. Both paths end
 * with a FavSyncPoi passed to save, which writes the home or company slot picked in onViewCreated
 * from the "from" argument. resultHandler is attached to the search model only between onResume
 * and onPause.
 */
package com.baidu.baidumaps.ugc.commonplace;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.controller.SearchResultHandler;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.baidumaps.ugc.favourite.FavoritePage;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.CityListResult;

/**
 * Sets the home ("from" = "home") or company ("from" = "company") address: the place the search
 * server finds for a typed address, or one of the favourite places; either gives its point and uid.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class CommonAddrSearchPage extends BasePage {

    /**
     * The slot that save writes. It starts true, so a page opened without arguments sets home.
     */
    private boolean home = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_addr_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getPageArguments();
        // Only the exact text "company" selects the company slot; missing arguments, a missing
        // "from", "home" or any other value all give home.
        home = args == null || !"company".equals(args.getString("from"));
        view.findViewById(R.id.iv_topbar_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        ((TextView) view.findViewById(R.id.tv_topbar_middle_detail)).setText(home ? "设置家的地址" : "设置公司地址");
        final EditText input = (EditText) view.findViewById(R.id.common_addr_edit);
        view.findViewById(R.id.tv_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so an input of only spaces counts as empty and shows the prompt
                // instead of starting a search.
                String addr = input.getText().toString().trim();
                if (TextUtils.isEmpty(addr)) {
                    MToast.show(getActivity(), "请输入地址");
                    return;
                }
                // the place the search server finds for the address, as the route input finds a typed end
                MProgressDialog.show(getActivity(), null, "正在搜索...", resultHandler.cancelListener);
                // The search is scoped by the map center's city id, the visible bound and level,
                // and the current location; its outcome comes back through resultHandler, not
                // through this call.
                SearchManager.getInstance().oneSearch(new OneSearchWrapper(addr,
                        String.valueOf(RouteUtils2.getMapCenterCityId()), 0, RouteUtils2.getMapBound(),
                        RouteUtils2.getMapLevel(), RouteUtils2.getCurrentLocationPoint(), null));
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.listview);
        // The same places, in the same newest-first order, that FavoritePage and FavSelectTask
        // show, so each row item is a FavSyncPoi and the cast below holds.
        listView.setAdapter(FavoritePage.newAdapter(getActivity(), FavoritePage.loadPois()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A favourite already carries its point and uid, so it is saved as it is and the
                // page closes without any search.
                save((FavSyncPoi) parent.getItemAtPosition(position));
                goBack();
            }
        });
    }

    /**
     * The first place found is stored; where none is (an error, a city or a list of cities), the page
     * says so and stays.
     */
    private final SearchResultHandler resultHandler = new SearchResultHandler() {
        // Only the first content of the result is used. Its name, address, uid and geo string are
        // copied into a FavSyncPoi, so save treats a searched place exactly like a favourite; if
        // the geo text yields no point, save stores no geo.
        @Override
        public void handlePoiResult(PoiResult result) {
            super.handlePoiResult(result);
            PoiResult.Contents poi = result.getContents(0);
            FavSyncPoi place = new FavSyncPoi();
            place.poiName = poi.getName();
            place.content = poi.getAddr();
            place.poiId = poi.getUid();
            place.pt = RouteUtils2.geoStringToPoint(poi.getGeo());
            save(place);
            goBack();
        }

        @Override
        public void handleCityInfo(CityInfo city) {
            // A city is not a place that can be stored, so it ends like a failed search.
            showSearchError(0);
        }

        @Override
        public void handleCityListResult(CityListResult cities) {
            // A list of candidate cities is treated the same way: no place is chosen.
            showSearchError(0);
        }

        @Override
        public void showSearchError(int errorcode) {
            // Closes the progress dialog opened by the confirm button; the page stays open so the
            // user can edit the address and try again.
            MProgressDialog.dismiss();
            MToast.show(getActivity(), "未找到该地址");
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, which runs before super.onPause.
        resultHandler.registerSearchModel();
    }

    @Override
    public void onPause() {
        resultHandler.unregisterSearchModel();
        super.onPause();
    }

    /**
     * The stored addr is the place's address text, or its name when that text is empty, and geo is
     * the point as "x,y". Example: pt (12.5, 40.0) gives geo "12.5,40.0". A null point gives a
     * null geo; toNode then returns null, so CommonAddrPage shows the place as unset.
     */
    private void save(FavSyncPoi poi) {
        String geo = poi.pt == null ? null : poi.pt.getDoubleX() + "," + poi.pt.getDoubleY();
        CommonPlaceManager.CommonPlaceItem item = new CommonPlaceManager.CommonPlaceItem(
                TextUtils.isEmpty(poi.content) ? poi.poiName : poi.content, geo);
        item.name = poi.poiName;
        item.uid = poi.poiId;
        // The whole stored item for the slot is replaced, so any earlier name, address or uid is
        // dropped.
        if (home) {
            CommonPlaceManager.getInstance().setHome(item);
        } else {
            CommonPlaceManager.getInstance().setCompany(item);
        }
    }
}
