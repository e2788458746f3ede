/*
 * Runs a search-result screen that shows a POI list beside a map and keeps both in step with a
 * chain of result pages. onCreate builds the result view around a map surface. setShowBundle then
 * supplies the launch Bundle, which onInitView reads, so it has to be set first. Input arrives
 * three ways: user actions through the result-view listener, map gestures through an observer that
 * is registered in onResume and removed in onPause, and async search replies through mHandler. All
 * of them share the current pager, the focused POI index and the map heights, which updateMapView
 * uses to redraw markers and recentre the map.
 */
package com.baidu.baidunavis.wrapper;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import com.baidu.BaiduMap.R;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.control.NavMapController;
import com.baidu.baidunavis.control.NavPoiController;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.baidunavis.ui.BNSearchResultActivity;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;
import com.baidu.navisdk.logic.CommandResult;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.datastruct.SearchPoiPageForMap;
import com.baidu.navisdk.model.datastruct.SearchPoiPager;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.PoiSearchModel;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.ui.search.BNSearchResultView;
import com.baidu.navisdk.ui.search.IBNSearchResultListener;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.MapItem;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名称: BNSearchResultActivityWrapper
 * 功能描述：搜索结果列表界面Wrapper
 */
public class BNSearchResultActivityWrapper {

    public static final String SEARCH_KEY = "search_key";
    public static final String SEARCH_TYPE = "search_type";
    public static final String DISTRICT_ID = "district_id";
    public static final String SORT_BY_DISTANCE = "sort_by_distance";
    public static final String SORT_BY_KEY = "sort_by_key";
    public static final String SEARCH_NET_MODE = "search_mode";
    public static final String INCOMING_TYPE = "incoming_type";
    public static final String SEARCH_ID = "search_id";
    /**
     * Compared with the INCOMING_TYPE value from the Bundle. A match sets isFromCatalogSearch.
     */
    public static final int INCOMING_CATALOG_SEARCH = 33; // 分类检索调用
    private BNSearchResultActivity mBnSearchResultActivity;
    private Bundle mShowBundle;
    private BNSearchResultView mBNSearchResultView;
    private String mSearchKey; // 用于搜索的关键字
    /**
     * Read and written nowhere in the shown code; the list actually displayed comes from
     * mSearchPoiPager.
     */
    private ArrayList<SearchPoi> mPoiList; // 搜索POI 列表
    /**
     * The page on display. Pages link to each other through getPrevPager and getNextPager, and
     * onRefresh, onLoadMore and search replies replace this reference.
     */
    private SearchPoiPager mSearchPoiPager; // 搜索筛选列表管理

    /**
     * Set whenever the Bundle holds the select_point_action key. When true, taps on map markers
     * are ignored.
     */
    private boolean isSetPointMode = false; // 是否为设置途经点  or 起终点
    private boolean isSetHomeComp = false; // 是否为设置家、公司
    private boolean isCityResultMode = false; // 是否显示城市选择列表界面
    private boolean isFromCatalogSearch = false; // 是否为分类检索跳转进入
    /**
     * Only 0 or 1 from the Bundle overwrite this; any other value keeps the default of 1.
     */
    private int netMode = 1; // 搜索路线的 联网模式，默认为在线
    private int searchType = 0; // 检索类型

    private int mLastOrientation = Configuration.ORIENTATION_UNDEFINED; // 屏幕朝向
    private boolean isFromVoiceCommand = false; // 是否为语音唤醒进
    private boolean isVoiceCommandResponsed = false; // 语音命令是否已经响应
    private int mCurrentDistrictId; // 当前地区 id
    /**
     * Ids of the last city-choice list shown. showCityList uses it to detect an identical repeat.
     * Cancelling, a POI result or a failed search reset it to null, so only back-to-back city
     * lists are compared.
     */
    private List<SearchPoi> mPreSearchCityList; // 上一次由关键字搜索到的城市列表

    // 第一级、第二级树状扁平结构的配置 ------start------
    private int[] mChildIndex = new int[200];
    /**
     * Fixed-size arrays with no reads or writes in the methods shown.
     */
    private int[] mChildCnt = new int[200];
    // 第一级、第二级树状扁平结构的配置 ------end------

