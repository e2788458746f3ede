/*
 * Turns typed text into suggestion and search requests and sends their answers on to other pages.
 * Every text change asks for suggestions, and each answer replaces the suggestion list shown under
 * the box. A search goes out as an area search around the nearby centre or as a search of the
 * map's city. resultHandler, registered only between onResume and onPause, reacts to each kind of
 * answer. The handlers read lastKeyword, which search sets, so the pages they open and the city
 * retry use the keyword of the most recent search.
 */
package com.baidu.baidumaps.poi.page;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.j.VoiceLauncher;
import com.baidu.baidumaps.poi.controller.SearchResultHandler;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ForceSearchWrapper;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.controller.SuggestionSearchWrapper;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.CityListResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The place search page: the user types a keyword, picks a suggestion or searches. A keyword
 * search covers the city of the map (with "is_nearby_search" and a centre in the arguments, 5 km
 * around that centre); a list result opens the result list, a single place its detail.
 * Arguments: "search_key" fills the box, "is_voice_search" starts with voice input.
 */
public class PoiSearchPage extends BasePage {
    /**
     * This is added to and taken from each coordinate of the centre, so the nearby area is a
     * square 10000 units across in the centre's coordinates; buildListArgs passes it on as the
     * radius.
     */
    static final int NEARBY_RADIUS = 5000;

    private EditText input;
    private ArrayAdapter<String> suggestionAdapter;
    private final List<String> suggestions = new ArrayList<String>();
    /**
     * Starts as an empty Bundle, so the argument reads below never meet a null Bundle when the
     * page has no arguments.
     */
    private Bundle args = new Bundle();
    /**
     * Each non-empty search sets this and the result handlers read it, so it must be set before
     * the request goes out.
     */
    private String lastKeyword;

    private final SearchResultHandler resultHandler = new SearchResultHandler() {
        @Override
        public void handlePoiResult(PoiResult result) {
            // Each override runs the base handler first and then acts on the answer.
            super.handlePoiResult(result);
            // An empty place list is treated like no result and opens no page.
            if (result == null || result.getContentsCount() == 0) {
                MToast.show(getActivity(), "抱歉，未找到结果");
                return;
            }
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                    PoiListPage.class.getName(), buildListArgs());
        }

