/*
 * Supplies fallback hot words from a local JSON file when the server list held by HotWordsManager
 * is empty. loadData reads the file once into three collections: the city ids that use the subway
 * word list, the subway words and the normal words. show prefers the server words and falls back
 * to getWordsForCity for the located city. It hides the table view when neither source yields
 * words, and otherwise fills and draws the TableAB inside it.
 */
package com.baidu.baidumaps.common.hotwords;

import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.nearby.view.TableAB;
import com.baidu.mapframework.commonlib.utils.IOUitls;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热门搜索词降级方案：服务端结果为空时使用本地数据
 */
public class NearbyQuickSearch {
    private ArrayList<Integer> cityIds = new ArrayList<Integer>();
    private Set<HotWord> subwayWords = new LinkedHashSet<HotWord>();
    private Set<HotWord> normalWords = new LinkedHashSet<HotWord>();

    /**
     * Static and set before the read, so a missing or bad file is not retried for the life of the
     * process.
     */
    private static boolean loaded = false;

    private static class Holder {
        private static final NearbyQuickSearch INSTANCE = new NearbyQuickSearch();
    }

    public static NearbyQuickSearch getInstance() {
        return Holder.INSTANCE;
    }

    private NearbyQuickSearch() {
    }

    public void loadData() {
        if (!loaded) {
            loaded = true;
            try {
                File file = new File(getDataPath());
                String json = IOUitls.readFile(file, "UTF-8");
                parse(json);
            } catch (Exception ignore) {
            }
        }
    }

    public Set<HotWord> getWordsForCity(int cityId) {
        // With no city ids loaded, the file is treated as absent and null is returned even if word
        // lists were parsed.
        if (cityIds == null || cityIds.size() <= 0) {
            return null;
        }
        // For example, with city [131] in the file, id 131 gets the subway words and any other id
        // gets the normal words.
        if (cityIds.contains(cityId)) {
            return subwayWords;
        } else {
            return normalWords;
        }
    }

    public void show(View tableView, int locCityId,
            View.OnClickListener mHotWordsButtonOnClickListoner,
            View.OnClickListener mMoreClickListoner) {
        Set<HotWord> hotWords;
        HotWordsResult res = HotWordsManager.getInstance().getHotWords();
        if (res == null || res.getWords() == null
                || res.getWords().size() == 0) {
            loadData();

            if (cityIds == null || cityIds.size() == 0) {
                tableView.setVisibility(View.GONE);
                return;
            }
            hotWords = getWordsForCity(locCityId);
            if (hotWords == null || hotWords.isEmpty()) {
                tableView.setVisibility(View.GONE);
                return;
            }
        } else {
            hotWords = res.getWords();
        }
        tableView.setVisibility(View.VISIBLE);

        TableAB table = (TableAB) tableView
                .findViewById(R.id.scene_listitem_tableab);
        // If the layout has no table child, the view is still made visible but nothing is drawn.
        if (table != null) {
            table.removeAllViews();
            table.setHotData(null, hotWords, true);
            table.setOnNearbySearchListener(mHotWordsButtonOnClickListoner);
            table.setMoreListener(mMoreClickListoner);
            table.drawTable();
        }
    }

    private String getDataPath() {
        return SysOSAPIv2.getInstance().getOutputDirPath()
                + "/NearbyQuickSearch.dat";
    }

    /**
     * Arrays are read in the order city, normal, subway. A missing or malformed key stops parsing
     * there and keeps whatever was already added, so city ids can load while the word sets stay
     * empty.
     */
    private void parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray arr = obj.getJSONArray("city");
            for (int i = 0; i < arr.length(); i++) {
                cityIds.add(arr.getInt(i));
            }
            arr = obj.getJSONArray("normal");
            for (int i = 0; i < arr.length(); i++) {
                HotWord word = new HotWord();
                word.setWord(arr.getString(i));
                normalWords.add(word);
            }
            arr = obj.getJSONArray("subway");
            for (int i = 0; i < arr.length(); i++) {
                HotWord word = new HotWord();
                word.setWord(arr.getString(i));
                subwayWords.add(word);
            }
        } catch (Exception ignore) {
        }
    }

}