    private int mCurrentMadianIndex = 0;
    /**
     * Computed once when the class loads: screen height minus status bar minus 100dp. For example,
     * 1920 - 75 - 300 = 1545 at density 3. onBackPressed uses it as the layout height after it
     * hides the geo panel.
     */
    private static int MARGINTOP_NORMAL = ScreenUtil.getInstance().getHeightPixels()
            - ScreenUtil.getInstance().getStatusBarHeight() - ScreenUtil.getInstance().dip2px(100);
    private static int Middle_TOP_NORMAL = ScreenUtil.getInstance().dip2px(250);
    /**
     * Static, so every instance shares it. It is set in onCreate and updateMapView, and half of it
     * becomes the vertical offset whenever the map animates to a focused POI.
     */
    private static int mFocusHeight;

    /**
     * Layout height that updateMapView last received. onResume replays it, along with
     * mFocusHeight, to restore the map.
     */
    private int mapHeight = Middle_TOP_NORMAL;
    private static final String TAG = "PoiSearch";

    /**
     * Stores the owning activity. Every later call uses it for UI, finishing and back navigation.
     */
    public BNSearchResultActivityWrapper(BNSearchResultActivity bnSearchResultActivity) {
        this.mBnSearchResultActivity = bnSearchResultActivity;
    }

    public void onCreate(Bundle savedInstanceState) {

        // The view is built only when JarUtils reports jar mode; otherwise the activity finishes
        // immediately and mBNSearchResultView stays null.
        if (JarUtils.getAsJar()) {
            MapGLSurfaceView mapGLSurfaceView = NavMapController.getInstance().createNMapView(mBnSearchResultActivity);
            mBNSearchResultView = new BNSearchResultView(mBnSearchResultActivity, mapGLSurfaceView);
            if (mBNSearchResultView == null) {
                mBnSearchResultActivity.finish();
            } else {
                mBNSearchResultView.setBackgroundColor(Color.WHITE);
                mBnSearchResultActivity.setContentView(mBNSearchResultView);

                mBNSearchResultView.setBNRouteDetailsListener(mBNSearchResultListener);
                // Focus height is window height minus status bar minus 250dp. For example, 1920 -
                // 75 - 750 = 1095 at density 3, so POIs get centred 547 px down.
                mFocusHeight = ScreenUtil.getInstance().getWindowHeightPixels()
                        - ScreenUtil.getInstance().getStatusBarHeight() - ScreenUtil.getInstance().dip2px(250);
            }

        } else {

            mBnSearchResultActivity.finish();
        }

    }

    /**
     * Does nothing if onCreate did not build the view. Otherwise it initialises the view and then
     * loads the Bundle data, so setShowBundle must already have been called.
     */
    public void onInitView() {
        if (mBNSearchResultView != null) {
            mBNSearchResultView.initView();
            mBNSearchResultView.onUpdateStyle(true);
            getBundle();
        }
    }

    /**
     * Passes the Bundle straight to the view as well, so both hold the same launch parameters
     * before onInitView runs.
     */
    public void setShowBundle(Bundle showBundle) {
        this.mShowBundle = showBundle;
        if (mBNSearchResultView != null) {
            mBNSearchResultView.setShowBundle(showBundle);
        }

    }

    public void onResume() {
        // Asks NavMapController for a map view again on each resume and attaches it to the result
        // view before any layer or offset changes.
        MapGLSurfaceView mapGLSurfaceView = NavMapController.getInstance().createNMapView(mBnSearchResultActivity);
        mBNSearchResultView.updateMapView(mapGLSurfaceView);
        BNMapController.getInstance().setLayerMode(2);
        BNMapController.getInstance().showLayer(3, false);
        BNMapController.getInstance().updateLayer(3);

        // Map offset is the screen height minus 250dp. For example, 1920 - 750 = 1170 px.
        int offset = ScreenUtil.getInstance().getHeightPixels() - ScreenUtil.getInstance().dip2px(250);
        NavPoiController.getInstance().setMapffset(0, offset);
        // Redraws with the height and focus height stored last time, so the markers and the
        // focused POI come back after a pause.
        updateMapView(mapHeight, mFocusHeight);
        // The observer has to be added here and removed in onPause, so map gestures reach this
        // screen only while it is in the foreground.
        BNMapController.getInstance().addObserver(this.mBNMapObserver);
    }

    public void onPause() {
        // 退出后恢复为设置中的搜索模式
        BNPoiSearcher.getInstance().setNetMode(BNSettingManager.getPrefSearchMode());
        // Removing the observer mirrors the addObserver call in onResume.
        BNMapController.getInstance().deleteObserver(this.mBNMapObserver);
        mBNSearchResultView.setGeoLayoutGone();
    }

    public void onDestroy() {

    }

    public void onConfigurationChanged(Configuration newconfig) {

    }

    protected void onUpdateStyle(boolean enterOrExit) {
        mBNSearchResultView.onUpdateStyle(enterOrExit);
    }

