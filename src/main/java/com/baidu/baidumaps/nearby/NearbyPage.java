/*
 * Builds the nearby search screen from its page arguments and leaves the searching to a
 * NearbySearchController created for each view. onCreateView inflates the layout and sets up the
 * controller with the arguments. It writes the source and log data into the shared NearbyParams
 * singleton and sets the shared NearbySearchState local flag, then binds the title, the search box
 * and the word tables. The controller's search model is registered only between onResume and
 * onPause. As the controller's page listener, onBeforeSearch hands back to the controller to fill
 * in a location.
 */
package com.baidu.baidumaps.nearby;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.nearbysearch.NearbySearchConfig;
import com.baidu.baidumaps.nearby.model.NearbySearchState;
import com.baidu.baidumaps.nearby.request.NearbyParams;
import com.baidu.baidumaps.nearby.search.NearbySearchController;
import com.baidu.baidumaps.nearby.view.NearbyFastQueryView;
import com.baidu.baidumaps.nearby.view.NearbyTableHelper;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;

/**
 * The nearby page: searches around the user's location, or around the place or point named in
 * its arguments ("nearby_name", "center_pt_x"/"center_pt_y", "wherefrom", "pagetag",
 * "nearby_search_radius"). It offers the city's hot words, the quick words and a search box;
 * the search itself, and where its result goes, is the NearbySearchController's.
 */
public class NearbyPage extends BasePage implements NearbySearchController.PageListener {
    private NearbySearchController controller;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.nearby_listview, container, false);
        // With no page arguments an empty Bundle is read instead, so every later lookup gets its
        // default (null or 0) and the search counts as local.
        Bundle args = getPageArguments() != null ? getPageArguments() : new Bundle();
        controller = new NearbySearchController(this);
        controller.setLogTag(getPageLogTag());
        controller.setPageListener(this);
        controller.parseBundle(args);
        // These singletons outlive the page: each created nearby page overwrites source and ldata,
        // with null when the key is absent.
        NearbyParams.getInstance().source = args.getString("src_from");
        NearbyParams.getInstance().ldata = args.getString("ldata");
        // A search around a chosen place or point is not local.
        NearbySearchState.getInstance().isLocal = "myloc".equals(args.getString("pagetag"))
                || !(args.getInt("center_pt_x") > 0 && args.getInt("center_pt_y") > 0);
        // By here isLocal is settled. For example, a centre of (12958000, 4825000) without pagetag
        // "myloc" gives false, while pagetag "myloc", or either coordinate 0 or missing, gives
        // true.
        bindTitle(args.getString("nearby_name"));
        bindSearchBox(args);
        bindWords();
        return rootView;
    }

    private void bindTitle(String nearbyName) {
        TextView title = (TextView) rootView.findViewById(R.id.tv_title);
        // A missing or empty name gives the generic "周边"; a name X becomes "X附近".
        title.setText(TextUtils.isEmpty(nearbyName) ? "周边" : nearbyName + "附近");
        rootView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    /** The search box opens the place search around the same centre. */
    private void bindSearchBox(final Bundle args) {
        // args is read when the click happens, so the place search gets the nearby_name and centre
        // this page was opened with; a missing centre is passed on as 0.
        rootView.findViewById(R.id.nearbysearch_titleBar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_voice_search", false);
                bundle.putBoolean("is_nearby_search", true);
                bundle.putString("nearby_name", args.getString("nearby_name"));
                bundle.putInt("center_pt_x", args.getInt("center_pt_x"));
                bundle.putInt("center_pt_y", args.getInt("center_pt_y"));
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        PoiSearchPage.class.getName(), bundle);
            }
        });
    }

    private void bindWords() {
        // Both word tables are keyed by the city of the last known location from GlobalConfig,
        // whatever centre this search uses.
        int cityId = GlobalConfig.getInstance().getLastLocationCityCode();
        // Icon, hot-word and quick-word clicks all go to listeners held by the controller, so
        // bindWords needs the controller created first.
        NearbyTableHelper.getInstance().bindHotWords(rootView.findViewById(R.id.nearby_table_poisearch),
                cityId, controller.iconClickListener, controller.hotwordClickListener, false);
        NearbyFastQueryView quick = (NearbyFastQueryView) rootView.findViewById(R.id.nearby_fstquery_tablelayout);
        quick.setListener(controller.quickClickListener);
        quick.drawView(NearbySearchConfig.getInstance().getFastQueryKeywords(cityId));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregisterSearchModel in onPause, so the controller is registered with the
        // search model only while the page is resumed.
        controller.registerSearchModel();
    }

    @Override
    public void onPause() {
        controller.unregisterSearchModel();
        super.onPause();
    }

    /** The page shows again after a search went elsewhere: the words are drawn afresh. */
    @Override
    public void onPageEvent(int event) {
        // An event can arrive before onCreateView has run, and the views bindWords looks up exist
        // only after it.
        if (rootView != null) {
            bindWords();
        }
    }

    @Override
    public void onBeforeSearch() {
        controller.fillLocationIfMissing();
    }

    @Override
    public String getPageLogTag() {
        // The same tag is handed to the controller in onCreateView.
        return "NearbyPG";
    }
}
