/*
 * A page that names a place at given coordinates, in one of two modes chosen by its arguments:
 * rename mode when an original name is passed, add mode otherwise. Both modes fetch the address
 * for the point and list its surrounding POIs under a text box. In rename mode a typed or picked
 * name is returned to the previous page. In add mode a track built from the fetched address is
 * saved through TrackDataManager, and the page leaves only when a DbEvent arrives on the EventBus.
 * The loading and locationFound flags, changed by the fetch callbacks, decide which list footer
 * refreshUi shows.
 */
package com.baidu.baidumaps.track.page;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.track.controller.TrackDataManager;
import com.baidu.baidumaps.track.search.LocationAddrFetcher;
import com.baidu.baidumaps.track.model.DbEvent;
import com.baidu.baidumaps.track.model.TrackData;
import com.baidu.baidumaps.track.model.TrackItem;
import com.baidu.baidumaps.track.model.TrackLocation;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.search.AddrResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class TrackRenamePage extends BasePage implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    // 原足迹名
    private String originalName = null;

    /**
     * Point read from the arguments and passed to the address fetcher on every attempt.
     */
    private double longitude;
    private double latitude;
    /**
     * True while a fetch is outstanding; the fetch callbacks do nothing once it is false, for
     * example after onDestroyView.
     */
    private boolean loading;
    /**
     * Set only when a fetch succeeded with usable data; when it is false and nothing is loading,
     * the error footer shows.
     */
    private boolean locationFound;

    /**
     * Number of loadLocation calls so far. The first add-mode call relies on the dialog opened in
     * onViewCreated, so only later calls open one.
     */
    private int retryCount;
    private View rootView;
    private View inputPanel;
    private EditText inputEdit;
    private View deleteView;
    private View certainView;
    private View loadingView;
    private View errorView;
    private TextView errorDescView;
    private View retryView;
    private ListView listView;

    private RenameAdapter adapter;
    /**
     * Backing list shared by reference with the adapter; in rename mode, index 0 is the current
     * name, marked with a tick.
     */
    private List<RenameAdapter.RenameItem> poiList = new ArrayList<RenameAdapter.RenameItem>();
    /**
     * Location from the fetched address in add mode; saving does nothing while it is null.
     */
    private TrackLocation locModel;

    /**
     * Read from the arguments and used only to add a flag to the result when the page leaves after
     * a save.
     */
    private boolean fromSignIn;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.track_rename_page, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered before any fetch or save so that a DbEvent from saving is not missed;
        // onDestroyView unregisters.
        EventBus.getDefault().register(this);
        initViews();
        retryCount = 0;

        // When this page is returned to, the arguments are not read again and the kept state is
        // only redrawn.
        if (!isNavigateBack()) {
            boolean paramVaild = false;
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Both coordinates are required; without them the page shows an error toast and
                // goes back.
                if (bundle.containsKey("place_lng") && bundle.containsKey("place_lat")) {
                    longitude = bundle.getDouble("place_lng");
                    latitude = bundle.getDouble("place_lat");
                    paramVaild = true;

                    // 开启一次新的操作，重置变量状态
                    locationFound = false;
                    // Clears the results of an earlier use of this instance so that POIs are not
                    // listed twice.
                    poiList.clear();

                    // check from sign in
                    if (bundle.containsKey("from_sign_in")) {
                        fromSignIn = bundle.getBoolean("from_sign_in");
                    }
                }

                // 修改名称模式，原始名称
                if (bundle.containsKey("rename_original_name")) {
                    originalName = bundle.getString("rename_original_name");
                    // The current name becomes row 0 with a tick, and onItemClick ignores taps on
                    // it.
                    poiList.add(new RenameAdapter.RenameItem(originalName, "当前名称", "", "", true));
                } else { // 添字迹模式，显示progressDlg
                    // Add mode shows a dialog for the first fetch. Cancelling it closes the page,
                    // and onDestroyView dismisses it in every case.
                    MProgressDialog.show(getActivity(), null, null, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(final DialogInterface dialog) {
                            // 把自己pop出去
                            goBack();
                        }
                    });
                }
            }

            if (paramVaild) {
                loadLocation();
            } else {
                MToast.show(getActivity(), "数据错误");
                goBack();
                // Returning here skips refreshUi, since the page is leaving.
                return;
            }
        }

        refreshUi();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing loading turns a fetch that completes after the view is gone into a no-op.
        loading = false;
        MProgressDialog.dismiss();
        hideKeyboard();

        EventBus.getDefault().unregister(this);
    }

    private void onEventMainThread(DbEvent event) {

        // Only type 1 is handled, and only in add mode after a location was obtained; rename mode
        // never saves, so it ignores the event.
        switch (event.type) {
        case 1:
            // 添足迹模式
            if (originalName == null) {
                if (locModel != null) {
                    MToast.show(getActivity(), "踩了一脚!");

                    Bundle bundle = new Bundle();
                    // is_track_added is set only when the event result is 1 and the page was
                    // opened from sign-in, while need_refresh_data is always set.
                    if (event.result == 1) {
                        if (fromSignIn) {
                            bundle.putBoolean("is_track_added", true);
                        }
                    }

                    bundle.putBoolean("need_refresh_data", true);
                    goBack(bundle);
                }
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_topbar_left_back:
            goBack();
            break;

        case R.id.tv_retry:
            // Retry runs a fresh fetch with the same coordinates.
            loadLocation();
            break;

        case R.id.tv_certain: // 确定
            ControlLogStatistics.getInstance().addLog(" FMModifyPG.searchConfirm");
            String name = inputEdit.getText().toString();
            // Empty text is rejected here as well, although the confirm button is hidden while the
            // box is empty.
            if (TextUtils.isEmpty(name)) {
                MToast.show(getActivity(), "请输入名称");
            } else {
                // 修改名称模式
                if (originalName != null) {
                    // Renaming to the unchanged name is refused rather than returned.
                    if (name.equals(originalName)) {
                        MToast.show(getActivity(), "请输入一个新的名称");
                    } else {
                        goBackWithNewName(name);
                    }
                } else { // 添字迹模式
                    if (locModel != null) {
                        // A typed name is saved as the track name with the POI uid and type
                        // cleared, since it is not tied to a listed POI. The page stays open until
                        // the DbEvent arrives.
                        TrackItem model = locModel.toTrackItem(TrackData.TrackOrigin.USERADD);
                        model.getTrackData().setName(name);
                        model.getTrackData().setPoiUid("");
                        model.getTrackData().setPoiType("");
                        TrackDataManager.getInstance().saveTrack(model, true);
                    }
                }
            }
            break;

        case R.id.iv_edit_delete:
            // Emptying the box fires afterTextChanged, which hides the confirm and delete buttons.
            inputEdit.setText("");
            break;
        }
    }

    @Override
    public boolean shouldOverrideRequestedOrientation() {
        return true;
    }

    @Override
    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The range check also drops taps on the footer, whose position equals poiList.size();
        // with three rows, the footer is at position 3.
        if (position >= 0 && position < poiList.size()) {
            String name = poiList.get(position).name;

            if (originalName != null) { // 修改名称
                // Row 0 holds the current name in rename mode, so tapping it does nothing.
                if (position != 0) {
                    ControlLogStatistics.getInstance().addLog("FMModifyPG.listCell");
                    goBackWithNewName(name);
                }
            } else { // 添足迹
                ControlLogStatistics.getInstance().addLog("FMModifyPG.listCell");
                if (locModel != null) {
                    TrackItem model = locModel.toTrackItem(TrackData.TrackOrigin.USERADD);
                    // A picked POI sets the POI name, uid and type instead of the track name. A
                    // null uid becomes an empty string, while a null type becomes the text null
                    // through the concatenation.
                    model.getTrackData().setPoiName(name);
                    String poiId = poiList.get(position).uid;
                    String type = poiList.get(position).poiType;
                    if (poiId == null) {
                        poiId = "";
                    }
                    model.getTrackData().setPoiUid(poiId);
                    model.getTrackData().setPoiType("" + type);

                    TrackDataManager.getInstance().saveTrack(model, true);
                }
            }
        }
    }

    private void goBackWithNewName(String name) {
        Bundle args = new Bundle();
        // The previous page reads the chosen name under this key.
        args.putString("rename_new_name_back", name);
        goBack(args);
    }

    private void loadLocation() {
        // Loading is set and drawn before the request so that rename mode shows the footer
        // animation at once.
        loading = true;
        refreshUi();

        // 修改名称显示动画，添字迹显示dialog
        if (originalName == null && retryCount > 0) {
            MProgressDialog.show(getActivity(), null);
        }

        retryCount++;

        // 获取当前位置详细信息
        LocationAddrFetcher loader = new LocationAddrFetcher();
        loader.fetch(longitude, latitude, new LocationAddrFetcher.AddrCallback() {
            @Override
            public void onResult(AddrResult addr) {
                // Ignored when no longer loading, so a late answer cannot touch a closed page.
                if (loading) {
                    // 第一次添足迹结束等待动画
                    if (originalName == null) {
                        MProgressDialog.dismiss();
                    }

                    loading = false;
                    locationFound = true;

                    // 获取当前定位数据
                    if (originalName == null) {
                        inputPanel.setVisibility(View.VISIBLE);
                        locModel = TrackLocation.fromAddrResult(addr);
                        // An unusable address hides the input and the retry button, shows the
                        // message in the error footer and stops before any POIs are listed.
                        // locationFound is reset so that refreshUi shows that footer.
                        if (locModel == null || !locModel.isValid()) {
                            MToast.show(getActivity(),
                                    "暂无当前地点信息，换一个地方吧");
                            inputPanel.setVisibility(View.GONE);
                            retryView.setVisibility(View.INVISIBLE);
                            errorDescView.setText("暂无当前地点信息，换一个地方吧");
                            locationFound = false;
                            refreshUi();
                            return;
                        }
                    }

                    // 更新周边poi数据
                    if (addr != null) {
                        // Surrounding POIs are appended in the order returned, after the
                        // current-name row in rename mode.
                        ArrayList<AddrResult.GeoPoiInfo> surroundPoi = addr.getSurround_poi();
                        if (surroundPoi != null && !surroundPoi.isEmpty()) {
                            for (AddrResult.GeoPoiInfo geoPoiInfo : surroundPoi) {
                                if (!TextUtils.isEmpty(geoPoiInfo.name)) {
                                    // 过滤掉原足迹名
                                    if (TextUtils.isEmpty(originalName) || !originalName.equals(geoPoiInfo.name)) {
                                        String address = geoPoiInfo.addr;
                                        if (address == null) {
                                            address = "";
                                        }
                                        poiList.add(new RenameAdapter.RenameItem(geoPoiInfo.name, address, geoPoiInfo.uid, geoPoiInfo.tag, false));
                                    }
                                }
                            }
                        }
                    }

                    // 没有周边poi
                    if (originalName == null && poiList.size() == 0) {
                        MToast.show(getActivity(), "当前位置附近无POI，请自行输入名称");
                    }

                    refreshUi();
                }
            }
            @Override
            public void onError() {
                // In rename mode only the flags change; refreshUi then shows the error footer with
                // its existing text and retry button.
                if (loading) {
                    // 第一次添足迹结束等待动画
                    if (originalName == null) {
                        MProgressDialog.dismiss();
                        inputPanel.setVisibility(View.GONE);
                        retryView.setVisibility(View.VISIBLE);
                        errorDescView.setText("位置数据获取失败，请检查下您的网络");
                        MToast.show(getActivity(), "位置数据获取失败，请检查下您的网络");
                    }

                    loading = false;
                    locationFound = false;
                    refreshUi();
                }
            }
        });
    }

    private void initViews() {
        rootView.findViewById(R.id.iv_topbar_left_back).setOnClickListener(this);

        certainView = rootView.findViewById(R.id.tv_certain);
        certainView.setOnClickListener(this);
        deleteView = rootView.findViewById(R.id.iv_edit_delete);
        deleteView.setOnClickListener(this);
        inputPanel = rootView.findViewById(R.id.rl_input_panel);
        inputEdit = ((EditText) rootView.findViewById(R.id.edit_input));
        inputEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("FMModifyPG.search");
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm and delete are visible only while the box holds text.
                if (s.toString().length() == 0) {
                    certainView.setVisibility(View.GONE);
                    deleteView.setVisibility(View.GONE);
                } else {
                    certainView.setVisibility(View.VISIBLE);
                    deleteView.setVisibility(View.VISIBLE);
                }
            }
        });

        listView = (ListView) rootView.findViewById(R.id.lv_list);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View footerView = inflater.inflate(R.layout.track_rename_footer, listView, false);

        loadingView = footerView.findViewById(R.id.ll_loading);
        errorView = footerView.findViewById(R.id.ll_error);
        retryView = footerView.findViewById(R.id.tv_retry);
        retryView.setOnClickListener(this);
        errorDescView = (TextView) footerView.findViewById(R.id.tv_load_fail_desc);

        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(footerView);
        adapter = new RenameAdapter(getActivity());
        // The adapter holds the same list object, so changes to poiList show after
        // notifyDataSetChanged.
        adapter.setData(poiList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void refreshUi() {
        // 显示标题
        if (originalName != null) {
            ((TextView) rootView.findViewById(R.id.tv_topbar_middle_detail)).setText("修改名称");
            inputEdit.setHint("点击输入修改的名称");
        } else {
            ((TextView) rootView.findViewById(R.id.tv_topbar_middle_detail)).setText("踩足迹");
            inputEdit.setHint("点击输入足迹的名称");
        }

        // 刷新列表
        adapter.notifyDataSetChanged();

        // Both footers start hidden. Add mode never shows the loading footer because it uses the
        // dialog instead, and the error footer shows when the page is neither loading nor located.
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);

        // 显示动画或错误
        if (loading) {
            if (originalName != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        } else {
            if (!locationFound) {
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        // Focus moves to the root view so that the text box does not keep focus after the keyboard
        // closes.
        rootView.requestFocus();
        inputEdit.clearFocus();
    }

    /**
     * Draws poiList rows as a title and a description with an optional tick. getItem and getItemId
     * return fixed values, so the page reads rows from poiList by position.
     */
    private static class RenameAdapter extends BaseAdapter {
        public static class RenameItem {
            public String name;
            public String uid;
            public String poiType;
            public String address;
            /**
             * Shows the tick, used for the current-name row in rename mode.
             */
            public boolean marked = false;

            public RenameItem(String name, String address, String uid, String poiType, boolean marked) {
                this.name = name;
                this.address = address;
                this.uid = uid;
                this.poiType = poiType;
                this.marked = marked;
            }
        }

        private Context context;
        private List<RenameItem> items;

        public RenameAdapter(Context context) {
            this.context = context;
        }

        public void setData(List<RenameItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        private static class ViewHolder {
            TextView titleView;
            TextView descView;
            View tickView;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are inflated once and their views cached in a tag holder for reuse.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.listitem_track_rename, null);
                holder.titleView = (TextView) view.findViewById(R.id.tv_title);
                holder.descView = (TextView) view.findViewById(R.id.tv_desc);
                holder.tickView = view.findViewById(R.id.iv_tick);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.titleView.setText(items.get(i).name);
            holder.descView.setText(items.get(i).address);
            if (items.get(i).marked) {
                holder.tickView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the tick's space in the row.
                holder.tickView.setVisibility(View.INVISIBLE);
            }

            return view;
        }
    }
}
