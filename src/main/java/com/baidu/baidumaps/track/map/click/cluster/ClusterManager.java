/*
 * Manages a cache of map grid cells of shop clusters and fetches the cells the visible map area
 * still lacks. fetchFragments reads the level and bounds from MapStateProvider and splits the
 * bounds into square cells. It returns the cells already cached and sends one batched request for
 * the rest. Keys in flight are marked in pendingKeys so they are not requested again. The reply
 * arrives as a ShopEvent on the EventBus, so registerBus must be called before fetching. A success
 * stores the cells and trims the cache; a failure releases the pending keys. Both outcomes post a
 * LoadEvent.
 */
package com.baidu.baidumaps.track.map.click.cluster;

import android.text.TextUtils;

import com.baidu.baidumaps.track.controller.ShopEvent;
import com.baidu.baidumaps.track.controller.TrackDataManager;
import com.baidu.baidumaps.track.map.click.state.MapStateProvider;
import com.baidu.platform.comapi.map.MapStatus;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态聚合管理类
 */
public class ClusterManager {
    /**
     * Zoom thresholds read by ZoomLevel.fromZoom: zoom 16 and above is POINT, 11 and above is
     * BUSINESS, anything lower is CITY.
     */
    public static float businessZoom = 11;                  // 切换两类聚合的地图级别
    public static float pointZoom = 16;

    /**
     * Insertion-ordered cache, oldest cells first; handleFragments trims it from the front.
     */
    private List<GridFragment> fragments = new ArrayList<>();       // gridFagment 列表
    private Map<String, GridFragment> fragmentsByKey = new HashMap<>();         // gridFagment Map，提升查询速度

    /**
     * Keys sent but not yet answered; a key is present with value true while its request is
     * outstanding.
     */
    private Map<String, Boolean> pendingKeys = new HashMap<>();     // 请求中的 Key 列表
    /**
     * Keys of every cell in the last fetched view, including cells still being requested; cleared
     * at each fetch.
     */
    private List<String> keyList = new ArrayList<>();           // 当前 View 对应的 Keys

    public GridFragment getFragment(String indexStr) {
        return fragmentsByKey.get(indexStr);
    }

    public List<GridFragment> getFragments() {
        return fragments;
    }

    public List<String> getFragmentKeys() {
        return keyList;
    }

    public void registerBus() {
        EventBus.getDefault().register(this);
    }

    public void clearFragments() {
        fragments.clear();
        fragmentsByKey.clear();
    }

    public void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 按照当前地图状态，尝试获取 Fragment
     *
     * @return 返回是否有数据请求
     */
    public FetchResult fetchFragments() {
        // 根据聚合类型  获取对应的bound
        ZoomLevel level = ZoomLevel.fromName(MapStateProvider.getInstance().levelName);
        MapStatus.GeoBound bound = MapStateProvider.getGeoBound();
        // 计算grid
        int size;
        // Only BUSINESS and POINT are gridded. CITY, and any other level, returns null without
        // touching keyList or pendingKeys.
        switch (level) {
            case BUSINESS:
                size = 20000;
                break;
            case POINT:
                size = 2000;
                break;
            default:
                return null;
        }
        List<GridFragment> requestList = new ArrayList<>();
        List<GridFragment> sourceList = new ArrayList<>();
        // Casting to int truncates toward zero, giving cell indices. Example: with a POINT size of
        // 2000, a left bound of 12345678 gives column 6172.
        int left = (int) (bound.left / size);
        int right = (int) (bound.right / size);
        int top = (int) (bound.top / size);
        int bottom = (int) (bound.bottom / size);

        int totle = 0; //单屏限制数量
        keyList.clear();
        // Both ranges are inclusive, so a view spanning columns 5..7 and rows 2..3 visits 6 cells.
        for (int i = left; i <= right; i++) {
            for (int j = bottom; j <= top; j++) {
                GridFragment r = new GridFragment();
                r.zoomLevel = level;
                r.column = i;
                r.row = j;
                // 本地数据中找
                GridFragment existFragment = fragmentsByKey.get(r.getKey());
                if (existFragment == null) {
                    // 未找到，则本地寻找 Keys
                    String strTmp = r.getKey();
                    Boolean boolTmp = pendingKeys.get(strTmp);
                    // A cell that is neither cached nor pending is marked pending and added to the
                    // batch. A pending cell is only recorded in keyList and is not requested
                    // again.
                    if (boolTmp == null || !boolTmp) {
                        // 加入到同一个请求中
                        pendingKeys.put(strTmp, true);
                        requestList.add(r);
                    }
                } else {
                    sourceList.add(existFragment);
                }
                // 添加到当前 View 的 Keys 列表中
                keyList.add(r.getKey());

                // The post-increment aborts on the 1002nd cell. The whole pendingKeys map is then
                // emptied, including keys of earlier requests still awaiting a reply, and null is
                // returned; nothing from this batch is requested.
                if (totle++ > 1000) {
                    pendingKeys.clear();
                    keyList.clear();
                    return null;
                }

            }
        }

        FetchResult result = new FetchResult();
        // A request goes out only when at least one cell was missing. The cached cells come back
        // at once either way, and hasRequests tells the caller that more will arrive by event.
        if (requestList.size() != 0) {
            result.hasRequests = true;
            requestFragments(requestList);
        } else {
            result.hasRequests = false;
        }
        result.fragments = sourceList;
        return result;
    }

