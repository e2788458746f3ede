/*
 * Parses search-server JSON text into the result objects with org.json's opt readers, so a missing
 * key gives 0, an empty string or null rather than an exception. Every public parser first runs
 * the text through parse, which turns empty or malformed input into null. It then checks the root
 * and the target and returns false before writing anything when either is missing. Lists on the
 * target are cleared or replaced before refilling, so a reused target keeps no entries from an
 * earlier answer. Points come from the shared point helper, which needs both coordinates.
 */
package com.baidu.platform.comapi.search;

import android.text.TextUtils;

import com.baidu.platform.comapi.basestruct.Point;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the JSON answers of the search server into the result objects the pages use. Each parser
 * returns false, and leaves the target as it can, when the text is not the answer it expects.
 * Points are given as "x" and "y" (Mercator units).
 */
public class ResultHelper {
    /**
     * Private so the class is used only through its static parsers.
     */
    private ResultHelper() {
    }

    /**
     * Returns null both for empty text and for text that is not a JSON object, so callers need
     * only one null check.
     */
    private static JSONObject parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Needs both the "x" and the "y" key; an object with only one of them gives null rather than a
     * half-filled point.
     */
    private static Point point(JSONObject obj) {
        if (obj == null || !obj.has("x") || !obj.has("y")) {
            return null;
        }
        return new Point(obj.optInt("x"), obj.optInt("y"));
    }

    /** The current city: {"current_city":{"code","name","level","x","y"}}. */
    public static boolean parseStringToCityInfoResult(String json, CityInfo info) {
        JSONObject root = parse(json);
        JSONObject city = root == null ? null : root.optJSONObject("current_city");
        if (city == null || info == null) {
            return false;
        }
        info.mCityCode = city.optInt("code");
        info.mCityName = city.optString("name");
        info.mLevel = city.optInt("level");
        info.mCityGeo = point(city);
        // The "sgeo" point sits in its own nested object; when that object is absent, point gets
        // null and mSgeo is set to null.
        info.mSgeo = point(city.optJSONObject("sgeo"));
        return true;
    }

    /** A reverse geocode: {"content":{"address","poi_desc","x","y","address_detail":{},"surround_poi":[]}}. */
    public static boolean parseStringToAddrResult(String json, AddrResult result) {
        JSONObject root = parse(json);
        JSONObject content = root == null ? null : root.optJSONObject("content");
        if (content == null || result == null) {
            return false;
        }
        result.address = content.optString("address");
        result.nearby = content.optString("poi_desc");
        Point pt = point(content);
        // The point is written only when the answer has both coordinates, so an earlier point on a
        // reused result survives an answer without one.
        if (pt != null) {
            result.setPoint(pt);
        }
        result.floorId = content.optString("floor_id");
        result.buildingId = content.optString("building_id");
        result.streetId = content.optString("street_id");
        result.pano = content.optInt("pano");
        result.indoorPano = content.optInt("indoor_pano");
        JSONObject detail = content.optJSONObject("address_detail");
        // When "address_detail" is absent, the address detail fields keep whatever they held
        // before.
        if (detail != null) {
            result.addressDetail.cityCode = detail.optInt("city_code");
            result.addressDetail.province = detail.optString("province");
            result.addressDetail.cityName = detail.optString("city");
            result.addressDetail.district = detail.optString("district");
            result.addressDetail.street = detail.optString("street");
            result.addressDetail.streetNum = detail.optString("street_number");
        }
        JSONArray pois = content.optJSONArray("surround_poi");
        // Cleared before the loop so the list reflects only this answer; entries that are not JSON
        // objects are skipped, so the list can be shorter than the array.
        result.getSurround_poi().clear();
        for (int i = 0; pois != null && i < pois.length(); i++) {
            JSONObject p = pois.optJSONObject(i);
            if (p == null) {
                continue;
            }
            AddrResult.GeoPoiInfo info = new AddrResult.GeoPoiInfo();
            info.name = p.optString("name");
            info.addr = p.optString("addr");
            info.uid = p.optString("uid");
            info.tag = p.optString("tag");
            info.pt = point(p);
            result.getSurround_poi().add(info);
        }
        return true;
    }

    /** A share link: {"url":"..."}; the result type tells what made it. */
    public static boolean parseStringToShareUrlResult(String json, ShareUrlResult result) {
        JSONObject root = parse(json);
        // A missing or empty "url" fails the whole parse and leaves mUrl and mResultType
        // untouched.
        if (root == null || result == null || TextUtils.isEmpty(root.optString("url"))) {
            return false;
        }
        result.mUrl = root.optString("url");
        // Without "result_type" the kind defaults to 500.
        result.mResultType = root.optInt("result_type", 500);
        return true;
    }

    /** The place a shared point stands for: {"content":{"name","address","x","y"}}. */
    public static boolean parseStringToPoiRGCDetailResult(String json, PoiRGCDetailResult result) {
        JSONObject root = parse(json);
        JSONObject content = root == null ? null : root.optJSONObject("content");
        if (content == null || result == null) {
            return false;
        }
        result.name = content.optString("name");
        result.address = content.optString("address");
        result.pt = point(content);
        return true;
    }

