/*
 * Runs a keyword search from an open-API URL through SearchParser in CLEAN_MODE, and needs only a
 * non-empty keyword. execute builds an extra-parameter map, then sets the search scope by type: a
 * city name for REGION, the given bound for MAP_BOUND, or a bound derived from center and radius
 * for CENTER_RADIUS. Last, it marks the search as coming from the open API, sets the jump target
 * and searches by keyword.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.SearchParser;
import com.baidu.baidumaps.entry.parse.newopenapi.parser.SearchUrlParser;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;

import java.util.HashMap;

/**
 * 搜索API
 * 
 */
public class SearchApiCommand extends ApiCommand {
    private SearchUrlParser searchParser;

    public SearchApiCommand(String aUrl) {
        searchParser = new SearchUrlParser(aUrl);
    }

    @Override
    public boolean isAvailable() {
        return !TextUtils.isEmpty(searchParser.getKeyword());
    }

    @Override
    public void execute(OpenApiController aController) {

        SearchParser searchController = new SearchParser(aController,
                EntryHelper.EntryMode.CLEAN_MODE);

        HashMap<String, Object> extParamsMap = new HashMap<String, Object>();
        
        String lbsSpec = searchParser.getParam("lbs_spec_src");
        if (!TextUtils.isEmpty(lbsSpec)) {
            extParamsMap.put("lbs_spec_src", lbsSpec);
        }
        // search_start_src is always set, while lbs_spec_src is set only when it is non-empty.
        extParamsMap.put("search_start_src", "internal_invoke_openapi");
        if (searchParser.getParam("da_thirdpar") != null) {
            extParamsMap.put("da_thirdpar", searchParser.getParam("da_thirdpar"));
        }
        // Ext params are added after da_thirdpar and search_start_src, so a same-named ext key
        // overrides them; an exception from putAll is ignored.
        if (searchParser.getExtParams().size() > 0) {
            try {
                extParamsMap.putAll(searchParser.getExtParams());
            } catch (Exception e) {
            }
        }
        
        // Any other search type sets no scope on the search controller.
        switch (searchParser.getSearchType()) {
        case REGION:
            searchController.setCityName(searchParser.getRegion());
            extParamsMap.put("bt", "external_input");
            break;
        case MAP_BOUND:
            searchController.setMapBound(searchParser.getMapBound());
            break;
        case CENTER_RADIUS:
            // CENTER_RADIUS sets a bound computed from center and radius, sets the radius and
            // center themselves, and records the radius as distance in the extras.
            searchController.setMapBound(EntryHelper.getBoundByRadius(searchParser.getCenter(),
                    searchParser.getRadius()));
            searchController.setSearchRadius(searchParser.getRadius());
            searchController.setCenterPoint(searchParser.getCenter());
            extParamsMap.put("distance", searchParser.getRadius());
            break;
        default:
            break;
        }
        // Written after everything else in the map, so ldata overrides any earlier entry of the
        // same name.
        if (!TextUtils.isEmpty(searchParser.getParam("param"))) {
            extParamsMap.put("ldata",
                    searchParser.getParam("param"));
        }
        searchController.setExtraParams(extParamsMap);
        searchController.setFromOpenApi(true);
        searchController.setJumpTo(searchParser.getJumpTo());

        // searchByKeyword is called only after every setter above has run.
        searchController.searchByKeyword(searchParser.getKeyword());
    }

}
