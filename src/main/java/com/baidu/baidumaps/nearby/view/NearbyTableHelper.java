/*
 * A lazily created singleton that picks a set of hot words and binds them into the TableAB inside
 * a given view. HotWordsManager's result is used when it has words and its city matches the last
 * located city; otherwise the result comes from NearbySearchHotWords. If the chosen result has
 * words, the view is shown and the table is cleared, filled, wired to the listeners and drawn. If
 * not, the view is set to GONE.
 */
package com.baidu.baidumaps.nearby.view;

import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.hotwords.HotWordsManager;
import com.baidu.baidumaps.common.hotwords.HotWordsResult;
import com.baidu.baidumaps.common.nearbysearch.NearbySearchHotWords;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;

public class NearbyTableHelper {
    private static NearbyTableHelper instance;
    /**
     * The instance is created on first call without any locking.
     */
    public static NearbyTableHelper getInstance() {
        if(instance == null) {
            instance = new NearbyTableHelper();
        }
        return instance;
    }
    
    public void bindHotWords(View tableView, int confirmCityId,
            final View.OnClickListener mHotWordsButtonOnClickListoner, View.OnClickListener mMoreClickListoner, boolean showMore) {
        int cityIdLoc = GlobalConfig.getInstance().getLastLocationCityCode();
        MapInfo mapInfo = MapInfoProvider.getMapInfo();
        mapInfo.getMapCenterCity();

        // 优先显示热词库
        HotWordsResult result = HotWordsManager.getInstance().getHotWords();
        // A missing result or one with no words falls back to the nearby-search hot words.
        if (result == null || (result.getPrimaryWords() == null
                && result.getNormalWords() == null) ||
                (result.getPrimaryWords().size() <= 0 && result.getNormalWords().size() <= 0)) {
            result = NearbySearchHotWords.getInstance().getHotWords();
        } else if (result.getCityId() != cityIdLoc) {
            result = NearbySearchHotWords.getInstance().getHotWords();
        }

        if (result != null && (result.getPrimaryWords() != null ||
                result.getNormalWords() != null) && (result.getPrimaryWords().size() > 0 || result.getNormalWords().size() > 0)) {
            tableView.setVisibility(View.VISIBLE);
            TableAB table = (TableAB) tableView.findViewById(R.id.scene_listitem_tableab);
            if (table != null) {
                // Clearing first matters because drawTable appends rows; without it, repeated
                // binds would stack duplicate rows.
                table.removeAllViews();
                table.setHotData(result, showMore);
                // The listeners are set before drawTable because each button takes its listener
                // when it is created.
                table.setOnNearbySearchListener(mHotWordsButtonOnClickListoner);
                table.setMoreListener(mMoreClickListoner);
                table.drawTable();
            }
        } else {
            tableView.setVisibility(View.GONE);
        }
    }
}
