package com.baidu.baidumaps.entry.parse.newopenapi.parser;

import android.os.Bundle;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.mapframework.app.fpstack.Page;

import java.util.Map;

/**
 * bdapp://map/gopage?page=full page class name&launch_mode=..&k=v. The other pairs are the page's
 * arguments. A page that is not a page class of the app falls back to the map page.
 */
public class PageUrlParser extends BaseUrlParser {

    public PageUrlParser(String url) {
        super(url);
    }

    public Class<? extends Page> getTargetClass() {
        return resolvePage(getParam("page"));
    }

    public EntryHelper.EntryMode getMode() {
        return EntryHelper.parseLaunchMode(getParam("launch_mode"));
    }

    /**
     * Null when the URL has no other pairs.
     */
    public Bundle getExtras() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!"page".equals(entry.getKey()) && !"launch_mode".equals(entry.getKey())) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle.isEmpty() ? null : bundle;
    }

    static Class<? extends Page> resolvePage(String className) {
        if (className != null) {
            try {
                Class<?> clazz = Class.forName(className, false, PageUrlParser.class.getClassLoader());
                if (Page.class.isAssignableFrom(clazz)) {
                    return clazz.asSubclass(Page.class);
                }
            } catch (ClassNotFoundException e) {
                // falls back to the map
            } catch (LinkageError e) {
                // falls back to the map
            }
        }
        return MapFramePage.class;
    }
}
