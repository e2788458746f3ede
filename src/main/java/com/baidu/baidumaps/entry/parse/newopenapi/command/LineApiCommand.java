/*
 * Searches a line by keyword within a named city, both taken from the link parser. The search runs
 * in clean mode through the search parser. Its extra parameters mark the call source and add the
 * optional third-party parameter and any extra link parameters.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.SearchParser;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.parser.LineUrlParser;

import java.util.HashMap;

/**
 *
 * 按城市和关键字检索线路
 */
public class LineApiCommand extends ApiCommand {
    private LineUrlParser lineUrlParser;

    public LineApiCommand(String url) {
        lineUrlParser = new LineUrlParser(url);
    }

    @Override
    public boolean isAvailable() {
        // Both the keyword and the city name must be non-empty.
        return !TextUtils.isEmpty(lineUrlParser.getKeyword())
                && !TextUtils.isEmpty(lineUrlParser.getCityName());
    }

    @Override
    public void execute(final OpenApiController controller) {
        SearchParser poiSearchParser = null;
        HashMap<String, Object> extraParams = new HashMap<String, Object>();
        extraParams.put("search_start_src", "internal_invoke_openapi");
        if(lineUrlParser.getParam("da_thirdpar") != null){
            extraParams.put("da_thirdpar", lineUrlParser.getParam("da_thirdpar"));
        }
        // Extras are merged last, so they can overwrite "search_start_src" or "da_thirdpar".
        // Exceptions during the copy are ignored.
        if(lineUrlParser.getExtParams().size() > 0){
            try {
                extraParams.putAll(lineUrlParser.getExtParams());
            } catch (Exception e) {
                // ignore
            }
        }
        poiSearchParser = new SearchParser(controller, EntryHelper.EntryMode.CLEAN_MODE);
        // City name and extra parameters are set on the parser before the keyword search is
        // called.
        poiSearchParser.setCityName(lineUrlParser.getCityName());
        poiSearchParser.setExtraParams(extraParams);
        poiSearchParser.searchByKeyword(lineUrlParser.getKeyword());
    }

}
