/*
 * Hands a panorama share URL to PanoShareParser and accepts every URL without a check. The raw URL
 * is stored and parsed only in execute, into a bundle and common params.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.PanoShareParser;

/**
 * 全景API
 * 
 */
public class StreetScapeApiCommand extends ApiCommand {
    private String streetScapeUrl;

    public StreetScapeApiCommand(String aUrl) {
        streetScapeUrl = aUrl;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void execute(final OpenApiController aController) {
        PanoShareParser streetScapeParser = new PanoShareParser(
                aController);
        // Both the URL bundle and the common params are derived from the same stored URL.
        streetScapeParser.parseShare(EntryHelper.parseUrlBundle(streetScapeUrl), EntryHelper.parseComParams(streetScapeUrl));

    }

}
