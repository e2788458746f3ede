package com.baidu.baidumaps.entry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.WelcomeScreen;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

/**
 * Helpers of the entry flow: entry modes, entry intents, URL parsing and the current location.
 */
public class EntryHelper {

    /**
     * How the task stack is reset when an entry flow ends (see EntryController.resetTaskStack).
     */
    public enum EntryMode {
        /** the map page becomes the root under the target page */
        MAP_MODE,
        /** started by the maker's own apps; the stack is cleared and the mode is kept */
        BAIDU_MODE,
        /** the stack stays as it is */
        NORMAL_MODE,
        /** the stack is cleared */
        CLEAN_MODE,
        /** the stack stays; an empty one gets the map page as its root */
        NORMAL_MAP_MODE
    }

    private EntryHelper() {
    }

    /**
     * An intent to the app's start screen that the entry controller routes (no MAIN action).
     */
    public static Intent getEntryIntent() {
        Context context = AppContextHolder.getCachedContext();
        Intent intent = new Intent();
        intent.setClassName(context, WelcomeScreen.class.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * An entry intent that opens the page registered for a shortcut key.
     */
    public static Intent createEntryIntent(String shortcutKey, EntryMode mode, Bundle args) {
        Intent intent = getEntryIntent();
        if (args != null) {
            intent.putExtras(args);
        }
        intent.putExtra("shortcut_key", shortcutKey);
        if (mode != null) {
            intent.putExtra("launch_mode", mode.name());
        }
        return intent;
    }

    /**
     * Accepts a mode's name ("CLEAN_MODE") in any case, with or without "_MODE". Anything else
     * gives MAP_MODE.
     */
    public static EntryMode parseLaunchMode(String launchMode) {
        if (!TextUtils.isEmpty(launchMode)) {
            String name = launchMode.trim().toUpperCase();
            if (!name.endsWith("_MODE")) {
                name = name + "_MODE";
            }
            for (EntryMode mode : EntryMode.values()) {
                if (mode.name().equals(name)) {
                    return mode;
                }
            }
        }
        return EntryMode.MAP_MODE;
    }

    /**
     * Decodes %-escapes; a URL that does not decode is returned as it is.
     */
    public static String decodeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        } catch (IllegalArgumentException e) {
            return url;
        }
    }

    /**
     * Trims a share link, turns HTML-escaped ampersands back and uses http for the map hosts.
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return "";
        }
        String result = url.trim().replace("&amp;", "&");
        if (result.startsWith("https://map.baidu.com")) {
            result = "http://" + result.substring("https://".length());
        }
        return result;
    }

    /**
     * The query parameters of a URL (after the first '?', up to a '#'). A key without '=' gets an
     * empty value; a repeated key keeps its last value. Values are taken as written.
     */
    public static Map<String, String> parseUrlParams(String url) {
        Map<String, String> params = new HashMap<String, String>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        String query = url.substring(start + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(pair, "");
            } else if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    public static Bundle parseUrlBundle(String url) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : parseUrlParams(url).entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    public static ComBaseParams parseComParams(String url) {
        ComBaseParams params = new ComBaseParams();
        for (Map.Entry<String, String> entry : parseUrlParams(url).entrySet()) {
            params.putBaseParameter(entry.getKey(), entry.getValue());
        }
        return params;
    }

    /**
     * "geo:lat,lon?z=level&q=name" into lat, lon, z and q. q may hold "lat,lon(name)"; a q that is
     * only a label keeps the coordinates of the path.
     */
    public static Map<String, String> parseGeoUri(String geo) {
        Map<String, String> params = new HashMap<String, String>();
        if (TextUtils.isEmpty(geo)) {
            return params;
        }
        String body = geo.startsWith("geo:") ? geo.substring(4) : geo;
        int queryStart = body.indexOf('?');
        String coords = queryStart >= 0 ? body.substring(0, queryStart) : body;
        putCoordinates(params, coords);
        Map<String, String> query = parseUrlParams(geo);
        if (query.containsKey("z")) {
            params.put("z", query.get("z"));
        }
        String q = query.get("q");
        if (!TextUtils.isEmpty(q)) {
            q = decodeUrl(q.replace('+', ' '));
            int open = q.indexOf('(');
            if (open >= 0 && q.endsWith(")")) {
                String name = q.substring(open + 1, q.length() - 1);
                putCoordinates(params, q.substring(0, open));
                params.put("q", name);
            } else {
                params.put("q", q);
            }
        }
        return params;
    }

    private static void putCoordinates(Map<String, String> params, String coords) {
        String[] parts = coords.trim().split(",");
        if (parts.length >= 2) {
            try {
                double lat = Double.parseDouble(parts[0].trim());
                double lon = Double.parseDouble(parts[1].trim());
                params.put("lat", String.valueOf(lat));
                params.put("lon", String.valueOf(lon));
            } catch (NumberFormatException e) {
                // not coordinates: a label only
            }
        }
    }

    /**
     * A square bound of the given half-size around the center (map units are metres).
     */
    public static MapBound getBoundByRadius(Point center, int radius) {
        MapBound bound = new MapBound();
        if (center == null) {
            return bound;
        }
        bound.setLeftBottomPt(new Point(center.getDoubleX() - radius, center.getDoubleY() - radius));
        bound.setRightTopPt(new Point(center.getDoubleX() + radius, center.getDoubleY() + radius));
        return bound;
    }

    /**
     * The current location in map coordinates, or (0, 0) without a fix.
     */
    public static Point getMyLocation() {
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        if (locData == null) {
            return new Point(0, 0);
        }
        return new Point(locData.longitude, locData.latitude);
    }

    /**
     * The page at the top of the stack, or null with an empty stack.
     */
    public static String getTopPageName(OpenApiController controller) {
        HistoryRecord record = TaskManagerFactory.getTaskManager().getLatestRecord();
        return record != null ? record.pageName : null;
    }

    /**
     * Makes sure search results reach the controller, which hands them to its parsers.
     */
    public static void prepareController(OpenApiController controller) {
        if (controller instanceof Observer) {
            SearchResolver.getInstance().unRegSearchModel((Observer) controller);
            SearchResolver.getInstance().regSearchModel((Observer) controller);
        }
    }

    /**
     * A component URL or query ("comName=x&target=y&k=v") into a dispatch request: comName names
     * the component, target its page, and every pair goes on as a base parameter. Null without a
     * component name.
     */
    public static ComRequest resolveComponent(String componentUrl) {
        Map<String, String> params = parseUrlParams(componentUrl != null && componentUrl.indexOf('?') < 0
                ? "?" + componentUrl : componentUrl);
        String comName = params.get("comName");
        if (TextUtils.isEmpty(comName)) {
            return null;
        }
        ComRequest request = new DefaultComRequestFactory().newComRequest(comName, "DISPATCH");
        ComBaseParams comParams = new ComBaseParams();
        comParams.setTargetParameter(params.get("target"));
        for (Map.Entry<String, String> entry : params.entrySet()) {
            comParams.putBaseParameter(entry.getKey(), entry.getValue());
        }
        comParams.putBaseParameter("from", 1);
        request.setParams(comParams);
        return request;
    }
}
