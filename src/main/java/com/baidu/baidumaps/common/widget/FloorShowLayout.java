/*
 * Draws the floor picker for an indoor building over the map and keeps the map's shown floor, the
 * located floor and the compass position in step with it. setData supplies the building's
 * IndoorMapInfo. switchFloor, showLocationFloor and a tap on a row each switch the map floor
 * through the map controller, record the floor, post a FloorChangeEvent and call refreshFloorList.
 * refreshFloorList rebuilds the rows, highlights the current and located floors, sizes the view
 * and schedules a scroll. Most state is static, so every instance shares it and static getters
 * read it without an instance.
 */
package com.baidu.baidumaps.common.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.ScreenUtil2;
import com.baidu.baidumaps.indoormap.util.IndoorFloorLogger;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.beans.map.FloorChangeEvent;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.provider.search.controller.IndoorFloorUitls;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.map.CompassOverlay;
import com.baidu.platform.comapi.map.IndoorMapInfo;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloorShowLayout extends RelativeLayout {

    /**
     * Floor last reported by location, with locationBuildingId as its building; both are empty
     * until showLocationFloor accepts a floor.
     */
    private static String locationFloor = "";
    private static String locationBuildingId = "";
    /**
     * Static, so all instances share these two, and getCurrentBuildingId reads the building id
     * without an instance.
     */
    private static String buildingId;
    private static IndoorMapInfo indoorMapInfo;
    /**
     * Pixel distances from the top of the row list to the current floor row and to the located
     * floor row, both set by refreshFloorList and used as scroll targets.
     */
    private int currentFloorOffset;
    private int locationFloorOffset;
    /**
     * Tallest the picker may grow: screen size minus the orientation offset, set once in the
     * constructor. It stays 0 if the orientation is neither portrait nor landscape.
     */
    private int maxAvailableHeight = 0;
    private int margin = (int) (12 * SysOSAPIv2.getInstance().getDensity());
    /**
     * Dp values turned into pixels by the density. Example: at density 2 the portrait offset is
     * 740 px, so a 1920 px screen height leaves 1180 px.
     */
    private static int portraitOffset = (int) (370 * SysOSAPIv2.getInstance().getDensity());
    private static int landscapeOffset = (int) (220 * SysOSAPIv2.getInstance().getDensity());
    private int maxHeight;
    /**
     * Set when the user taps a different floor and cleared by setIsShowUIState. While set, a
     * location update without a scroll request does not move the map off the user's floor.
     */
    private static boolean floorSwitched = false;
    private LinearLayout placeholderLayout;
    /**
     * Single-use flags read by refreshFloorList: each schedules one scroll (to the current floor
     * or to the located floor) and is cleared as it is used.
     */
    private static boolean needsInitialScroll = true;
    private static boolean scrollToLocationPending = false;
    /**
     * True when all rows do not fit in maxAvailableHeight; chooses whether the arrows and scroll
     * margins are shown.
     */
    private boolean isScrollable;
    private RelativeLayout scrollContainer;
    private SavableScrollView scrollView;
    public static boolean isFloorVisible = false;
    private static String currentFloor = "";
    /**
     * The floor a page asks to show (the floor of the place it shows); taken, and cleared, by the
     * next setData.
     */
    public static String floorInfo;
    private ImageView upButton;
    private ImageView downButton;
    private LinearLayout floorContainer;
    private LayoutInflater inflater;
    private int orientation;
    private static View deleteIconView;

    private SavableScrollView.OnScrollListener scrollListener;

    /**
     * Also clears floorSwitched, so after the picker is shown or hidden again, the next location
     * floor switches the map once more.
     */
    public static void setIsShowUIState(boolean isShowUI){
        FloorShowLayout.isShowUI = isShowUI;
        FloorShowLayout.floorSwitched = false;
    }

    public static boolean isShowUIState(){
        return isShowUI;
    }

    /**
     * Gates the picker's visibility at the end of refreshFloorList and whether updateCompass
     * redraws the compass.
     */
    private static boolean isShowUI = false;

    public FloorShowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Orientation is read only here, so later compass placement uses the orientation the view
        // was built in.
        orientation = context.getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            maxAvailableHeight = SysOSAPIv2.getInstance().getScreenWidth() - landscapeOffset;
            setLandscapeCompassPosition();
        }else if(orientation == Configuration.ORIENTATION_PORTRAIT){
            maxAvailableHeight = SysOSAPIv2.getInstance().getScreenHeight() - portraitOffset;
            setPortraitCompassPosition();
        }
        maxHeight = maxAvailableHeight;
        placeholderLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        placeholderLayout.setLayoutParams(params);

        inflater = LayoutInflater.from(context);
        scrollContainer = (RelativeLayout) inflater.inflate(R.layout.floor_show_scrollview, null);
        scrollContainer.setVisibility(INVISIBLE);
        scrollView = (SavableScrollView) scrollContainer.findViewById(R.id.floor_scroll);
        // setOverScrollMode exists from API level 9, hence the version check.
        if (Build.VERSION.SDK_INT >= 9) {
            scrollView.setOverScrollMode(SavableScrollView.OVER_SCROLL_NEVER);
        }
        upButton = (ImageView) scrollContainer.findViewById(R.id.floor_up_btn);
        downButton = (ImageView) scrollContainer.findViewById(R.id.floor_down_btn);
        floorContainer = (LinearLayout) scrollContainer.findViewById(R.id.floor_in);
        scrollView = (SavableScrollView) scrollContainer.findViewById(R.id.floor_scroll);
        // Writes each reported scroll position back to the scroll view; it is attached in
        // onLayout.
        scrollListener = new SavableScrollView.OnScrollListener() {

            @Override
            public void onScroll(int scrollY) {
                scrollView.setScrollY(scrollY);
            }
        };

        // Runs before any setData on this instance; with static indoorMapInfo left from an earlier
        // instance, that building's rows are shown at once. Otherwise it only clears the list and
        // returns.
        refreshFloorList();

        // The placeholder is added first, so in this RelativeLayout the scroll container draws
        // over it.
        addView(placeholderLayout);
        addView(scrollContainer);
    }

    public void setData(IndoorMapInfo info) {
        indoorMapInfo = info;
        currentFloor = info.getFloorId();
        // A pending floorInfo overrides the map's floor once; clearing it makes later setData
        // calls use the map's own floor id.
        if (!TextUtils.isEmpty(floorInfo)) {
            currentFloor = floorInfo;
            floorInfo = null;
        }
        buildingId = info.getBuildingId();
        refreshFloorList();
    }

    /**
     * 获取当前楼层Id字符串
     */
    public static String getCurrentFloor(){
        return currentFloor;
    }

    /**
     * 获取当前楼层所属建筑物Id
     */
    public static String getCurrentBuildingId() {
        return buildingId;
    }

    public void refreshCompassPosition() {
        CompassOverlay mCompassOverlay = MapViewFactory.getInstance().getMapView().getOverlay(CompassOverlay.class);
        if (mCompassOverlay.IsOverlayShow()) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setLandscapeCompassPosition();
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setPortraitCompassPosition();
            }
        }
    }

    public void resetCompassPosition() {
        setPortraitCompassPosition();
    }

    private int compassX, compassY;

    private void setPortraitCompassPosition() {
        // Adding 0.5 before the int cast rounds to the nearest pixel, for example 40.6 becomes 41.
        compassX = (int) (getContext().getResources().getDimension(
                R.dimen.default_compass_x) + 0.5);
        compassY = (int) (getContext().getResources().getDimension(
                R.dimen.default_compass_y) + 0.5);
        updateCompass(compassX, compassY);
    }

    private void setLandscapeCompassPosition() {
        compassX = (int) (getContext().getResources().getDimension(
                R.dimen.default_compass_x) + 0.5);
        compassY = (int) (getContext().getResources().getDimension(
                R.dimen.default_compass_y) + 0.5);
        // A visible delete icon moves the compass to a different y dimension so the two do not
        // share a spot.
        if (isDeleteIconVisible()) {
            compassY = (int) (getContext().getResources().getDimension(
                    R.dimen.default_compass_have_deleteicon_y) + 0.5);
        }

        int compassWidth = (int) (getContext().getResources().getDimension(
                R.dimen.default_compass_width) + 0.5);
        // The x from resources is replaced: x is the screen height minus the compass width, for
        // example 1920 - 120 = 1800.
        compassX = SysOSAPIv2.getInstance().getScreenHeight() - compassWidth;
        updateCompass(compassX, compassY);
    }

    private void updateCompass(int x, int y) {
        MapGLSurfaceView mapGLSurfaceView = MapViewFactory.getInstance()
                .getMapView();
        if (mapGLSurfaceView != null) {
            CompassOverlay compassOverlay = mapGLSurfaceView
                    .getOverlay(CompassOverlay.class);
            if (compassOverlay != null && compassOverlay.IsOverlayShow()) {
                try {
                    // Builds {"dataset":[{"x":..,"y":..,"hidetime":1000}]} for the compass
                    // overlay. The data is set even when hidden, but the overlay is redrawn only
                    // while isShowUI is true.
                    JSONObject data = new JSONObject();
                    JSONArray dataSet = new JSONArray();
                    JSONObject arg = new JSONObject();
                    arg.put("x", x);
                    arg.put("y", y);
                    arg.put("hidetime", 1000);
                    dataSet.put(arg);
                    data.put("dataset", dataSet);
                    compassOverlay.setData(data.toString());
                    if (isShowUI) {
                        compassOverlay.UpdateOverlay();
                    }
                } catch (JSONException e) {
                    // A JSON error here is rethrown unchecked rather than skipped.
                    throw new RuntimeException(e);
                }
            }
        }
    }


    public void switchFloor(String newFloor, String buildingId) {
        if (TextUtils.isEmpty(newFloor) || TextUtils.isEmpty(buildingId)) {
            return;
        }
        // The map switches for any building id, but the picker's own state below changes only when
        // the id matches the building it shows.
        MapViewFactory.getInstance().getMapView().getController().switchBaseIndoorMapFloor(newFloor, buildingId);
        IndoorFloorLogger.recordFloor(newFloor);

        if (indoorMapInfo != null && TextUtils.equals(buildingId, indoorMapInfo.getBuildingId())) {
            currentFloor = newFloor;
            EventBus.getDefault().post(new FloorChangeEvent(currentFloor, buildingId));
            // Makes the rebuild scroll the list to the newly chosen floor.
            needsInitialScroll = true;
            refreshFloorList();
        }
    }

    public void showLocationFloor(String floor, String buildingId, boolean isScrollToFloor) {
        // Goes on only when both values are set, building info is known, the floor differs from
        // the last located floor and the building is the one shown. An unchanged located floor is
        // ignored.
        if (TextUtils.isEmpty(floor) || TextUtils.isEmpty(buildingId)) {
            return;
        } else if (indoorMapInfo != null && (!TextUtils.equals(floor, locationFloor)) && TextUtils.equals(buildingId, indoorMapInfo.getBuildingId())) {
        } else {
            return;
        }
        // Example: the user tapped F3 and location reports F1 with no scroll request. The map
        // stays on F3, F1 is only highlighted as located, and no scroll happens.
        if (floorSwitched && !isScrollToFloor) {
            //从用户自定义切楼切到有定位回来的楼层时候。
            IndoorFloorLogger.recordFloor(currentFloor);
        } else {
            //自动切到定位楼层时
            MapViewFactory.getInstance().getMapView().getController().switchBaseIndoorMapFloor(floor, indoorMapInfo.getBuildingId());
            IndoorFloorLogger.recordFloor(floor);
        }

        scrollToLocationPending = isScrollToFloor;
        locationFloor = floor;
        locationBuildingId = buildingId;

        // The building match is already ensured above, so in effect currentFloor follows location
        // when the user has not switched floors or when a scroll was asked for.
        if (TextUtils.equals(indoorMapInfo.getBuildingId(), locationBuildingId) && (!floorSwitched || isScrollToFloor)) {
            /*
             * 场景:1、未切楼切换到定位楼层。2、已切楼又切换回原定位楼层。
             */
            currentFloor = floor;
            EventBus.getDefault().post(new FloorChangeEvent(floor, indoorMapInfo.getBuildingId()));
        }

        refreshFloorList();
    }

    public void setPoiResult(PoiResult poiResult) {
        int contentCount = poiResult.getContentsCount();
        // Results with no contents leave the list untouched.
        if (poiResult.getContentsList() == null || contentCount <= 0) {
            return;
        }
        refreshFloorList();
    }

    /**
     * 获取刷新后的View高度，此高度在绘制完全后再获取
     */
    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Set again on every layout pass.
        scrollView.setOnScrollListener(scrollListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isDown = event.getAction() == MotionEvent.ACTION_DOWN;
        boolean isMove = event.getAction() == MotionEvent.ACTION_MOVE;
        // Arrows show only while a finger is down or moving, and any other action hides them, even
        // on a scrollable list, until the next refresh.
        if (isDown | isMove) {
            upButton.setVisibility(VISIBLE);
            downButton.setVisibility(VISIBLE);
        } else {
            upButton.setVisibility(GONE);
            downButton.setVisibility(GONE);
        }
        return super.onTouchEvent(event);
    }


    private void refreshFloorList() {
        // Clearing first keeps repeated refreshes from stacking rows. On the early return below,
        // the list stays empty and visibility is unchanged.
        floorContainer.removeAllViews();
        int itemHeight = 0;

        if (indoorMapInfo == null || indoorMapInfo.getFloorList() == null) {
            return;
        }
        int floorLength = indoorMapInfo.getFloorList().length;
        String[] floorList = new String[floorLength];
        // Rows are shown in the reverse of the order IndoorMapInfo lists them.
        IndoorFloorUitls.reverseArray(indoorMapInfo.getFloorList(), floorList);
        currentFloorOffset = 0;
        locationFloorOffset = 0;
        boolean isAddSelectedHeight = true;
        boolean isAddLocationHeight = true;
        LinearLayout itemTopBlank = (LinearLayout) inflater.inflate(R.layout.floor_item_top, null);
        int itemTopBlankHeight = measureViewHeight(itemTopBlank);
        LinearLayout itemBottomBlank = (LinearLayout) inflater.inflate(R.layout.floor_item_bottom, null);
        int itemBottomBlankHeight = measureViewHeight(itemBottomBlank);
        for (int i = 0; i < floorLength; i++) {
            final String item = floorList[i];
            final LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.floor_item, null);
            // Only the first row is measured, so every row is taken to be that height.
            if (itemHeight == 0) {
                itemHeight = measureViewHeight(itemLayout);
            }
            final TextView textViewName = (TextView) itemLayout.findViewById(R.id.name);
            final TextView textViewBack = (TextView) itemLayout.findViewById(R.id.back_bg);
            textViewName.setText(item);
            textViewName.setTextColor(getResources().getColor(R.color.floor_show_default_color));

            // Each offset adds one row height for each row above its match, not counting the top
            // blank. Example: 48 px rows [F3, F2, F1] with current F2 gives currentFloorOffset 48.
            // With no match, the offset is all rows.
            if (TextUtils.equals(item, locationFloor) && TextUtils.equals(indoorMapInfo.getBuildingId(), locationBuildingId)) {
                //添加定位楼层的背景
                textViewBack.setBackgroundResource(R.drawable.floor_show_location_bg);
                textViewName.setTextColor(getResources().getColor(R.color.floor_show_location_color));
                isAddLocationHeight = false;
            } else if (isAddLocationHeight) {
                //累加到这一项时还没选到定位楼层，则加上这一项的高度
                locationFloorOffset += itemHeight;
            }
            if (TextUtils.equals(item, currentFloor)) {
                //添加切楼楼层的背景
                textViewBack.setBackgroundResource(R.drawable.floor_show_selected_bg);
                textViewName.setTextColor(getResources().getColor(R.color.floor_show_selected_color));
                isAddSelectedHeight = false;
            } else if (isAddSelectedHeight) {
                currentFloorOffset += itemHeight;
            }

            // Applied last so a floor that is both current and located gets the combined style
            // over the two single styles set above.
            if (TextUtils.equals(item, currentFloor) && TextUtils.equals(item, locationFloor) && TextUtils.equals(indoorMapInfo.getBuildingId(), locationBuildingId)) {
                //定位楼层与切楼楼层相同
                textViewBack.setBackgroundResource(R.drawable.floor_show_selected_and_location_bg);
                textViewName.setTextColor(getResources().getColor(R.color.floor_show_selected_and_location_color));
            }

            itemLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    String floorId = item;
                    // Tapping the floor already shown does nothing. Otherwise floorSwitched marks
                    // a user choice, which showLocationFloor then respects.
                    if (!TextUtils.equals(currentFloor, floorId) && indoorMapInfo != null) {
                        floorSwitched = true;
                        currentFloor = floorId;
                        ControlLogStatistics.getInstance().addArg("floor_id", FloorShowLayout.currentFloor);
                        ControlLogStatistics.getInstance().addArg("building_id", FloorShowLayout.indoorMapInfo.getBuildingId());
                        ControlLogStatistics.getInstance().addLog("indoor.switchFloor");
                        EventBus.getDefault().post(new FloorChangeEvent(FloorShowLayout.currentFloor, FloorShowLayout.indoorMapInfo.getBuildingId()));
                        MapViewFactory.getInstance().getMapView().getController().switchBaseIndoorMapFloor(currentFloor, indoorMapInfo.getBuildingId());
                        IndoorFloorLogger.recordFloor(currentFloor);
                        refreshFloorList();
                    }
                }
            });

            // With zero floors neither blank is added, yet their heights still enter
            // itemAllHeight.
            if (i == 0) {
                //在第一条之前插入一个空白条目
                floorContainer.addView(itemTopBlank);
            }
            floorContainer.addView(itemLayout);
            if (i == floorLength - 1) {
                //在最末条之后插入一个空白条目
                floorContainer.addView(itemBottomBlank);
            }



        }

        // Example: 5 rows of 48 px plus 24 px top and bottom blanks gives 288; under a 1180 px
        // limit the picker is 288 px and not scrollable.
        int itemAllHeight = itemHeight * floorLength + itemTopBlankHeight + itemBottomBlankHeight;
        if (itemAllHeight <= maxAvailableHeight) {
            maxHeight = itemAllHeight;
            isScrollable = false;
        } else {
            maxHeight = maxAvailableHeight;
            isScrollable = true;
        }

        // 屏幕旋转时，楼层控件高度固定为 60 dp
        WindowManager windowManager = null;
        try {
            WindowManager windowServ = (WindowManager) getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager = windowServ;
        } catch (Exception e) {
        }
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            // getRotation returns 0 to 3, so rotation times 90 is the angle in degrees; any angle
            // other than 0 overrides the height computed above.
            if (display != null && (display.getRotation() * 90) != 0) {
                maxHeight = ScreenUtil2.dipToPx(60, getContext());
            }
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, maxHeight);
        setLayoutParams(params);
        placeholderLayout.setVisibility(VISIBLE);
        scrollContainer.setVisibility(VISIBLE);
        if (isScrollable) {
            upButton.setVisibility(VISIBLE);
            downButton.setVisibility(VISIBLE);
            // When scrollable, the scroll view gets top and bottom margins where the arrows show;
            // otherwise it fills the full height.
            RelativeLayout.LayoutParams paramScrollView = new RelativeLayout.LayoutParams(params.width, params.height);
            paramScrollView.setMargins(0, margin, 0, margin);
            scrollView.setLayoutParams(paramScrollView);
        } else {
            upButton.setVisibility(GONE);
            downButton.setVisibility(GONE);
            RelativeLayout.LayoutParams paramScrollView = new RelativeLayout.LayoutParams(params.width, params.height);
            paramScrollView.setMargins(0, 0, 0, 0);
            scrollView.setLayoutParams(paramScrollView);
        }

        if (needsInitialScroll) {
            needsInitialScroll = false;
            // Delayed so the rebuilt rows are laid out before scrolling. If both flags are set,
            // the location scroll is posted second with the same delay and ends last.
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, currentFloorOffset);
                }
            }, 200);
        }

        if (scrollToLocationPending) {
            scrollToLocationPending = false;
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, locationFloorOffset);
                }
            }, 200);
        }

        // indoorMapInfo is non-null here after the early return, so isShowUI alone decides
        // visibility.
        if(isShowUI && indoorMapInfo != null){
            this.setVisibility(VISIBLE);
        }else{
            this.setVisibility(INVISIBLE);
        }

    }

    private int measureViewHeight(View view) {
        // UNSPECIFIED specs give the view's natural height without a parent, so inflated rows can
        // be measured before they are attached.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int viewHeight = view.getMeasuredHeight();
        return viewHeight;
    }

    /**
     * Static, so it affects compass placement for every instance; it is only read by
     * isDeleteIconVisible during landscape placement.
     */
    public static void setDeleteIconView(View view) {
        deleteIconView = view;
    }

    private boolean isDeleteIconVisible() {
        return deleteIconView != null
                && deleteIconView.getVisibility() == View.VISIBLE;
    }
}