    /**
     * A visible geo panel is only hidden and the map restored to MARGINTOP_NORMAL height.
     * Otherwise the view gets the press first. True is returned only when neither consumed it,
     * after map item focus is cleared.
     */
    public boolean onBackPressed() {
        boolean isBack = false;
        boolean isVisible = mBNSearchResultView.isGeoLayoutVisible();
        if (isVisible) {
            mBNSearchResultView.setGeoLayoutGone();
            updateMapView(MARGINTOP_NORMAL, mFocusHeight);
        } else {
            boolean ret = mBNSearchResultView.onBackPressed();
            if (!ret) {
                NavPoiController.getInstance().focusItem(false);
                isBack = true;
            }

        }

        return isBack;

    }

    /**
     * 获取intent 数据
     */
    private void getBundle() {
        // With no Bundle nothing is read, and the screen keeps its defaults and shows no results.
        if (mShowBundle != null) {
            mBNSearchResultView.setShowBundle(mShowBundle);
            // 获取查询的关键字
            mSearchKey = mShowBundle.getString(SEARCH_KEY);
            // 获取数据模型
            PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
            // 设置地区ID
            if (mShowBundle.containsKey(DISTRICT_ID)) {
                mCurrentDistrictId = mShowBundle.getInt(DISTRICT_ID);
            }
            // 是否为分类检索
            int type = mShowBundle.getInt(INCOMING_TYPE);
            if (type == INCOMING_CATALOG_SEARCH) {
                isFromCatalogSearch = true;
            } else {
                isFromCatalogSearch = false;
            }
            isFromVoiceCommand = false;
            searchType = mShowBundle.getInt(SEARCH_TYPE);
            // 设置上一次搜索的联网方式
            if (mShowBundle.getInt(SEARCH_NET_MODE) == 1) {
                netMode = 1;
            } else if (mShowBundle.getInt(SEARCH_NET_MODE) == 0) {
                netMode = 0;
            }

            // 检测传入的bundle中是否包含SelectPoint_Action
            if (mShowBundle.containsKey("select_point_action")) {
                isSetPointMode = true;
            } else {
                isSetPointMode = false;
            }

            // A missing key yields 0 here. Values 4 and 5 switch on home/company setting mode.
            int ac = mShowBundle.getInt("select_point_action");
            // 控制设置 家、公司
            if (ac == 5 || ac == 4) {
                isSetHomeComp = true;
                LogUtil.e("PoiSearch", "isSetHomeComp =" + isSetHomeComp);
            } else {
                isSetHomeComp = false;

            }

            // Only the first pager held by PoiSearchModel is used. An empty pager list, or an
            // empty POI list in the first pager, sends the screen back at once.
            List<SearchPoiPager> searchPoiPagers = poiSearchModel.getSearchPoiPagerList();
            if (searchPoiPagers.size() > 0) {
                mSearchPoiPager = searchPoiPagers.get(0);
                mBNSearchResultView.updateSortView(mSearchPoiPager);
                // The saved sort rule is applied to the pager after the sort view has been updated
                // from it.
                mSearchPoiPager.setSortType(BNSettingManager.getPoiListSortRuleType());
                // 获取数据模型 ,并获取其中的集合
                List<SearchPoi> listPoi = mSearchPoiPager.getPoiList();
                if (listPoi != null && listPoi.size() > 0) {
                    final SearchPoi searchPoi = listPoi.get(0);
                    // mType 1 on the first POI marks the whole result as a city list. A
                    // city-choice dialog is shown then, and the paged POI adapter otherwise.
                    if (searchPoi.mType == 1) {
                        boolean isOnlineMode = (mSearchPoiPager.getNetMode() == 1);
                        showCityList(listPoi,isOnlineMode);
                        isCityResultMode = true;
                    } else {
                        mBNSearchResultView.setSearchResultViewPagerAdapter(mSearchPoiPager);
                        isCityResultMode = false;

                    }
                } else {
                    mBnSearchResultActivity.onBackPressed();
                    return;
                }
            } else {
                mBnSearchResultActivity.onBackPressed();
            }
        }
    }

