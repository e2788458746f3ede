/*
 * Opens a bus line's details from a link. The parser built from the URL supplies the line, city
 * and station identifiers. execute copies the optional third-party parameter and every extra
 * parameter into a Bundle, then passes them all to the bus push handler in clean mode.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.BusPushParser;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.parser.BRouteUrlParser;

import java.util.Map;

/**
 * 公交线路详情跳转
 *
 */
public class BRouteApiCommand extends ApiCommand{

    private BRouteUrlParser urlParser;

    public BRouteApiCommand(String url) {
        urlParser = new BRouteUrlParser(url);
    }

    @Override
    public boolean isAvailable() {
        // Whether the link is usable depends only on the parser's own validity check of the URL.
        return urlParser.isValid();
    }

    @Override
    public void execute(final OpenApiController controller) {
        Bundle b = new Bundle();
        if(urlParser.getParam("da_thirdpar") != null){
            b.putString("da_thirdpar", urlParser.getParam("da_thirdpar"));
        }
        // Extra parameters are stored as strings under their own keys. An extra keyed
        // "da_thirdpar" therefore overwrites the value stored just above.
        if(urlParser.getExtParams().size() > 0){
            Map<String, String> extParams = urlParser.getExtParams();
            for(String key : extParams.keySet()){
                b.putString(key, extParams.get(key));
            }
        }
        BusPushParser bRouteParser = new BusPushParser(controller, EntryHelper.EntryMode.CLEAN_MODE);
        bRouteParser.handleBusPush(urlParser.getLineUid(), urlParser.getCityId(), urlParser.getStationUid(), b);
    }

}
