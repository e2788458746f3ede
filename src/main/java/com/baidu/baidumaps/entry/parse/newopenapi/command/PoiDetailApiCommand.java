/*
 * Opens a place detail page from an open-API URL by uid, and is usable only when that uid is
 * non-empty. execute gathers da_thirdpar, the parsed ext params and the optional param value
 * (stored as ldata) into a bundle. It then calls PoiDetailParser.searchByUid in CLEAN_MODE with
 * the uid, the name and that bundle.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.parser.PoiDetailUrlParser;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.PoiDetailParser;

import java.util.Map;

/**
 *  详情API
 * 
 */
public class PoiDetailApiCommand extends ApiCommand {
    private PoiDetailUrlParser poiDetailParser;

    public PoiDetailApiCommand(String aUrl) {
        poiDetailParser = new PoiDetailUrlParser(aUrl);
    }

    @Override
    public boolean isAvailable() {
        return !TextUtils.isEmpty(poiDetailParser.getUid());
    }

    @Override
    public void execute(final OpenApiController aController) {
        final PoiDetailParser poiUidParser = new PoiDetailParser(
                aController, EntryHelper.EntryMode.CLEAN_MODE);
        final Bundle extParams = new Bundle();
        // da_thirdpar goes in first, so an ext param with the same key overwrites it in the loop
        // below.
        if (poiDetailParser.getParam("da_thirdpar") != null) {
            extParams.putString("da_thirdpar", poiDetailParser.getParam("da_thirdpar"));
        }
        if (poiDetailParser.getExtParams().size() > 0) {
            Map<String, String> param = poiDetailParser.getExtParams();
            for (String key : param.keySet()) {
                extParams.putString(key, param.get(key));
            }
        }
        // Written after the ext params, so ldata here wins over any ext key of the same name.
        if (!TextUtils.isEmpty(poiDetailParser.getParam("param"))) {
            extParams.putString("ldata",
                    poiDetailParser.getParam("param"));
        }
        // 根据Uid进行详情检索
        poiUidParser.searchByUid(poiDetailParser.getUid(), poiDetailParser.getPoiName(),
                extParams);
    }

}
