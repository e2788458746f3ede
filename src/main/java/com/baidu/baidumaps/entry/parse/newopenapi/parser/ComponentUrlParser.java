package com.baidu.baidumaps.entry.parse.newopenapi.parser;

import com.baidu.baidumaps.entry.EntryHelper;

/**
 * bdapp://map/component?comName=..&target=..&launch_mode=..&k=v
 */
public class ComponentUrlParser extends BaseUrlParser {

    public ComponentUrlParser(String url) {
        super(url);
    }

    /**
     * The entry mode the component opens in; clean unless the URL names another.
     */
    public EntryHelper.EntryMode getComponent() {
        String launchMode = getParam("launch_mode");
        return launchMode == null ? EntryHelper.EntryMode.CLEAN_MODE : EntryHelper.parseLaunchMode(launchMode);
    }

    /**
     * The component part of the URL: its query with comName, target and the parameters.
     */
    public String getComponentName() {
        int start = url == null ? -1 : url.indexOf('?');
        return start < 0 ? "" : url.substring(start + 1);
    }
}