    /**
     * Blocks a loop of identical city lists. When the new list has the same size and the same mId
     * at every position as the last one (both non-null everywhere), i stops at the full size, a
     * failure toast shows and the screen goes back. For example, two 3-city lists with ids
     * [11,12,13] both times take that branch. Any difference means the list is remembered and the
     * dialog is shown.
     */
    private void showCityList(List<SearchPoi> list, boolean isOnlineMode) {
        if (mPreSearchCityList != null && mPreSearchCityList.size() == list.size()) {
            int i = 0;
            for (i = 0; i < mPreSearchCityList.size(); i++) {
                SearchPoi preTemp = mPreSearchCityList.get(i);
                SearchPoi temp = list.get(i);
                if (preTemp != null && temp != null) {
                    if (preTemp.mId != temp.mId) {
                        break;
                    }
                } else {
                    break;
                }
            }
            if (i == mPreSearchCityList.size()) {
                TipTool.onCreateToastDialog(mBnSearchResultActivity.getApplicationContext(), R.string.search_result_toast_failed);
                // 如果这次搜索结果和上次结果相同 ，则显示"搜索失败"，并返回
                // 上一个页面
                mBnSearchResultActivity.onBackPressed();
                return;
            }
        }
        mPreSearchCityList = list;
        mBNSearchResultView.showCityDialog(list,isOnlineMode);
    }

    /**
     * 更新地图视图界面
     */
    private void updateMapView(int layoutHeight, int focusHeight) {
        NavPoiController.getInstance().clearPoiCache();
        mFocusHeight = focusHeight;
        mapHeight = layoutHeight;
        int size = 0;
        // With no pager or no POI list, the heights are still recorded but nothing is drawn.
        if (mSearchPoiPager != null && mSearchPoiPager.getPoiList() != null) {
            int max = mSearchPoiPager.getPoiList().size();
            if (max >= mSearchPoiPager.getCountPerPager()) {
                max = mSearchPoiPager.getCountPerPager();
            }
            size = max;
            ArrayList<SearchPoi> arrayList = new ArrayList(size);
            for (int i = 0; i < size; i++) {
                arrayList.add(mSearchPoiPager.getPoiList().get(i));
            }
            NavPoiController.getInstance().updatePoiBkgLayer(arrayList);
            Rect rect = new Rect();
            rect.left = 0;
            rect.top = ScreenUtil.getInstance().getHeightPixels() - ScreenUtil.getInstance().getStatusBarHeight();
            rect.right = ScreenUtil.getInstance().getWidthPixels();
            rect.bottom = rect.top - layoutHeight;

            BNMapController.getInstance().updateMapView(arrayList, rect, true);

            // An index carried over from a longer page can be out of range here; the check skips
            // refocusing instead of failing.
            if (mCurrentMadianIndex < size) {
                mBNSearchResultView.setViewPagerCurrentIndex(mCurrentMadianIndex);
                focusMadianPoi(arrayList.get(mCurrentMadianIndex), true, mCurrentMadianIndex);
                NavPoiController.getInstance().animationByFrogleap(arrayList.get(mCurrentMadianIndex));
                int mapX = 0;
                int mapY = 0;
                mapY = mFocusHeight / 2;
                GeoPoint geoPoint = arrayList.get(mCurrentMadianIndex).mGuidePoint;
                NavPoiController.getInstance().animationTo(geoPoint, mapX, mapY, 17, true);
            }
        }

    }

    /**
     * 处理地图长按事件，进行反Geo搜索
     */
    private void handleLongPress(MotionEvent event) {

        // The touch position is converted to a geographic point and saved in PoiSearchModel, where
        // the anti-geo reply handler later reads the resolved POI. The map offset is half of 70dp.
        GeoPoint geoPt = BNMapController.getInstance().getGeoPosByScreenPos((int) event.getX(), (int) event.getY());
        // 存进PoiModel，供普通搜索模块检索 计算当前位置相关信息
        PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
        poiSearchModel.setAntiGeoPoint(geoPt);
        int mapX = 0;
        int mapY = 0;
        mapY = ScreenUtil.getInstance().dip2px(70) / 2;
        antiPoi(geoPt, mapX, mapY);

    }

    /**
     * Does nothing for a null or invalid point. Otherwise it focuses a temporary POI whose view
     * and guide points are the given point and pans the map there. An anti-geo net mode of -1 only
     * sets a default name and leaves the geo panel hidden. With any other mode the panel opens
     * only if antiGeo accepts the request, and mUIHandler refreshes it when the reply comes back.
     */
    public void antiPoi(GeoPoint pt, int mapX, int mapY) {
        if (pt != null && pt.isValid()) {
            SearchPoi poi = new SearchPoi();
            poi.mViewPoint = pt;
            poi.mGuidePoint = pt;
            NavPoiController.getInstance().focusPoi(poi);
            NavPoiController.getInstance().animationTo(pt, mapX, mapY);
            // This local netMode hides the field of the same name; the field is not touched.
            int netMode = NavPoiController.getInstance().getAntiPoiNetMode(pt);
            if (netMode == -1) { // 无法反geo时使用默认名称
                poi.mName = "地图上的点";
            } else if (NavPoiController.getInstance().antiGeo(poi, netMode, mUIHandler)) {
                // 将经纬度显示到AddrLayout，反geo成功后更新
                mBNSearchResultView.setGeoLayoutVisible(poi);
            }
        }
    }