    public static class FetchResult {
        public List<GridFragment> fragments;
        public boolean hasRequests = false;
    }

    /**
     * 请求网格数据
     *
     * @param list 网格 keys 列表
     */
    private void requestFragments(List<GridFragment> list) {
        // Assumes a non-empty list; fetchFragments calls this only when requestList has entries.
        // The keys are sent as "column_row" joined by commas, e.g. "3_4,3_5", which is the form
        // the failure branch splits on.
        ZoomLevel level = list.get(0).zoomLevel;
        StringBuffer keysBuffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            GridFragment fragment = list.get(i);
            keysBuffer.append(fragment.column).append("_").append(fragment.row);
            if (i != list.size() - 1) {
                keysBuffer.append(",");
            }
        }
        TrackDataManager.getInstance().requestShops(ZoomLevel.toName(level), keysBuffer.toString());
    }

    private void onEventMainThread(ShopEvent event) {
        // Only events of type 9 are handled here; status 0 means success.
        if (event.type == 9) {
            if (event.status == 0) {
                List<GridFragment> resList = new ArrayList<>();
                // Each entry is cast to GridFragment, so any other object type throws
                // ClassCastException. An empty or null list only posts a success LoadEvent and
                // leaves the requested keys in pendingKeys.
                if (event.dataList != null && event.dataList.size() != 0) {
                    for (Object ob : event.dataList) {
                        resList.add((GridFragment) ob);
                    }
                    handleFragments(resList);
                } else {
                    EventBus.getDefault().post(new LoadEvent(true));
                }
            } else {
                // 请求失败，从 pending keys 中移除当前 keys
                try {
                    // The failed keys are taken from event.extra as a comma-separated key string;
                    // a missing or non-string value is swallowed by the catch, and the keys then
                    // stay pending.
                    String key = (String) event.extra;
                    if (!TextUtils.isEmpty(key)) {
                        String[] keys = key.split(",");
                        for (int i = 0; i < keys.length; i++) {
                            pendingKeys.remove(keys[i]);
                        }
                    }
                } catch (Exception e) {

                }
                EventBus.getDefault().post(new LoadEvent(false));
            }
        }
    }

    private void handleFragments(List<GridFragment> list) {
        // CITY-level replies are dropped here before any pending key is cleared.
        if (!list.isEmpty() && list.get(0).zoomLevel == ZoomLevel.CITY) {       //城市级别在这里不处理返回数据
            return;
        }

        // A returned cell is appended even if its key is already cached; the map then points at
        // the newest copy while the list keeps both.
        for (GridFragment fragment : list) {
            pendingKeys.remove(fragment.getKey());
            fragments.add(fragment);
            fragmentsByKey.put(fragment.getKey(), fragment);
        }
        // 检查 Items 总数，超过 1000 时，丢弃靠前数据
        boolean shouldClean = false;
        // A clean-up is triggered by more than 1000 cached cells, or by more than 1000 items
        // across all cells.
        if (fragments.size() > 1000) {
            shouldClean = true;
        }
        if (!shouldClean) {
            int sum = 0;
            for (int i = fragments.size() - 1; i >= 0; i--) {
                GridFragment fragment = fragments.get(i);
                sum += fragment.items.size();
                if (sum > 1000) {
                    shouldClean = true;
                    break;
                }
            }
        }

        if (shouldClean) {
            List<GridFragment> deleteList = new ArrayList<>();
            int sum = 0;
            // Walks from newest to oldest and keeps cells while the running item count stays at
            // 500 or less and the cell is among the newest 1000. Once the sum passes 500, every
            // older cell is deleted too. Example: newest-first sizes 200, 250, 100, 300 give sums
            // 200, 450, 550, so the first two are kept and the last two are deleted.
            for (int i = fragments.size() - 1; i >= 0; i--) {
                GridFragment fragment = fragments.get(i);
                sum += fragment.items.size();
                if (sum <= 500 && i >= fragments.size() - 1000) {
                    continue;
                }
                deleteList.add(fragment);
                fragmentsByKey.remove(fragment.getKey());
            }
            // GridFragment has no equals override, so removeAll matches by identity.
            fragments.removeAll(deleteList);
        }
        EventBus.getDefault().post(new LoadEvent(true));
    }
}
