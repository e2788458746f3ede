/*
 * Shows a transit station's detail: the lines that pass through it, a subway-city row, a price row
 * and an error-report widget. A PoiDetailController holds the detail state. The fragment restores
 * that state from its arguments once, starts a detail search, and renders when a detail is
 * present. As an Observer it receives integer codes from the controller: on 6 it reads the
 * PoiDetail result from SearchResolver, and on 12 it moves on to line detail. EventBus and
 * search-model registration follow onResume/onPause, and view registration follows
 * onViewCreated/onDestroyView.
 */
package com.baidu.baidumaps.poi.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.event.EmptyEvent;
import com.baidu.baidumaps.common.subway.SubwayEntry;
import com.baidu.baidumaps.common.util.MapUrlBuilder;
import com.baidu.baidumaps.common.util.ScreenUtil2;
import com.baidu.baidumaps.favorite.sync.FavoriteSyncManager;
import com.baidu.baidumaps.poi.util.PoiBundleHelper;
import com.baidu.baidumaps.poi.adapter.BusStationPassBusLineAdapter;
import com.baidu.baidumaps.poi.controller.PoiDetailController;
import com.baidu.baidumaps.ugc.erroreport.widget.StationErrorWidget;
import com.baidu.mapframework.app.fpstack.BaseFragment;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.util.acd.ActionBinding;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Binding;
import com.baidu.mapframework.util.acd.Id;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.PoiDetailInfo.BusLine;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class BusStationDetailFragment extends BaseFragment implements AdapterView.OnItemClickListener, Binder, Observer {
    private StationErrorWidget errorWidget;
    View rootView = null;
    private ListView passbyLineList = null;
    private RelativeLayout subwayCityLayout = null;
    // 途经线路
    public BusStationPassBusLineAdapter passBusLineAdapter = null;
    /**
     * setArguments replaces this instance, so the initial controller is used only when no
     * arguments are ever set.
     */
    private PoiDetailController detailModel = new PoiDetailController();
    TextView cityText = null;
    TextView priceText = null;

    /**
     * Guards the one-time binding, state restore and search, because rootView and this fragment
     * can outlive several view creations.
     */
    private boolean bindingDone = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and reused; on later calls it is first detached from its old
        // parent, since an Android view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.poibusstationdetail, container, false);
            subwayCityLayout = (RelativeLayout) rootView.findViewById(R.id.SubwayCity);
            cityText = (TextView) subwayCityLayout.findViewById(R.id.tv_listitem_singleline_text);
            passbyLineList = (ListView) rootView.findViewById(R.id.PassbySubwayline);
            priceText = (TextView) rootView.findViewById(R.id.bussubwayprice);
            passBusLineAdapter = new BusStationPassBusLineAdapter(getActivity(), detailModel);
            passbyLineList.setAdapter(passBusLineAdapter);
            passBusLineAdapter.notifyDataSetChanged();
            errorWidget = new StationErrorWidget(getActivity());
            ((ViewGroup) rootView).addView(errorWidget);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered on every view creation and paired with unRegisterView in onDestroyView.
        detailModel.registerView(this);
        if (!bindingDone) {
            bindingDone = true;
            new ActionBinding(this, view).startBinding();
            Bundle bundle = getArguments();
            if (bundle != null)
                PoiBundleHelper.restoreState(bundle, detailModel.getDetailState());
            detailModel.setActivity(getActivity());
            detailModel.searchDetailByPoi();
            // Renders now only if a detail is already known; otherwise rendering waits for update
            // code 6.
            if (detailModel.getDetailState().poiDetail != null)
                showStationInfo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The refresh timer is stopped before the view is unregistered, so no refresh targets a
        // destroyed view.
        detailModel.stopRefreshTimer();
        detailModel.unRegisterView(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here and registering in onResume means events and search results are
        // handled only while the page is resumed.
        EventBus.getDefault().unregister(this);
        SearchResolver.getInstance().unRegSearchModel(detailModel);
        // Each pause also triggers a favorites sync for POIs.
        FavoriteSyncManager.getInstance().autoSync(FavoriteSyncManager.SyncType.POI);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        SearchResolver.getInstance().regSearchModel(detailModel);
    }

    private void showStationInfo() {
        errorWidget.setStation(detailModel.getDetailState().poiDetail);
        loadBusLines();
        // Type 1 hides the city and price rows and type 3 shows them. Any other type shows a toast
        // saying the POI is not a station, but the lines loaded above still appear.
        if (detailModel.getDetailState().poiDetail.type == 1) {
            subwayCityLayout.setVisibility(View.GONE);
            priceText.setVisibility(View.GONE);
        } else if (detailModel.getDetailState().poiDetail.type == 3) {
            subwayCityLayout.setVisibility(View.VISIBLE);
            priceText.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getActivity(), "此POI非站点", Toast.LENGTH_LONG).show();
        }

        if (passBusLineAdapter != null) {
            passBusLineAdapter.notifyDataSetChanged();
            // The list's jump to its first row is posted with a 100 ms delay, so it runs after the
            // adapter refresh above.
            passbyLineList.postDelayed(new Runnable() {

                @Override
                public void run() {
                    passbyLineList.setSelection(0);
                }

            }, 100);
        }
        // Sizes the list's height from its rows, using 47 dp converted to pixels for this screen
        // as the row height.
        MapUrlBuilder.fitListViewHeight(passbyLineList, ScreenUtil2.dipToPx(47, getActivity()));
    }

    private void loadBusLines() {
        // A null or empty result becomes an empty list in filterPairedLines, so the adapter always
        // receives a non-null list.
        List<BusLine> lines = detailModel.getDetailState().poiDetail.getAllBusLines();
        lines = filterPairedLines(lines);

        // The adapter always takes the filtered lines, even when none remain. Refresh is then
        // toggled.
        int stationType = detailModel.getDetailState().poiDetail.type;
        passBusLineAdapter.setBusLines(lines,stationType);

        detailModel.toggleRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // 进入公交线路详情
        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
        // Positions are offset by one, so a tap at position 1 reads adapter item 0.
        PoiDetailInfo.BusLine buslineInfo = (PoiDetailInfo.BusLine) passBusLineAdapter.getItem(position - 1);
        if (buslineInfo != null)
            detailModel.searchBusLineDetail(buslineInfo);
    }

    @Override
    public void update(Observable observable, Object data) {
        // data must be an Integer code, because it is unboxed directly.
        switch ((Integer) data) {
        case 6:
            PoiDetailInfo poiDetailInfo = (PoiDetailInfo) SearchResolver.getInstance().querySearchResult(ResultKey.PoiDetail, SearchResolver.RESULT_TYPE_OBJ);
            if (poiDetailInfo != null) {
                // With poiIndex -1 a new PoiDetailMapPage is opened with a bundle built from the
                // result, tagged with the current time. Otherwise the detail is replaced and the
                // page re-renders in place.
                if (detailModel.detailState.poiIndex == -1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("node_type", poiDetailInfo.type);
                    bundle.putString("poi_name", poiDetailInfo.name);
                    bundle.putString("uid", poiDetailInfo.uid);
                    bundle.putInt("poi_x", poiDetailInfo.geo.getIntX());
                    bundle.putInt("poi_y", poiDetailInfo.geo.getIntY());
                    bundle.putBoolean("is_from_detailpage", true);
                    bundle.putInt("search_type", 6);
                    bundle.putBoolean("is_poilist", false);
                    bundle.putBoolean("search_box", true);
                    TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiDetailMapPage.class.getName(), String.valueOf(System.currentTimeMillis()), bundle);
                } else {
                    detailModel.detailState.poiDetail = poiDetailInfo;
                    showStationInfo();
                }
            }
            break;
        case 12:
            detailModel.navigateToLineDetail();
            break;
        default:
            break;
        }
    }

    @Override
    public void updateStatus(PageScrollStatus oldSt, PageScrollStatus newSt) {
    }

    // 合并上下行配对的线路
    private List<BusLine> filterPairedLines(List<BusLine> lines) {
        // Merges each line with its opposite-direction partner and keeps the first-seen order. For
        // example, with A(uid a, pairUid b), B(uid b) and C(uid c), B matches A's pairUid, so A
        // takes B's name, icon and realtime info and B is dropped, leaving [A, C]. Only lines
        // already kept are checked, so a partner listed earlier than its owner stays separate. The
        // kept BusLine objects are modified in place.
        List<BusLine> comLines;
        if (lines != null && !lines.isEmpty()) {
            comLines = new ArrayList<>();
            for (int i = 0; i < lines.size(); i++) {
                BusLine newLine = lines.get(i);
                boolean toAdd = true;
                for (int j = 0; j < comLines.size(); j++) {
                    BusLine oldLine = comLines.get(j);
                    if (oldLine.pairUid != null && newLine.uid != null && oldLine.pairUid.equals(newLine.uid)) {
                        oldLine.pairName = newLine.name;
                        oldLine.pairIconId = newLine.iconId;
                        oldLine.rtbusPairInfo = newLine.rtbusInfo;
                        toAdd = false;
                        break;
                    }
                }
                if (toAdd) {
                    comLines.add(newLine);
                }
            }
        } else {
            comLines = new ArrayList<>();
        }
        return comLines;
    }

    @Binding(@Id(2131429134))
    private void onViewsClick(View v) {
        // Bound by the ActionBinding started in onViewCreated. Only the subway-city row is
        // handled: it opens the subway view for the station's city, centred on its coordinates.
        switch (v.getId()) {
        case R.id.SubwayCity:
            PoiDetailInfo poi = detailModel.getDetailState().poiDetail;
            SubwayEntry.getInstance().open(0, poi.cityId, "", poi.geo.getIntX(), poi.geo.getIntY());
            break;
        default:
            break;
        }
    }

    @Override
    public void onBinded() {
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        Bundle bundle = getArguments();
        // Every call starts a fresh controller, so any earlier detail state is dropped. from_map
        // defaults to false when absent.
        detailModel = new PoiDetailController();
        if (bundle != null)
            detailModel.getDetailState().fromMap = bundle.getBoolean("from_map");
    }

    /**
     * On an EmptyEvent it refreshes the detail, but only while the fragment is still attached to
     * an activity.
     */
    private void onEventMainThread(EmptyEvent event) {
        if (event == null)
            return;
        if (getActivity() == null)
            return;
        if (event == null)
            return;
        detailModel.refreshDetail();
    }

    @Override
    public void setIsNavigateBack(boolean isNavigateBack) {

    }

    @Override
    public void onStatusChanged(PageScrollStatus oldSt, PageScrollStatus newSt) {

    }

    @Override
    public void onScroll(int offst) {

    }

    @Override
    public void onPageBack() {

    }

    @Override
    public boolean onBackPressed() {
        // Returns false for every back press, so none is marked as handled here.
        return false;
    }
}