    /** Background places: {"wd","content":[{"name","uid","x","y"}]}. */
    public static boolean parseStringToPoiPKGResult(String json, PoiBKGResult result) {
        JSONObject root = parse(json);
        if (root == null || result == null) {
            return false;
        }
        result.mKeyWord = root.optString("wd");
        // The items are emptied even when "content" is missing, so such an answer still succeeds,
        // with the new keyword and no items.
        result.mItems.clear();
        JSONArray items = root.optJSONArray("content");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject p = items.optJSONObject(i);
            if (p == null) {
                continue;
            }
            PoiBKGResult.Item item = new PoiBKGResult.Item();
            item.name = p.optString("name");
            item.uid = p.optString("uid");
            item.pt = point(p);
            result.mItems.add(item);
        }
        return true;
    }

    /** A bus line: {"rtinfo_sy","content":[{"uid","name",...,"stations":[...]}]}. */
    public static boolean parseStringToBusDetailResult(String json, BusDetailResult result) {
        JSONObject root = parse(json);
        JSONArray lines = root == null ? null : root.optJSONArray("content");
        // An answer with no "content" array, or an empty one, is a failure; rtinfoSY is read only
        // after this check.
        if (lines == null || lines.length() == 0 || result == null) {
            return false;
        }
        result.rtinfoSY = root.optInt("rtinfo_sy");
        // The details are cleared, then one OneLineInfo is added for each array entry that is an
        // object; entries that are not objects are skipped without failing.
        result.getDetails().clear();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject l = lines.optJSONObject(i);
            if (l == null) {
                continue;
            }
            BusDetailResult.OneLineInfo line = new BusDetailResult.OneLineInfo();
            line.uid = l.optString("uid");
            line.name = l.optString("name");
            line.kindtype = l.optInt("kindtype");
            line.starttime = l.optString("starttime");
            line.endtime = l.optString("endtime");
            line.maxprice = l.optInt("maxprice");
            line.ismonticket = l.optInt("ismonticket") == 1;
            line.rtbusUpdateTime = l.optInt("rtbus_update_time");
            line.rtbusNu = l.optInt("rtbus_nu");
            line.setIsDisplay(l.optInt("is_display"));
            // "pair_line" is optional; without it, setPairLine is not called for this line.
            JSONObject pair = l.optJSONObject("pair_line");
            if (pair != null) {
                BusDetailResult.OneLineInfo.PairLine pairLine = new BusDetailResult.OneLineInfo.PairLine();
                pairLine.uid = pair.optString("uid");
                pairLine.name = pair.optString("name");
                pairLine.kindType = pair.optInt("kindtype");
                pairLine.startTime = pair.optString("starttime");
                pairLine.endTime = pair.optString("endtime");
                line.setPairLine(pairLine);
            }
            JSONArray stations = l.optJSONArray("stations");
            // The bounds start at the extreme ints so that the first station with a point sets
            // both the min and the max; a station without a point leaves the box unchanged.
            int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
            for (int k = 0; stations != null && k < stations.length(); k++) {
                JSONObject s = stations.optJSONObject(k);
                if (s == null) {
                    continue;
                }
                BusDetailResult.OneLineInfo.Station station = new BusDetailResult.OneLineInfo.Station();
                station.uid = s.optString("uid");
                station.name = s.optString("name");
                station.pt = point(s);
                if (station.pt != null) {
                    minX = Math.min(minX, station.pt.getIntX());
                    minY = Math.min(minY, station.pt.getIntY());
                    maxX = Math.max(maxX, station.pt.getIntX());
                    maxY = Math.max(maxY, station.pt.getIntY());
                }
                line.getStations().add(station);
            }
            // minX <= maxX holds only when at least one station had a point; otherwise pathGeo is
            // not set. Example: stations at (100, 500) and (300, 200) give mLL (100, 200) and mRu
            // (300, 500).
            if (minX <= maxX) {
                line.pathGeo = new BusDetailResult.OneLineInfo.PathGeo();
                line.pathGeo.mLL = new Point(minX, minY);
                line.pathGeo.mRu = new Point(maxX, maxY);
            }
            result.getDetails().add(line);
        }
        return true;
    }

    /** Real-time buses: {"result":{"error"},"content":{"stations":[{"uid","line":{},"next_bus":{}}]}}. */
    public static boolean parseStringToRTBusResult(String json, RTBusResult result) {
        JSONObject root = parse(json);
        if (root == null || result == null) {
            return false;
        }
        // A fresh Result and a fresh Content replace the old ones, so a reused target never mixes
        // stations from two answers.
        result.result = new RTBusResult.Result();
        JSONObject res = root.optJSONObject("result");
        // A missing "result" object is reported as error -1, while a present object without
        // "error" reads as 0.
        result.result.error = res != null ? res.optInt("error") : -1;
        result.content = new RTBusResult.Content();
        JSONObject content = root.optJSONObject("content");
        // When "content" or its "stations" is missing, the loop does not run and the parse still
        // succeeds with an empty station list.
        JSONArray stations = content == null ? null : content.optJSONArray("stations");
        for (int i = 0; stations != null && i < stations.length(); i++) {
            JSONObject s = stations.optJSONObject(i);
            if (s == null) {
                continue;
            }
            RTBusResult.Station station = new RTBusResult.Station();
            station.uid = s.optString("uid");
            JSONObject line = s.optJSONObject("line");
            if (line != null) {
                station.line.uid = line.optString("uid");
                station.line.name = line.optString("name");
            }
            JSONObject next = s.optJSONObject("next_bus");
            // remain_stops is -1 both when "next_bus" is absent and when it lacks the
            // "remain_stops" key.
            station.nextBusInfo.remain_stops = next != null ? next.optInt("remain_stops", -1) : -1;
            result.content.stations.add(station);
        }
        return true;
    }
}