        @Override
        public void handleInf(Inf inf) {
            super.handleInf(inf);
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_map", false);
            bundle.putBoolean("frompb", true);
            bundle.putInt("search_type", 6);
            // detailBytes, a field of the handler, goes to the detail page as "pb_data".
            bundle.putByteArray("pb_data", detailBytes);
            bundle.putString("search_key", lastKeyword);
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                    PoiDetailMapPage.class.getName(), bundle);
        }

        /** The keyword is found in other cities: offer them, and search again in the one chosen. */
        @Override
        public void handleCityListResult(CityListResult result) {
            super.handleCityListResult(result);
            // An empty city list, or a page that is no longer attached, ends with the not-found
            // toast and no dialog.
            if (result == null || result.getCitys().isEmpty() || getActivity() == null) {
                MToast.show(getActivity(), "抱歉，未找到结果");
                return;
            }
            final ArrayList<CityListResult.Citys> citys = result.getCitys();
            String[] names = new String[citys.size()];
            for (int i = 0; i < names.length; i++) {
                // Each entry shows the city name with its count in brackets, so a name "A" with
                // count 3 reads "A(3)"; an entry's position is the index of its city in citys.
                names[i] = citys.get(i).mName + "(" + citys.get(i).mNum + ")";
            }
            new BMAlertDialog.Builder(getActivity()).setTitle("当前城市没找到结果，您可以选择以下城市的结果:")
                    .setItems(names, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MProgressDialog.show(getActivity(), null, "正在搜索...", resultHandler.cancelListener);
                            // The retry searches lastKeyword again with the chosen city's code and
                            // the current map bound, level and location.
                            SearchManager.getInstance().forceSearch(new ForceSearchWrapper(lastKeyword,
                                    citys.get(which).mCode, 0, mapBound(), mapLevel(), location(),
                                    new HashMap<String, Object>()));
                        }
                    }).show();
        }

        /** The keyword names a city: the map goes there. */
        @Override
        public void handleCityInfo(CityInfo info) {
            super.handleCityInfo(info);
            MapStatus status = MapInfoProvider.getMapInfo().getMapStatus();
            if (info != null && info.mCityGeo != null && status != null) {
                status.centerPtX = info.mCityGeo.getIntX();
                status.centerPtY = info.mCityGeo.getIntY();
                // A city level of 0 or less keeps the map's current zoom.
                status.level = info.mLevel > 0 ? info.mLevel : status.level;
                MapViewFactory.getInstance().getMapView().setMapStatus(status);
            }
            // The page closes even when the city has no position or the map has no status, and the
            // map is then left unchanged.
            goBack();
        }

        @Override
        public void handleSusvrResponse(SusvrResponse response) {
            super.handleSusvrResponse(response);
            // Each answer replaces the whole suggestion list; a null response empties it.
            suggestions.clear();
            for (int i = 0; response != null && i < response.getPoiArrayCount(); i++) {
                suggestions.add(response.getPoiArray(i).getPoiName());
            }
            if (suggestionAdapter != null) {
                suggestionAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_poisearch, container, false);
        if (getPageArguments() != null) {
            args = getPageArguments();
        }
        input = (EditText) root.findViewById(R.id.poi_title_searchbox);
        ListView list = (ListView) root.findViewById(R.id.tv_searchbox_list);
        // The adapter shows the suggestions list itself, so clearing or filling that list and
        // notifying the adapter updates the rows.
        suggestionAdapter = new ArrayAdapter<String>(inflater.getContext(),
                android.R.layout.simple_list_item_1, suggestions);
        list.setAdapter(suggestionAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String word = suggestions.get(position);
                // Setting the text fires the watcher below, which sends a suggestion request for
                // the word before the search is sent.
                input.setText(word);
                search(word);
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit, including setText calls, sends a suggestion request for the trimmed
                // text; empty text only clears the list.
                requestSuggestions(s.toString().trim());
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL also covers the enter key of a hardware keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    search(input.getText().toString());
                    return true;
                }
                return false;
            }
        });
        root.findViewById(R.id.tv_searchbox_history_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(input.getText().toString());
            }
        });
        root.findViewById(R.id.iv_searchbox_search_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input.setText("");
            }
        });
        root.findViewById(R.id.poi_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        root.findViewById(R.id.poi_searchbox_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoice();
            }
        });
        // This runs after the watcher is attached, so a prefilled keyword also asks for
        // suggestions; the cursor is placed at its end.
        String key = args.getString("search_key");
        if (!TextUtils.isEmpty(key)) {
            input.setText(key);
            input.setSelection(key.length());
        }
        if (args.getBoolean("is_voice_search", false)) {
            startVoice();
        }
        return root;
    }

    private void startVoice() {
        Point center = center();
        // The voice search gets the same centre and nearby flag as a typed search.
        VoiceLauncher.launchVoiceMain(getPageLogTag(), center.getIntX(), center.getIntY(), isNearby());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Search answers that come while the page is paused are not handled by this page.
        resultHandler.registerSearchModel();
    }

    @Override
    public void onPause() {
        resultHandler.unregisterSearchModel();
        super.onPause();
    }

    private boolean isNearby() {
        // Both centre coordinates must be non-zero; a zero x or y turns nearby search off, and the
        // map centre is used instead.
        return args.getBoolean("is_nearby_search", false)
                && args.getInt("center_pt_x") != 0 && args.getInt("center_pt_y") != 0;
    }

    private int cityId() {
        return MapInfoProvider.getMapInfo().getMapCenterCity();
    }

    /** The nearby centre, else the map's centre. */
    private Point center() {
        if (isNearby()) {
            return new Point(args.getInt("center_pt_x"), args.getInt("center_pt_y"));
        }
        MapStatus status = MapInfoProvider.getMapInfo().getMapStatus();
        // Without a map status the centre is (0, 0); fractional coordinates are cut to ints.
        return status == null ? new Point(0, 0) : new Point((int) status.centerPtX, (int) status.centerPtY);
    }

    private MapBound mapBound() {
        MapStatus status = MapInfoProvider.getMapInfo().getMapStatus();
        if (status == null) {
            // This is null when the map has no status, and the null bound is then passed on to the
            // requests.
            return null;
        }
        MapBound bound = new MapBound();
        // These are the left-bottom and right-top corners of the visible area, cut to ints.
        bound.leftBottomPt = new Point((int) status.geoRound.left, (int) status.geoRound.bottom);
        bound.rightTopPt = new Point((int) status.geoRound.right, (int) status.geoRound.top);
        return bound;
    }

    private int mapLevel() {
        MapStatus status = MapInfoProvider.getMapInfo().getMapStatus();
        // Level 12 is used when the map has no status.
        return status == null ? 12 : (int) status.level;
    }

    private Point location() {
        Point loc = new Point(0, 0);
        LocationManager manager = LocationManager.getInstance();
        if (manager.isLocationValid()) {
            // Longitude and latitude are cut to ints; an invalid location leaves (0, 0).
            loc = new Point((int) manager.getCurLocation(null).longitude,
                    (int) manager.getCurLocation(null).latitude);
        }
        return loc;
    }

    private void requestSuggestions(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            // An empty or blank box sends no request and clears the shown suggestions.
            suggestions.clear();
            suggestionAdapter.notifyDataSetChanged();
            return;
        }
        SearchManager.getInstance().suggestionSearch(new SuggestionSearchWrapper(keyword, 0,
                cityId(), mapBound(), mapLevel(), center(), 0));
    }

    /** Searches the keyword; an empty one only asks for it. */
    void search(String text) {
        // A null text counts as empty; spaces around the keyword are removed before it is searched
        // and stored.
        String keyword = text == null ? "" : text.trim();
        if (keyword.length() == 0) {
            MToast.show(getActivity(), "请输入搜索内容");
            return;
        }
        lastKeyword = keyword;
        MProgressDialog.show(getActivity(), null, "正在搜索...", resultHandler.cancelListener);
        HashMap<String, Object> ext = new HashMap<String, Object>();
        if (isNearby()) {
            Point center = center();
            MapBound area = new MapBound();
            // For a centre (100000, 200000) the area runs from (95000, 195000) to (105000,
            // 205000).
            area.leftBottomPt = new Point(center.getIntX() - NEARBY_RADIUS, center.getIntY() - NEARBY_RADIUS);
            area.rightTopPt = new Point(center.getIntX() + NEARBY_RADIUS, center.getIntY() + NEARBY_RADIUS);
            // The map's own bound goes along with the nearby area, and the city is still the map's
            // centre city.
            SearchManager.getInstance().areaSearch(new AreaSearchWrapper(keyword, cityId(), 0,
                    mapLevel(), area, mapBound(), location(), ext));
        } else {
            // Without a nearby centre the search covers the map's city, whose id is passed as a
            // string.
            SearchManager.getInstance().oneSearch(new OneSearchWrapper(keyword,
                    String.valueOf(cityId()), 0, mapBound(), mapLevel(), location(), ext));
        }
    }

    private Bundle buildListArgs() {
        Bundle bundle = new Bundle();
        bundle.putString("search_key", lastKeyword);
        bundle.putBoolean("is_poilist", true);
        bundle.putBoolean("search_box", true);
        bundle.putBoolean("is_nearby_search", isNearby());
        // The list page gets search type 21 for a nearby search and 11 otherwise.
        bundle.putInt("search_type", isNearby() ? 21 : 11);
        Point center = center();
        // The centre sent is the nearby one, or else the map centre at the time the result
        // arrives, not at the time the search was sent.
        bundle.putInt("center_pt_x", center.getIntX());
        bundle.putInt("center_pt_y", center.getIntY());
        if (isNearby()) {
            // The radius is passed only for a nearby search.
            bundle.putInt("nearby_search_radius", NEARBY_RADIUS);
        }
        return bundle;
    }

    @Override
    public String getPageLogTag() {
        return "PoiSearchPG";
    }
}