    /**
     * 地图手势观察者
     */
    private BNMapObserver mBNMapObserver = new BNMapObserver() {
        @Override
        public void update(BNSubject subject, int subjectID, int what, Object object) {
            // Only two subject ids are handled. In one of them the long-press case goes to reverse
            // geocoding; in the other, finished clicks refocus the item and clicks on the result
            // layer record a statistic and select the tapped POI. The other click codes are only
            // logged.
            switch (subjectID) {
                case 2:
                    switch (what) {
                        case 517: // 长按
                            LogUtil.e("POI", "BNMapObserver.EventGesture.EVENT_LONGPRESS");
                            MotionEvent motionEvent = (MotionEvent) object;
                            handleLongPress(motionEvent);
                            break;
                        default:
                            break;
                    }
                    break;
                case 1:
                    switch (what) {
                        case 264:
                            LogUtil.e("POI", "BNMapObserver.EventGesture.EVENT_CLICKED_BASE_POI_LAYER");
                            break;
                        case 277:
                            LogUtil.e("POI", "BNMapObserver.EventGesture.EVENT_CLICKED_POI_LAYER");
                            break;
                        case 257:
                            LogUtil.e("POI", "BNMapObserver.EventGesture.EVENT_CLICKED_POI_FINISHED");
                            NavPoiController.getInstance().focusItem(true);
                            break;
                        case 265: // 点击搜索结果图层
                            BNStatisticsManager.getInstance().onEvent(mBnSearchResultActivity.getApplicationContext(), "410136", "410136");
                            handleClickPoiBkgLayer((MapItem) object);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 处理地图中PoiItem的点击事件
     *
     * @param MapItem
     */
    protected void handleClickPoiBkgLayer(MapItem MapItem) {
        if (MapItem == null) {
            return;
        }
        String itemID = MapItem.mUid;
        int id = BNPoiSearcher.getInstance().parseBkgLayerId(itemID);
        if (!isSetPointMode && id >= 0 && id < mSearchPoiPager.getPoiList().size()) {
            mCurrentMadianIndex = id;
            mBNSearchResultView.scrollResultListView(id); // 滑动列表
            mBNSearchResultView.setViewPagerCurrentIndex(mCurrentMadianIndex);
            final SearchPoi searchPoi = mSearchPoiPager.getPoiList().get(id);
            focusMadianPoi(searchPoi, true, id);
            NavPoiController.getInstance().animationByFrogleap(searchPoi);

            NavPoiController.getInstance().focusItem(true);
            int mapX = 0;
            int mapY = mFocusHeight/2 ;
            NavPoiController.getInstance().animationTo(searchPoi.mGuidePoint, mapX, mapY, 17, true);
        }
    }

    /**
     * 将某个搜索结果置于地图视图内的焦点
     *
     * @param poi 待聚焦的POI对象
     */
    public void focusMadianPoi(SearchPoi poi, boolean isNeedAnimation, int poiIndex) {
        if (poi == null) {
            return;
        }
        NavPoiController.getInstance().focusMadianPoi(poi, isNeedAnimation, poiIndex);
    }


    /**
     * 反geo检索结果的处理
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1003:
                    if (msg.arg1 == 0) {
                        PoiSearchModel poiSearchModel = (PoiSearchModel)NaviDataEngine.getInstance().getModel("PoiSearchModel");
                        SearchPoi poi = poiSearchModel.getAntiGeoPoi();
                        mBNSearchResultView.setGeoLayoutVisible(poi);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Attached to the progress dialog of the online searches. A cancel before any result adapter
     * exists leaves the screen, since there is nothing to show. Each cancel clears the remembered
     * city list and stops the pending query.
     */
    private DialogInterface.OnCancelListener mSearchDialogCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (mBNSearchResultView.mResultAdapter == null) {
                // 退出搜索
                mBnSearchResultActivity.onBackPressed();
            }
            mPreSearchCityList = null;
            BNPoiSearcher.getInstance().cancelQuery();
        }
    };

    /**
     * 响应用户的所有UI操作
     */
    private IBNSearchResultListener mBNSearchResultListener = new IBNSearchResultListener() {

        @Override
        public void onNormalOnlineSearch() {
            if (NetworkUtils.getConnectStatus()) {
                SearchPoiPager pager = mSearchPoiPager;
                // 安装筛选条件的先后排序，从后往前，找到最前面一个pager请求在线
                do {
                    SearchPoiPager temp = pager.getPrevPager();
                    if (temp == null) {
                        // 找到了
                        break;
                    }
                    pager = temp;
                } while (pager != null);

                // 网络可用，请求在线
                SearchPoiPager tempPager = pager.copy();
                tempPager.setNetMode(1);
                mBnSearchResultActivity.showProgressDialog(mSearchDialogCancelListener);
                // 移除离线筛选的列表
                PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
                poiSearchModel.getSearchPoiPagerList().clear();
                BNPoiSearcher.getInstance().setNetMode(tempPager.getNetMode());
                BNPoiSearcher.getInstance().asynSearchWithPager(tempPager, mHandler);
            } else {
                TipTool.onCreateToastDialog(mBnSearchResultActivity, R.string.network_not_use);
            }

        }

        @Override
        public void onCountrywideOnlineSearch() {
            if (NetworkUtils.getConnectStatus()) {
                SearchPoiPager pager = mSearchPoiPager;
                // 安装筛选条件的先后排序，从后往前，找到最前面一个pager请求在线
                do {
                    SearchPoiPager temp = pager.getPrevPager();
                    if (temp == null) {
                        // 找到了
                        break;
                    }
                    pager = temp;
                } while (pager != null);

                // 网络可用，请求全国在线
                SearchPoiPager tempPager = pager.copy();
                tempPager.setNetMode(1);
                // 获取全国范围的信息
                DistrictInfo district = BNPoiSearcher.getInstance().getDistrictById(0);
                tempPager.setDistrict(district);
                mBnSearchResultActivity.showProgressDialog(mSearchDialogCancelListener);
                // 移除离线筛选的列表
                PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
                poiSearchModel.getSearchPoiPagerList().clear();
                BNPoiSearcher.getInstance().setNetMode(tempPager.getNetMode());
                BNPoiSearcher.getInstance().asynSearchWithPager(tempPager, mHandler);
            } else {
                TipTool.onCreateToastDialog(mBnSearchResultActivity, R.string.network_not_use);
            }
        }

        @Override
        public void goPoiDetailFragment(boolean isCarMode, final int index, boolean isSetMode, int[] childCnt,
                int[] childIndex, int[] parentIndex) {

            // An index outside the current POI list is ignored. A valid index becomes the focused
            // POI, the view pager is synced, and the map animates to the POI at level 17, offset
            // by half the focus height.
            final List<SearchPoi> list = mSearchPoiPager.getPoiList();
            if (list == null || index < 0 || index >= list.size()) {
                return;
            }
            final SearchPoi searchPoi = list.get(index);
            NavPoiController.getInstance().focusMadianPoi(searchPoi, true, index);
            mCurrentMadianIndex = index;
            mBNSearchResultView.setViewPagerCurrentIndex(mCurrentMadianIndex);
            NavPoiController.getInstance().animationByFrogleap(searchPoi);
            int mapX = 0;
            int mapY = mFocusHeight / 2;
            NavPoiController.getInstance().animationTo(searchPoi.mGuidePoint, mapX, mapY, 17, true);
        }

        @Override
        public void goChildPoiDetailFragment(boolean isCarMode, int index, boolean isSetMode, int childCount, int childsum,
                int parentPosition, int[] childCnt, int[] childIndex, int[] parentIndex) {
        }

        private RoutePlanNode createRoutePlanNode(SearchPoi searchPoi) {
            RoutePlanNode rn = new RoutePlanNode(searchPoi.mGuidePoint, searchPoi.mViewPoint, 5,
                    searchPoi.mName, searchPoi.mAddress, searchPoi.mOriginUID);
            return rn;
        }

        @Override
        public void startGoNavi(boolean isSetMode, SearchPoi searchpoi) {
            if (searchpoi != null) {
                if (!isSetMode) {
                    BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(), "410137", "410137");
                    NavPoiController.getInstance().startCalcRoute(searchpoi);
                    NavPoiController.getInstance().setActivity(mBnSearchResultActivity);
                    NavPoiController.getInstance().focusItem(false);

                } else {
                    // 处于点选状态
                    int action = mShowBundle.getInt("select_point_action");
                    if (action == 1) {
                        RoutePlanModel routeplanMode = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
                        routeplanMode.setPointSelectNode(searchpoi);
                        mBnSearchResultActivity.onBackPressed();

                    }
                }
            }

        }

        @Override
        public void updateResultPoiBkgLayer(ArrayList<SearchPoi> poiList) {
            if (poiList != null && poiList.size() > 0) {
                int size = 0;
                int max = poiList.size();
                if (max >= mSearchPoiPager.getCountPerPager()) {
                    max = mSearchPoiPager.getCountPerPager();
                }
                size = max;
                ArrayList<SearchPoi> arrayList = new ArrayList(size);
                for (int i = 0; i < size; i++) {
                    arrayList.add(poiList.get(i));
                }
                NavPoiController.getInstance().updatePoiBkgLayer(arrayList);
            }
        }

        @Override
        public void onRefresh() {
            // After a one-second delay the refresh indicator stops. If a previous pager exists, it
            // becomes current and the adapter and map redraw at the middle height.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mBNSearchResultView.stopRefresh();
                    SearchPoiPager temp = mSearchPoiPager.getPrevPager();
                    if (temp != null) {
                        mSearchPoiPager = temp;
                        // 更新adapter
                        mBNSearchResultView.updateAdapter(mSearchPoiPager);
                        // 更新地图视图
                        updateMapView(Middle_TOP_NORMAL, mFocusHeight);
                    }
                }
            }, 1000);
        }

        @Override
        public void onLoadMore() {
            // 直接从当前和后面的list中取出数据 ,如果已经取到最后一个Page，则发起请求
            SearchPoiPager temp = mSearchPoiPager.getNextPager();
            if (temp != null && temp.getPoiList() != null && temp.getPoiList().size() > 0) {
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mBNSearchResultView.stopLoadMore();
                        // Reads the next pager again because mSearchPoiPager may have changed
                        // during the delay.
                        SearchPoiPager temp = mSearchPoiPager.getNextPager();
                        if (temp != null) {
                            // 切换到下一页
                            mSearchPoiPager = temp;
                            // 更新adapter
                            mBNSearchResultView.updateAdapter(mSearchPoiPager);
                            // 更新地图视图
                            updateMapView(Middle_TOP_NORMAL, mFocusHeight);
                        }
                    }
                }, 1000);
            } else {

                SearchPoiPager newPager = mSearchPoiPager.createNextPager();
                if (newPager != null) {
                    SearchPoiPageForMap p = SearchPoiPageForMap.getInstance();
                    newPager = p.creatNextPager(newPager);
                    mSearchPoiPager = newPager;
                    mBNSearchResultView.updateSortView(mSearchPoiPager);
                    mBNSearchResultView.updateAdapter(mSearchPoiPager);
                    // 切换下一页时默认点击为第一个标注点
                    mCurrentMadianIndex = 0;
                    // 更新地图视图
                    updateMapView(Middle_TOP_NORMAL, mFocusHeight);
                } else {
                    mBNSearchResultView.stopLoadMore();
                }
            }

        }

        @Override
        public void updateAppMapView(int mapViewOffset, int POISelectOffset) {
            updateMapView(mapViewOffset, POISelectOffset);
        }

        @Override
        public void pressleftTitleBack() {
            mBnSearchResultActivity.onBackPressed();
        }

        @Override
        public String getDistance(SearchPoi searchpoi) {
            String distance = NavPoiController.getInstance().getDistance2CurrentPoint(searchpoi);
            return distance;
        }

        /**
         * 跨市搜索异步检索
         * @param list
         * @param sp
         */
        @Override
        public void asynSearchCityList(SearchPoiPager list, SearchPoi sp) {

            //搜索全国时，导入搜索的数据模型
            PoiSearchModel poiSearchModel = (PoiSearchModel)NaviDataEngine.getInstance().getModel("PoiSearchModel");
            poiSearchModel.getSearchPoiPagerList().clear();

            BNPoiSearcher.getInstance().setNetMode(list.getNetMode());
            // 行政区信息 districtId 高16位为省级；低16位为市级;
            // 如果 districtId == 0 ,表示全国范围搜索。
            if ((sp.mDistrictId & 0xFFFF0000) > 0 && (sp.mDistrictId & 0x0000FFFF) == 0) {
                // 省级别范围搜索
                BNPoiSearcher.getInstance().getDistrictById(sp.mDistrictId >> 16);
            } else {
                BNPoiSearcher.getInstance().getDistrictById(sp.mDistrictId);
            }

            RouteNode rn = NavRoutePlanModel.getInstance().getEndRouteNode();
            rn.mCityID = sp.mDistrictId; // 更新终点的行政区域ID
            NavRoutePlanModel.getInstance().setEndRouteNode(rn);
            BaiduNaviManager.getInstance().calcRouteToNaviRoute(NavRoutePlanModel.getInstance().getStartRouteNode(),
                    NavRoutePlanModel.getInstance().getEndRouteNode(), NavRoutePlanModel.getInstance().getViaNodes(),
                    NavRoutePlanModel.getInstance().getPreference(),
                    NavRoutePlanModel.getInstance().getDriveRefTimeInterval(),
                    NavRoutePlanModel.getInstance().getDriveRefTimeDuration(),
                    NavRoutePlanModel.getInstance().getStrategy(), NavRoutePlanModel.getInstance().getEntry());
            mBnSearchResultActivity.onBackPressed();
        }

        @Override
        public void setFocusMadianIndex(SearchPoi searchpoi,boolean focus,int index) {
            // With focus set, the POI is focused and animated to like a tapped marker, and its
            // index recorded. Without focus, only a negative index acts: a plain POI is focused
            // and the map pans with half of 70dp as the offset, as on a long press.
            if (focus) {
                focusMadianPoi(searchpoi, focus, index);
                NavPoiController.getInstance().animationByFrogleap(searchpoi);
                int mapX = 0;
                int mapY = mFocusHeight/2 ;
                GeoPoint geoPoint = searchpoi.mGuidePoint;
                NavPoiController.getInstance().animationTo(geoPoint, mapX, mapY, 17, true);
                mCurrentMadianIndex = index;

            } else {
                if(index<0) {
                    GeoPoint lastApt = searchpoi.mGuidePoint;
                    int lastOffset = ScreenUtil.getInstance().dip2px(70);

                    NavPoiController.getInstance().focusPoi(searchpoi);
                    NavPoiController.getInstance().animationTo(lastApt, 0, lastOffset / 2);
                }
            }
        }


    };

    /**
     * 处理分页检索的结果
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The cast comes before the what check, so every message on this handler is expected
            // to carry an RspData.
            RspData rsp = (RspData) msg.obj;
            if (msg.what == BNPoiSearcher.MSG_SEARCH_WITH_PAGER) {
                mBnSearchResultActivity.dismissProgressDialog();
                mBNSearchResultView.stopLoadMore();
                SearchPoiPager searchPoiPager = (SearchPoiPager) rsp.mData;
                if (searchPoiPager == null) {
                    LogUtil.e("PoiSearch", "search with pager fail");
                    TipTool.onCreateToastDialog(BNaviModuleManager.getContext(), R.string.search_result_toast_failed);
                    if (mBNSearchResultView.mResultAdapter == null) {
                        mBnSearchResultActivity.onBackPressed();
                    }
                } else if (msg.arg1 == 0) {
                    List<SearchPoi> poiList = searchPoiPager.getPoiList();
                    if (poiList != null && poiList.size() != 0) {
                        mBNSearchResultView.updateSortView(searchPoiPager);
                        SearchPoi searchPoi = poiList.get(0);
                        if (searchPoi.mType == 1) {
                            // 结果为城市列表
                            boolean isOnlineMode = (searchPoiPager.getNetMode() == 1);
                            showCityList(poiList, isOnlineMode);
                        } else {
                            mSearchPoiPager = searchPoiPager;
                            mBNSearchResultView.updateAdaperView(mSearchPoiPager);
                            // Keeps mCurrentMadianIndex from before, so the new page refocuses
                            // that index only if it is smaller than the page size.
                            updateMapView(Middle_TOP_NORMAL, mFocusHeight);
                            mPreSearchCityList = null;
                        }
                    } else {
                        LogUtil.e("PoiSearch", "search with pager fail");
                        TipTool.onCreateToastDialog(BNaviModuleManager.getContext(),
                                R.string.search_result_toast_failed);
                        if (mBNSearchResultView.mResultAdapter == null) {
                            mBnSearchResultActivity.onBackPressed();
                        }
                    }
                } else if (CommandResult.isNetworkErr(msg.arg1)) {
                    LogUtil.e("PoiSearch", "search with pager fail");
                    TipTool.onCreateToastDialog(BNaviModuleManager.getContext(), R.string.search_result_toast_failed);
                    mPreSearchCityList = null;
                    if (mBNSearchResultView.mResultAdapter == null) {
                        mBnSearchResultActivity.onBackPressed();
                    }
                } else {
                    LogUtil.e("PoiSearch", "search with pager fail");
                    TipTool.onCreateToastDialog(BNaviModuleManager.getContext(), R.string.search_result_toast_failed);
                    mPreSearchCityList = null;
                    if (mBNSearchResultView.mResultAdapter == null) {
                        mBnSearchResultActivity.onBackPressed();
                    }
                }
            }
        }
    };
}
