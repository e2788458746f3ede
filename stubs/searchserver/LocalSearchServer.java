// Stand-in for the map search server: a small local HTTP server that answers the requests the
// app's searcher sends (keyword, area and forced search, place detail (a stop's with the lines
// through it), a restaurant's food card (its dishes), suggestions,
// reverse geocode, current city, bus lines by name and their detail,
// real-time buses and the stations near a position, walk/bike/bus/car route plans (bus plans by
// the strategy asked; between two cities, the trains, planes or coaches between them; a walk
// between places of one building goes indoors) (or the places an end named in part may mean),
// share links (footprint shares too) and their resolution; the
// radar's geocoder, nearby counts and stat pings; the user centre's place additions and station
// error reports) from the data file (SearchData), computing each answer from the request. start()
// points the searcher at it (SearchServerSetting); nothing else is called.
package searchserver;

import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.BusList;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.CityResult;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.Mrtl;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.Rtbl;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.entity.pb.TrafficPois;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.newsearch.SearchServerSetting;
import com.google.protobuf.micro.MessageMicro;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LocalSearchServer {
    /** Walking and cycling speeds in metres per second, used for durations. */
    static final double WALK_SPEED = 1.2;
    static final double BIKE_SPEED = 4.0;
    static final double CAR_SPEED = 10.0;
    static final double BUS_SPEED = 6.0;
    static final double SUBWAY_SPEED = 12.0;

    private static LocalSearchServer running;

    private final HttpServer server;
    private final SearchData data;
    private final String base;
    private final Map<String, String> shortLinks = new ConcurrentHashMap<>();
    /** The reports users sent to the user centre (added places, station errors), oldest first. */
    private final List<Map<String, String>> reports = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final UserCenterAnswers userCenter = new UserCenterAnswers();

    private LocalSearchServer(SearchData data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    /** Answers computed in process, for the offline engine: no socket, no share links. */
    private LocalSearchServer(SearchData data, String base) {
        this.data = data;
        this.server = null;
        this.base = base;
    }

    private static LocalSearchServer offline;

    /**
     * The offline engine's answer to a request (qt and the other params); only protobuf answers
     * are given offline, anything else is null.
     */
    public static synchronized Answer answerOffline(Map<String, String> params, int type) throws JSONException {
        if (offline == null) {
            offline = new LocalSearchServer(SearchData.get(), "");
        }
        if (params.get("qt") == null) {
            return null;
        }
        Answer a = offline.answer("/", params, type);
        return a != null && (a.error != null || a.msgs != null) ? a : null;
    }

    /** Starts the server once and points the searcher at it; returns its base address. */
    public static synchronized String start() throws IOException {
        if (running == null) {
            running = new LocalSearchServer(SearchData.get());
        }
        SearchServerSetting.setBaseUrl(running.base);
        return running.base;
    }

    public static synchronized void stop() {
        if (running != null && running.server != null) {
            running.server.stop(0);
            running = null;
        }
        SearchServerSetting.setBaseUrl(null);
    }

    /** An answer: protobuf messages, JSON text or raw bytes, or an error code. */
    public static final class Answer {
        public int resultType;
        byte[] body = new byte[0];
        public Integer error;
        public List<MessageMicro> msgs;
        String contentType;

        static Answer pb(int type, MessageMicro... msgs) {
            Answer a = new Answer();
            a.resultType = type;
            a.msgs = java.util.Arrays.asList(msgs);
            a.body = PbAnswers.frame(msgs);
            return a;
        }

        static Answer json(int type, JSONObject json) {
            Answer a = new Answer();
            a.resultType = type;
            a.body = json.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
            return a;
        }

        static Answer html(String text) {
            Answer a = new Answer();
            a.contentType = "text/html; charset=utf-8";
            a.body = ("<html><body>" + text + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
            return a;
        }

        static Answer error(int type, int code) {
            Answer a = new Answer();
            a.resultType = type;
            a.error = code;
            return a;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Answer answer;
        try {
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                q.putAll(parseQuery(new String(ex.getRequestBody().readAllBytes(), "UTF-8")));
            }
            int type = parseInt(ex.getRequestHeaders().getFirst("X-Result-Type"), -1);
            answer = answer(ex.getRequestURI().getPath(), q, type);
        } catch (Exception e) {
            answer = Answer.error(-1, 600);
        }
        if (answer == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().add("X-Result-Type", String.valueOf(answer.resultType));
        if (answer.error != null) {
            ex.getResponseHeaders().add("X-Error", String.valueOf(answer.error));
        }
        if (answer.contentType != null) {
            ex.getResponseHeaders().add("Content-Type", answer.contentType);
        }
        ex.sendResponseHeaders(200, answer.body.length == 0 ? -1 : answer.body.length);
        if (answer.body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(answer.body);
            out.close();
        }
        ex.close();
    }

    Answer answer(String path, Map<String, String> q, int type) throws JSONException {
        String qt = q.get("qt");
        if (path.endsWith("/su")) {
            return suggest(q);
        }
        if (path.endsWith("/geocoder")) {
            return geocoder(q);
        }
        if (path.endsWith(".gif")) {
            return new Answer(); // a stat ping: nothing to answer
        }
        if (path.endsWith("/poi/add")) {
            return addPlace(q);
        }
        if (path.endsWith("/erroreport/station")) {
            return stationReport(q);
        }
        if (path.contains("/user/") || path.endsWith("/integral/sign")) {
            return userCenter.answer(path, q);
        }
        if (path.startsWith("/s/")) {
            String longUrl = shortLinks.get(path);
            if (longUrl == null) {
                return Answer.error(508, 11);
            }
            return Answer.json(508, new JSONObject().put("url", longUrl).put("result_type", 508));
        }
        if (qt == null || "cs".equals(qt) || type == 500 || type == 33) {
            return share(path, q, type);
        }
        switch (qt) {
            case "s":
                return oneSearch(q, false);
            case "con":
                return oneSearch(q, true);
            case "bd2":
                return areaSearch(q);
            case "inf":
                return detail(q);
            case "carddetail":
                return cardDetail(q);
            case "rgc":
                return reverseGeocode(q);
            case "cen":
                return currentCity(q);
            case "bsl":
                return busLineDetail(q);
            case "bl":
                return busLineList(q);
            case "rtbus":
                return realTimeBus(q);
            case "rtbl":
                return nearbyStations(q, type);
            case "walkplan":
                return walkPlan(q, 31, WALK_SPEED);
            case "cycleplan":
                return walkPlan(q, 926, BIKE_SPEED);
            case "bus":
                return busPlan(q);
            case "cars":
                return carPlan(q);
            case "wplaceapi":
                return alongRoute(q);
            case "mrtl":
                return routeTraffic(q);
            case "hw":
                return hotWords(q, type);
            case "nba":
                return nearbyCounts(q);
            case "footprint":
                return footprintShare(path, q);
            default:
                return null;
        }
    }

    private SearchData.City city(String c) {
        int code = parseInt(c, -1);
        SearchData.City city = code > 0 ? data.cityByCode(code) : null;
        return city != null ? city : data.cityByName(c);
    }

    private Answer oneSearch(Map<String, String> q, boolean forced) {
        String word = q.get("wd");
        int pn = parseInt(q.get("pn"), 0);
        int rn = parseInt(q.get("rn"), 10);
        SearchData.City named = data.cityNamed(word);
        if (!forced && named != null) {
            CityResult result = new CityResult();
            result.setCurrentCity(PbAnswers.currentCity(named));
            return Answer.pb(2, result);
        }
        String c = q.get("c");
        SearchData.City city = city(c);
        if (city == null && c != null && !c.isEmpty() && parseInt(c, 1) > 0) {
            return Answer.error(11, 11); // a city the data does not hold, as an unknown place
        }
        int[] loc = SearchData.parsePoint(q.get("loc"));
        List<SearchData.Place> found = data.findLines(word, city != null ? city.code : 0);
        found.addAll(data.find(word, city != null ? city.code : 0, null,
                loc != null ? loc[0] : 0, loc != null ? loc[1] : 0, loc != null));
        if (found.isEmpty()) {
            if (!forced && city != null && !data.find(word, 0, null, 0, 0, false).isEmpty()) {
                return Answer.pb(7, PbAnswers.cityList(data, word));
            }
            return Answer.error(11, 11);
        }
        SearchData.City shown = city != null ? city : data.cityByCode(found.get(0).city);
        return Answer.pb(11, PbAnswers.poiResult(found, shown, pn, rn));
    }

    /** The places in the search area ("ar"; without it the visible map "b"), nearest first. */
    private Answer areaSearch(Map<String, String> q) {
        int[] bound = SearchData.parseBound(q.containsKey("ar") ? q.get("ar") : q.get("b"));
        int[] loc = SearchData.parsePoint(q.get("loc"));
        if (loc != null && loc[0] == 0 && loc[1] == 0) {
            loc = null; // no fix
        }
        int cx = loc != null ? loc[0] : bound != null ? (bound[0] + bound[2]) / 2 : 0;
        int cy = loc != null ? loc[1] : bound != null ? (bound[1] + bound[3]) / 2 : 0;
        List<SearchData.Place> found = data.find(q.get("wd"), 0, bound, cx, cy, true);
        if (found.isEmpty()) {
            return Answer.error(21, 11);
        }
        PoiResult result = PbAnswers.poiResult(found, data.cityAt(cx, cy), parseInt(q.get("pn"), 0),
                parseInt(q.get("rn"), 10));
        return Answer.pb(21, result);
    }

    private Answer detail(Map<String, String> q) {
        SearchData.Place p = data.placeByUid(q.get("uid"));
        if (p == null) {
            p = data.stopByUid(q.get("uid"));
        }
        if (p == null) {
            return Answer.error(6, 11);
        }
        Inf inf = PbAnswers.inf(p);
        if (p.type == 1 || p.type == 3) {
            // A stop: the lines with a station at it, each with its other direction.
            List<String> listed = new ArrayList<>();
            for (SearchData.BusLine line : data.linesAt(p.x, p.y, STOP_RADIUS)) {
                if (listed.contains(line.uid)) {
                    continue;
                }
                listed.add(line.uid);
                Inf.Content.Blinfo b = new Inf.Content.Blinfo().setUid(line.uid).setName(ends(line)).setAddr(line.name);
                SearchData.BusLine pair = line.pairUid != null ? data.lineByUid(line.pairUid) : null;
                if (pair != null) {
                    listed.add(pair.uid);
                    b.setPairUid(pair.uid).setPairName(ends(pair));
                }
                inf.getContent().addBlinfo(b);
            }
        }
        return Answer.pb(6, inf);
    }

    /**
     * A place's card (cardname "meishi": a restaurant's food card), {"status": 0, "dishes": [...]}
     * with its recommended dishes; status 1 for a place without that card.
     */
    private Answer cardDetail(Map<String, String> q) throws JSONException {
        SearchData.Place p = data.placeByUid(q.get("uid"));
        if (p == null || !"meishi".equals(q.get("cardname")) || !"cater".equals(p.dataType)) {
            return Answer.json(-1, new JSONObject().put("status", 1));
        }
        return Answer.json(-1, new JSONObject().put("status", 0).put("dishes", new JSONArray(p.dishes)));
    }

    /** How far (m) from a stop's point a line's station still is that stop. */
    private static final int STOP_RADIUS = 50;

    private Answer suggest(Map<String, String> q) {
        String word = q.get("wd");
        SearchData.City city = city(q.get("cid"));
        SusvrResponse result = new SusvrResponse();
        for (SearchData.Place p : data.find(word, city != null ? city.code : 0, null, 0, 0, false)) {
            if (result.getPoiArrayCount() >= 10) {
                break;
            }
            SusvrResponse.PoiElement e = new SusvrResponse.PoiElement();
            e.setPoiName(p.name);
            e.setSubTitle(p.addr);
            e.setUid(p.uid);
            result.addPoiArray(e);
        }
        return Answer.pb(506, result);
    }

    private Answer reverseGeocode(Map<String, String> q) throws JSONException {
        int x = (int) Double.parseDouble(q.get("x"));
        int y = (int) Double.parseDouble(q.get("y"));
        SearchData.City city = data.cityAt(x, y);
        JSONObject content = new JSONObject().put("x", x).put("y", y);
        SearchData.Place nearest = null;
        double best = Double.MAX_VALUE;
        JSONArray around = new JSONArray();
        for (SearchData.Place p : data.places) {
            double d = SearchData.distance(p.x, p.y, x, y);
            if (d < best) {
                best = d;
                nearest = p;
            }
            if (d <= 1000) {
                around.put(new JSONObject().put("name", p.name).put("addr", p.addr).put("uid", p.uid)
                        .put("tag", p.tag).put("x", p.x).put("y", p.y));
            }
        }
        String cityName = city != null ? city.name : "";
        String street = nearest != null && best <= 1000 ? nearest.addr : "";
        // the district of the city's place nearest to the point
        SearchData.Place inDistrict = null;
        for (SearchData.Place p : data.places) {
            if (city != null && p.city == city.code && (inDistrict == null
                    || SearchData.distance(p.x, p.y, x, y) < SearchData.distance(inDistrict.x, inDistrict.y, x, y))) {
                inDistrict = p;
            }
        }
        content.put("address", cityName + street);
        content.put("poi_desc", nearest != null && best <= 1000 ? nearest.name + "附近" : "");
        content.put("address_detail", new JSONObject().put("city_code", city != null ? city.code : 0)
                .put("province", city != null ? city.province : "").put("city", cityName)
                .put("district", inDistrict != null ? inDistrict.district : "").put("street", street));
        content.put("surround_poi", around);
        return Answer.json(44, new JSONObject().put("content", content));
    }

    private Answer currentCity(Map<String, String> q) throws JSONException {
        int[] b = SearchData.parseBound(q.get("b"));
        SearchData.City city = b == null ? null : data.cityAt((b[0] + b[2]) / 2, (b[1] + b[3]) / 2);
        if (city == null) {
            return Answer.error(4, 11);
        }
        return Answer.json(4, new JSONObject().put("current_city", new JSONObject().put("code", city.code)
                .put("name", city.name).put("level", city.level).put("x", city.x).put("y", city.y)));
    }

    private JSONObject lineJson(SearchData.BusLine line) throws JSONException {
        JSONArray stations = new JSONArray();
        for (SearchData.Station s : line.stations) {
            stations.put(new JSONObject().put("uid", s.uid).put("name", s.name).put("x", s.x).put("y", s.y));
        }
        // The full name, as the line pages split it: "name(first-last)".
        JSONObject json = new JSONObject().put("uid", line.uid).put("name", line.name + "(" + ends(line) + ")")
                .put("kindtype", line.kindtype).put("starttime", line.startTime).put("endtime", line.endTime)
                .put("maxprice", line.price).put("rtbus_update_time", RTBUS_UPDATE_SECONDS).put("stations", stations);
        SearchData.BusLine pair = line.pairUid != null ? data.lineByUid(line.pairUid) : null;
        if (pair != null) {
            json.put("pair_line", new JSONObject().put("uid", pair.uid).put("name", pair.name)
                    .put("kindtype", pair.kindtype).put("starttime", pair.startTime).put("endtime", pair.endTime));
        }
        return json;
    }

    /** How often (s) the line's real-time buses are worth asking again. */
    private static final int RTBUS_UPDATE_SECONDS = 30;

    private static String ends(SearchData.BusLine line) {
        return line.stations.isEmpty() ? "" : line.stations.get(0).name + "-"
                + line.stations.get(line.stations.size() - 1).name;
    }

    private Answer busLineDetail(Map<String, String> q) throws JSONException {
        SearchData.BusLine line = data.lineByUid(q.get("uid"));
        if (line == null) {
            return Answer.error(18, 11);
        }
        return Answer.json(18, new JSONObject().put("rtinfo_sy", 0)
                .put("content", new JSONArray().put(lineJson(line))));
    }

    /** One page (pn, rn) of the city's lines whose name holds "word". */
    private Answer busLineList(Map<String, String> q) {
        SearchData.City city = city(q.get("city"));
        List<SearchData.Place> found = data.findLines(q.get("word"), city != null ? city.code : 0);
        int rn = Math.max(1, parseInt(q.get("rn"), 10));
        int from = Math.max(0, parseInt(q.get("pn"), 0)) * rn;
        if (from >= found.size()) {
            return Answer.error(15, 11);
        }
        BusList result = new BusList();
        for (SearchData.Place line : found.subList(from, Math.min(found.size(), from + rn))) {
            result.addContents(new BusList.Contents().setName(line.name).setUid(line.uid));
        }
        return Answer.pb(15, result);
    }

    /**
     * The next bus of a line at a station, counted from the line's first station: a bus leaves
     * the first station every 10 minutes, so the stops left are the station's index modulo 3.
     */
    private Answer realTimeBus(Map<String, String> q) throws JSONException {
        SearchData.BusLine line = data.lineByUid(q.get("lineid"));
        if (line == null) {
            return Answer.json(49, new JSONObject().put("result", new JSONObject().put("error", -1)));
        }
        JSONArray stations = new JSONArray();
        for (int i = 0; i < line.stations.size(); i++) {
            SearchData.Station s = line.stations.get(i);
            String wanted = q.get("stationid");
            if (wanted != null && !wanted.isEmpty() && !wanted.equals(s.uid)) {
                continue;
            }
            stations.put(new JSONObject().put("uid", s.uid)
                    .put("line", new JSONObject().put("uid", line.uid).put("name", line.name))
                    .put("next_bus", new JSONObject().put("remain_stops", i % 3)));
        }
        return Answer.json(49, new JSONObject().put("result", new JSONObject().put("error", 0))
                .put("content", new JSONObject().put("stations", stations)));
    }

    /** How far (m) from the position a station still counts as near. */
    private static final int NEARBY_STATION_RADIUS = 1000;

    /**
     * The stations of city c near the position pos ([{"x":..,"y":..}]), nearest first, each with
     * the lines stopping there: the end each runs to and its next bus by realTimeBus's rule.
     */
    private Answer nearbyStations(Map<String, String> q, int type) throws JSONException {
        Rtbl.Content content = new Rtbl.Content();
        JSONArray pos = new JSONArray(q.containsKey("pos") ? q.get("pos") : "[]");
        JSONObject at = pos.optJSONObject(0);
        int city = parseInt(q.get("c"), 0);
        Map<String, Rtbl.Content.Stations> byUid = new java.util.LinkedHashMap<>();
        for (SearchData.BusLine line : at != null ? data.lines : new ArrayList<SearchData.BusLine>()) {
            for (int i = 0; line.city == city && i < line.stations.size(); i++) {
                SearchData.Station s = line.stations.get(i);
                int dist = (int) Math.round(SearchData.distance((int) at.optDouble("x"), (int) at.optDouble("y"), s.x, s.y));
                if (dist > NEARBY_STATION_RADIUS) {
                    continue;
                }
                if (!byUid.containsKey(s.uid)) {
                    byUid.put(s.uid, new Rtbl.Content.Stations().setName(s.name).setUid(s.uid).setDistance(dist));
                }
                byUid.get(s.uid).addLines(new Rtbl.Content.Stations.Lines().setName(line.name).setUid(line.uid)
                        .setDirection(line.stations.get(line.stations.size() - 1).name).setRemainStops(i % 3));
            }
        }
        List<Rtbl.Content.Stations> near = new ArrayList<>(byUid.values());
        java.util.Collections.sort(near, new java.util.Comparator<Rtbl.Content.Stations>() {
            @Override
            public int compare(Rtbl.Content.Stations a, Rtbl.Content.Stations b) {
                return Integer.compare(a.getDistance(), b.getDistance());
            }
        });
        for (Rtbl.Content.Stations station : near) {
            content.addStations(station);
        }
        return Answer.pb(type, new Rtbl().setContent(content));
    }

    /** A route node: its point, or the place or city its name means; null when unknown. */
    int[] node(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject n = new JSONObject(json);
            if (n.has("x") && n.has("y")) {
                return new int[]{n.getInt("x"), n.getInt("y")};
            }
            String name = n.optString("name");
            for (SearchData.Place p : data.places) {
                if (p.name.equals(name)) {
                    return new int[]{p.x, p.y};
                }
            }
            SearchData.City city = data.cityByName(name);
            return city != null ? new int[]{city.x, city.y} : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The place a route node names (its uid, else its name), or null. */
    private SearchData.Place place(String json) {
        try {
            JSONObject n = new JSONObject(json);
            SearchData.Place p = data.placeByUid(n.optString("uid"));
            for (int i = 0; p == null && i < data.places.size(); i++) {
                p = data.places.get(i).name.equals(n.optString("name")) ? data.places.get(i) : null;
            }
            return p;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A route plan whose ends name no one place: for each end node() cannot place, the places of
     * its city ("sc", "ec", else "c") its name may mean (type 23), for the route page to pick
     * from; error 11 (of the plan's type) when an end means no place.
     */
    private Answer addrList(Map<String, String> q, int type) {
        TrafficPois pois = new TrafficPois();
        for (String end : new String[]{"sn", "en"}) {
            if (node(q.get(end)) != null) {
                continue;
            }
            String c = q.get("sn".equals(end) ? "sc" : "ec");
            SearchData.City city = city(c != null ? c : q.get("c"));
            List<SearchData.Place> found = data.find(name(q.get(end)), city != null ? city.code : 0, null, 0, 0, false);
            if (found.isEmpty()) {
                return Answer.error(type, 11);
            }
            for (SearchData.Place p : found) {
                TrafficPois.Points point = new TrafficPois.Points()
                        .setName(p.name).setAddr(p.addr).setUid(p.uid).setGeo(PbAnswers.geo(p.x, p.y));
                if ("sn".equals(end)) {
                    pois.addStartPoints(point).setStCityCode(p.city);
                } else {
                    pois.addEndPoints(point).setEnCityCode(p.city);
                }
            }
        }
        return Answer.pb(23, pois);
    }

    private static String name(String json) {
        try {
            return json == null ? "" : new JSONObject(json).optString("name");
        } catch (JSONException e) {
            return "";
        }
    }

    private Answer walkPlan(Map<String, String> q, int type, double speed) {
        int[] s = node(q.get("sn"));
        int[] e = node(q.get("en"));
        if (s == null || e == null) {
            return addrList(q, type);
        }
        SearchData.Place from = place(q.get("sn"));
        SearchData.Place to = place(q.get("en"));
        if (type == 31 && from != null && to != null && from.building != null && from.building.equals(to.building)
                && indoor.Buildings.byId(from.building) != null) {
            return indoorRoute(from, to, indoor.Buildings.byId(from.building));
        }
        WalkPlan plan = new WalkPlan();
        WalkPlan.Option option = new WalkPlan.Option();
        WalkPlan.Option.Start start = new WalkPlan.Option.Start();
        start.addSpt(s[0]).addSpt(s[1]).setWd(name(q.get("sn")));
        WalkPlan.Option.End end = new WalkPlan.Option.End();
        end.addSpt(e[0]).addSpt(e[1]).setWd(name(q.get("en")));
        option.setStart(start).addEnd(end);
        SearchData.City sc = data.cityAt(s[0], s[1]);
        SearchData.City ec = data.cityAt(e[0], e[1]);
        option.setStartCity(new WalkPlan.Option.StartCity().setCode(sc != null ? sc.code : 0));
        option.addEndCity(new WalkPlan.Option.EndCity().setCode(ec != null ? ec.code : 0));
        plan.setOption(option);
        // along the roads, as a car plan goes
        plan.addRoutes(new WalkPlan.Routes().addLegs(
                new CarRoutePlanner(data).walk(s, e, speed, type == 31 ? "步行" : "骑行")));
        return Answer.pb(type, plan);
    }

    /** How high (m) a floor is, and how long (s) the escalator takes up or down one. */
    private static final int FLOOR_HEIGHT = 5;
    private static final int FLOOR_SECONDS = 30;

    /**
     * The walk between two places of one building (result 51): across the floor from the first
     * to the escalator, by escalator to the second's floor, across to it; a floor counts its
     * height in the length and the escalator's time in the duration.
     */
    private static Answer indoorRoute(SearchData.Place from, SearchData.Place to, indoor.Buildings.Building building) {
        List<String> floors = java.util.Arrays.asList(building.floors);
        int climbed = Math.abs(floors.indexOf(to.floor) - floors.indexOf(from.floor));
        int flat = (int) Math.round(SearchData.distance(from.x, from.y, to.x, to.y));
        com.baidu.entity.pb.IndoorNavi route = new com.baidu.entity.pb.IndoorNavi()
                .setOption(new com.baidu.entity.pb.IndoorNavi.Option().setError(0))
                .setDistance(flat + climbed * FLOOR_HEIGHT)
                .setDuration((int) Math.round(flat / WALK_SPEED) + climbed * FLOOR_SECONDS)
                .addSteps("从" + from.floor + "层" + from.name + "出发");
        if (climbed > 0) {
            route.addSteps("乘扶梯到" + to.floor + "层");
        }
        route.addSteps("步行" + flat + "米到" + to.name);
        return Answer.pb(51, route);
    }

    /** Extra seconds a change of line counts for in a recommended plan. */
    private static final int CHANGE_PENALTY = 300;
    /** How far (m) a change between two lines may walk. */
    private static final int CHANGE_RADIUS = 500;

    /** One ride of a bus plan: the line, boarded at station "from" and left at "to". */
    private static final class Ride {
        final SearchData.BusLine line;
        final int from;
        final int to;

        Ride(SearchData.BusLine line, int from, int to) {
            this.line = line;
            this.from = from;
            this.to = to;
        }

        SearchData.Station board() {
            return line.stations.get(from);
        }

        SearchData.Station alight() {
            return line.stations.get(to);
        }

        int distance() {
            int d = 0;
            for (int i = from; i < to; i++) {
                d += (int) Math.round(SearchData.distance(line.stations.get(i).x, line.stations.get(i).y,
                        line.stations.get(i + 1).x, line.stations.get(i + 1).y));
            }
            return d;
        }
    }

    /** A bus plan: its rides in order and the walks before, between and after them. */
    private static final class Trip {
        final List<Ride> rides = new ArrayList<>();
        final List<Integer> walks = new ArrayList<>();
        int walk;
        int duration;
        boolean subway;

        Trip(int[] s, int[] e, Ride... rides) {
            int[] at = s;
            for (Ride ride : rides) {
                add(at, ride.board());
                this.rides.add(ride);
                subway |= ride.line.kindtype == 1;
                duration += (int) Math.round(ride.distance() / (ride.line.kindtype == 1 ? SUBWAY_SPEED : BUS_SPEED));
                at = new int[]{ride.alight().x, ride.alight().y};
            }
            add(at, e);
        }

        private void add(int[] from, SearchData.Station to) {
            add(from, new int[]{to.x, to.y});
        }

        private void add(int[] from, int[] to) {
            int w = (int) Math.round(SearchData.distance(from[0], from[1], to[0], to[1]));
            walks.add(w);
            walk += w;
            duration += (int) Math.round(w / WALK_SPEED);
        }

        int changes() {
            return rides.size() - 1;
        }

        /** Recommended: the time, the walking counted once more, and a penalty a change. */
        int cost() {
            return duration + (int) Math.round(walk / WALK_SPEED) + CHANGE_PENALTY * changes();
        }

        boolean worseThan(Trip t) {
            return changes() >= t.changes() && walk >= t.walk && duration >= t.duration;
        }
    }

    /**
     * The plans riding one line, or two with a short walk between, from the stations nearest the
     * ends, ordered by the strategy "sy" (0 recommended, 1 less time, 2 fewer changes, 3 less
     * walking, 4 no subway, 5 subway first); a plan no better than another in changes, walking and
     * time is left out. Ends in two cities get the plans between the cities.
     */
    private Answer busPlan(Map<String, String> q) {
        int[] s = node(q.get("sn"));
        int[] e = node(q.get("en"));
        if (s == null || e == null) {
            return addrList(q, 14);
        }
        SearchData.City sc = data.cityAt(s[0], s[1]);
        SearchData.City ec = data.cityAt(e[0], e[1]);
        if (sc != null && ec != null && sc != ec) {
            return crossCityPlan(q, s, e, sc, ec);
        }
        final int sy = parseInt(q.get("sy"), 0);
        double direct = SearchData.distance(s[0], s[1], e[0], e[1]);
        List<Trip> trips = new ArrayList<>();
        for (SearchData.BusLine a : data.lines) {
            Trip best = null;
            for (int i = 0; i < a.stations.size(); i++) {
                for (int k = i + 1; k < a.stations.size(); k++) {
                    Trip one = new Trip(s, e, new Ride(a, i, k));
                    best = best == null || one.walk < best.walk ? one : best;
                    for (SearchData.BusLine b : data.lines) {
                        for (int m = 0; !b.name.equals(a.name) && m < b.stations.size(); m++) {
                            if (SearchData.distance(a.stations.get(k).x, a.stations.get(k).y,
                                    b.stations.get(m).x, b.stations.get(m).y) > CHANGE_RADIUS) {
                                continue;
                            }
                            for (int n = m + 1; n < b.stations.size(); n++) {
                                Trip two = new Trip(s, e, new Ride(a, i, k), new Ride(b, m, n));
                                if (two.walk < direct) {
                                    trips.add(two);
                                }
                            }
                        }
                    }
                }
            }
            if (best != null && best.walk < direct) {
                trips.add(best);
            }
        }
        boolean anyPlan = !trips.isEmpty();
        trips.removeIf(t -> sy == 4 && t.subway);
        if (trips.isEmpty()) {
            return Answer.error(14, anyPlan ? 11 : 14); // 14: too close, walking is better
        }
        trips.sort((a, b) -> {
            int c = sy == 1 ? Integer.compare(a.duration, b.duration)
                    : sy == 2 ? Integer.compare(a.changes(), b.changes())
                    : sy == 3 ? Integer.compare(a.walk, b.walk)
                    : sy == 5 ? Boolean.compare(b.subway, a.subway) : 0;
            return c != 0 ? c : Integer.compare(a.cost(), b.cost());
        });
        List<Trip> plans = new ArrayList<>();
        for (Trip t : trips) {
            boolean worse = false;
            for (Trip kept : plans) {
                worse |= t.worseThan(kept);
            }
            if (!worse) {
                plans.add(t);
            }
        }
        Bus bus = new Bus();
        boolean citySubway = false;
        for (SearchData.BusLine line : data.lines) {
            citySubway |= line.kindtype == 1 && sc != null && line.city == sc.code;
        }
        for (Trip trip : plans) {
            bus.addRoutes(new Bus.Routes().addLegs(busLeg(trip)));
        }
        Bus.Option option = new Bus.Option();
        option.setStart(new Bus.Option.Start().addSpt(s[0]).addSpt(s[1]).setWd(name(q.get("sn"))));
        option.setEnd(new Bus.Option.End().addSpt(e[0]).addSpt(e[1]).setWd(name(q.get("en"))));
        option.setTotal(plans.size()).setSy(sy);
        bus.setOption(option);
        bus.setCurrentCity(PbAnswers.currentCity(sc).setSupSubway(citySubway));
        return Answer.pb(14, bus);
    }

    /** A plan's steps: the walk to each ride, the ride (with the stops passed), the walk to the end. */
    private static Bus.Routes.Legs busLeg(Trip trip) {
        Bus.Routes.Legs leg = new Bus.Routes.Legs();
        int distance = 0;
        for (int r = 0; r < trip.rides.size(); r++) {
            Ride ride = trip.rides.get(r);
            SearchData.BusLine line = ride.line;
            int walk = trip.walks.get(r);
            leg.addSteps(busStep(5, walk, "步行" + walk + "米到" + ride.board().name, null));
            Bus.Routes.Legs.Steps.Step.Vehicle vehicle = new Bus.Routes.Legs.Steps.Step.Vehicle();
            vehicle.setName(line.name).setUid(line.uid).setStartName(ride.board().name).setEndName(ride.alight().name)
                    .setStartUid(ride.board().uid).setEndUid(ride.alight().uid).setStartTime(line.startTime)
                    .setEndTime(line.endTime).setType(line.kindtype);
            Bus.Routes.Legs.Steps ridden = busStep(3, ride.distance(), "乘坐" + line.name + "到" + ride.alight().name, vehicle);
            ridden.getStep(0).addSpath(ride.board().x).addSpath(ride.board().y)
                    .addSpath(ride.alight().x).addSpath(ride.alight().y); // the ride's ends
            for (int i = ride.from + 1; i < ride.to; i++) {
                ridden.getStep(0).addLineStops(line.stations.get(i).name); // the stops passed
            }
            leg.addSteps(ridden);
            leg.addLinePrice(new Bus.Routes.Legs.LinePrice().setLinePrice(line.price).setLineType(line.kindtype));
            distance += walk + ride.distance();
        }
        int walk2 = trip.walks.get(trip.rides.size());
        leg.addSteps(busStep(5, walk2, "步行" + walk2 + "米到终点", null));
        leg.setDistance(distance + walk2);
        leg.setDuration(trip.duration);
        return leg;
    }

    /** Speeds (m/s) of the runs between cities by type: train, plane, coach. */
    static final double[] INTERCITY_SPEEDS = {70.0, 200.0, 25.0};
    /** The step type of a run by its type: train 1, plane 2, coach 6 (5 is a walk, 4 a drive). */
    private static final int[] INTERCITY_STEPS = {1, 2, 6};

    /**
     * A bus request whose ends lie in two cities (result 48): for each departure of the runs of
     * the type asked ("cbty": 0 train, 1 plane, 2 coach) between the cities, either way, a plan
     * driving (taxi) to the station it leaves from, riding it, and driving on to the end; error
     * 11 when no such run goes between them.
     */
    private Answer crossCityPlan(Map<String, String> q, int[] s, int[] e, SearchData.City sc, SearchData.City ec) {
        int type = parseInt(q.get("cbty"), 0);
        Bus bus = new Bus();
        for (SearchData.Intercity run : data.intercity) {
            boolean forth = run.from == sc.code && run.to == ec.code;
            if (run.type != type || !forth && !(run.from == ec.code && run.to == sc.code)) {
                continue;
            }
            SearchData.Station from = forth ? run.depart : run.arrive;
            SearchData.Station to = forth ? run.arrive : run.depart;
            int drive1 = (int) Math.round(SearchData.distance(s[0], s[1], from.x, from.y));
            int ride = (int) Math.round(SearchData.distance(from.x, from.y, to.x, to.y));
            int drive2 = (int) Math.round(SearchData.distance(to.x, to.y, e[0], e[1]));
            int rideTime = (int) Math.round(ride / INTERCITY_SPEEDS[type]);
            for (String time : run.times) {
                String[] hm = time.split(":");
                int arrive = (Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]) + rideTime / 60) % (24 * 60);
                Bus.Routes.Legs leg = new Bus.Routes.Legs();
                leg.addSteps(busStep(4, drive1, String.format(java.util.Locale.US, "驾车%.1f公里到%s", drive1 / 1000.0, from.name), null));
                Bus.Routes.Legs.Steps.Step.Vehicle vehicle = new Bus.Routes.Legs.Steps.Step.Vehicle()
                        .setName(run.name).setStartName(from.name).setEndName(to.name).setStartUid(from.uid)
                        .setEndUid(to.uid).setStartTime(time).setType(INTERCITY_STEPS[type])
                        .setEndTime(String.format(java.util.Locale.US, "%02d:%02d", arrive / 60, arrive % 60));
                leg.addSteps(busStep(INTERCITY_STEPS[type], ride, time + "乘坐" + run.name + "到" + to.name, vehicle));
                leg.addSteps(busStep(4, drive2, String.format(java.util.Locale.US, "驾车%.1f公里到终点", drive2 / 1000.0), null));
                leg.setDistance(drive1 + ride + drive2);
                leg.setDuration((int) Math.round((drive1 + drive2) / CAR_SPEED) + rideTime);
                leg.addLinePrice(new Bus.Routes.Legs.LinePrice().setLinePrice(run.price).setLineType(INTERCITY_STEPS[type]));
                bus.addRoutes(new Bus.Routes().addLegs(leg));
            }
        }
        if (bus.getRoutesCount() == 0) {
            return Answer.error(48, 11);
        }
        Bus.Option option = new Bus.Option();
        option.setStart(new Bus.Option.Start().addSpt(s[0]).addSpt(s[1]).setWd(name(q.get("sn"))));
        option.setEnd(new Bus.Option.End().addSpt(e[0]).addSpt(e[1]).setWd(name(q.get("en"))));
        option.setTotal(bus.getRoutesCount()).setCty(type).setInterCity(1);
        bus.setOption(option);
        bus.setCurrentCity(PbAnswers.currentCity(sc));
        return Answer.pb(48, bus);
    }

    private static Bus.Routes.Legs.Steps busStep(int type, int distance, String text,
            Bus.Routes.Legs.Steps.Step.Vehicle vehicle) {
        Bus.Routes.Legs.Steps.Step step = new Bus.Routes.Legs.Steps.Step();
        step.setType(type).setDistance(distance).setInstructions(text);
        if (vehicle != null) {
            step.setVehicle(vehicle);
        }
        return new Bus.Routes.Legs.Steps().addStep(step);
    }

    private Answer carPlan(Map<String, String> q) throws JSONException {
        int[] s = node(q.get("sn"));
        int[] e = node(q.get("en"));
        if (s == null || e == null) {
            return addrList(q, 801);
        }
        Cars cars = new Cars();
        Cars.Option option = new Cars.Option();
        // the user's preference bits ("prefer": 2 highway first, 4 no highway, 8 less toll, 16 avoid
        // congestion) decide the plan; without them the strategy "sy"
        int prefer = parseInt(q.get("prefer"), 0);
        option.setPrefer(prefer);
        option.setStart(new Cars.Option.Start().addSpt(s[0]).addSpt(s[1]));
        // the via points ("wp") planned through come before the end, the list's last entry
        List<int[]> via = via(q);
        for (int[] stop : via) {
            option.addEnd(new Cars.Option.End().addSpt(stop[0]).addSpt(stop[1]));
        }
        option.addEnd(new Cars.Option.End().setBwanda(0).addSpt(e[0]).addSpt(e[1]));
        cars.setOption(option);
        int strategy = (prefer & 16) != 0 ? CarRoutePlanner.LESS_BLOCK : (prefer & 12) != 0 ? CarRoutePlanner.LESS_HIGHWAY
                : (prefer & 2) != 0 ? CarRoutePlanner.LESS_TIME : parseInt(q.get("sy"), CarRoutePlanner.LESS_TIME);
        cars.addRoutes(new CarRoutePlanner(data).plan(s, via, e, strategy));
        return Answer.pb(801, cars);
    }

    /** The via points of a route request ("wp", a list of nodes). */
    private List<int[]> via(Map<String, String> q) throws JSONException {
        List<int[]> via = new ArrayList<>();
        JSONArray wp = new JSONArray(q.containsKey("wp") ? q.get("wp") : "[]");
        for (int i = 0; i < wp.length(); i++) {
            int[] stop = node(wp.optString(i));
            if (stop != null) {
                via.add(stop);
            }
        }
        return via;
    }

    /**
     * Places matching "word" within "range" metres of the way a plan takes from sn through the
     * via points "wp" to en: 923 for a walk (wroutesearch, the walk's least way), 927 otherwise
     * (the car's least time).
     */
    private Answer alongRoute(Map<String, String> q) throws JSONException {
        int type = "wroutesearch".equals(q.get("action")) ? 923 : 927;
        int[] s = node(q.get("sn"));
        int[] e = node(q.get("en"));
        if (s == null || e == null) {
            return Answer.error(type, 11);
        }
        List<SearchData.Place> found = new CarRoutePlanner(data).along(q.get("word"), s, via(q), e,
                type == 923 ? CarRoutePlanner.LESS_WAY : CarRoutePlanner.LESS_TIME, parseInt(q.get("range"), 1000));
        if (found.isEmpty()) {
            return Answer.error(type, 11);
        }
        return Answer.pb(type, PbAnswers.poiResult(found, data.cityAt(s[0], s[1]), parseInt(q.get("pn"), 0),
                parseInt(q.get("rn"), 10)));
    }

    /** Ground metres from the point to the segment a-b. */
    static double distanceToSegment(int px, int py, int[] a, int[] b) {
        double[] c = nearestOnSegment(px, py, a, b);
        return Math.sqrt((px - c[0]) * (px - c[0]) + (py - c[1]) * (py - c[1])) * SearchData.groundScale(py);
    }

    /** The point of the segment a-b nearest the point, in map units. */
    static double[] nearestOnSegment(int px, int py, int[] a, int[] b) {
        double dx = b[0] - a[0];
        double dy = b[1] - a[1];
        double len2 = dx * dx + dy * dy;
        double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((px - a[0]) * dx + (py - a[1]) * dy) / len2));
        return new double[]{a[0] + t * dx, a[1] + t * dy};
    }

    /** Distance and driving time of each saved route in "ods" (a list of {sn, en, label}). */
    private Answer routeTraffic(Map<String, String> q) throws JSONException {
        JSONArray ods = new JSONArray(q.containsKey("ods") ? q.get("ods") : "[]");
        Mrtl mrtl = new Mrtl();
        for (int i = 0; i < ods.length(); i++) {
            JSONObject od = ods.optJSONObject(i);
            Mrtl.Content content = new Mrtl.Content();
            content.setLabel(od != null ? od.optString("label") : "");
            int[] s = od != null && od.has("sn") ? node(od.getJSONObject("sn").toString()) : null;
            int[] e = od != null && od.has("en") ? node(od.getJSONObject("en").toString()) : null;
            if (s == null || e == null) {
                content.setRetCode(11);
            } else {
                int dist = (int) Math.round(SearchData.distance(s[0], s[1], e[0], e[1]));
                content.setRetCode(0);
                content.setRoute(new Mrtl.Content.Route().setDistance(dist)
                        .setDuration((int) Math.round(dist / CAR_SPEED)));
            }
            mrtl.addContent(content);
        }
        return Answer.pb(808, mrtl);
    }

    /**
     * The words people look for in a city: the tag words of its places, most frequent first;
     * the two most frequent are the primary (hot) ones.
     */
    private Answer hotWords(Map<String, String> q, int type) throws JSONException {
        int city = parseInt(q.get("city"), 0);
        Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        for (SearchData.Place p : data.places) {
            if (p.city != city || p.tag == null) {
                continue;
            }
            for (String w : p.tag.split(" ")) {
                if (!w.isEmpty()) {
                    counts.merge(w, 1, Integer::sum);
                }
            }
        }
        List<String> words = new ArrayList<>(counts.keySet());
        words.sort((a, b) -> counts.get(b) - counts.get(a));
        JSONArray primary = new JSONArray();
        JSONArray normal = new JSONArray();
        for (int i = 0; i < words.size(); i++) {
            if (i < 2) {
                primary.put(new JSONObject().put("word", words.get(i)).put("hot", 1));
            } else {
                normal.put(words.get(i));
            }
        }
        return Answer.json(type, new JSONObject().put("city", city).put("primary", primary).put("normal", normal));
    }

    /** The city at "location" (latitude,longitude in degrees), as the radar's geocoder answers it. */
    private Answer geocoder(Map<String, String> q) throws JSONException {
        String[] ll = String.valueOf(q.get("location")).split(",");
        double lat = Double.parseDouble(ll[0]);
        double lon = Double.parseDouble(ll[1]);
        int x = (int) LocationManager.lonToMercatorX(lon);
        int y = (int) LocationManager.latToMercatorY(lat);
        SearchData.City city = data.cityAt(x, y);
        JSONObject result = new JSONObject().put("location", new JSONObject().put("lat", lat).put("lng", lon));
        if (city != null) {
            result.put("cityCode", String.valueOf(city.code))
                    .put("addressComponent", new JSONObject().put("city", city.name));
        }
        return Answer.json(-1, new JSONObject().put("status", city != null ? "OK" : "NO_CITY").put("result", result));
    }

    /** For each word of "wd" ("$$" between words), how many places lie within r metres of (nb_x, nb_y). */
    private Answer nearbyCounts(Map<String, String> q) throws JSONException {
        int x = parseInt(q.get("nb_x"), 0);
        int y = parseInt(q.get("nb_y"), 0);
        int r = parseInt(q.get("r"), 500);
        JSONArray counts = new JSONArray();
        for (String word : String.valueOf(q.get("wd")).split("\\$\\$")) {
            int total = 0;
            for (SearchData.Place p : data.find(word, parseInt(q.get("c"), 0), null, 0, 0, false)) {
                if (SearchData.distance(p.x, p.y, x, y) <= r) {
                    total++;
                }
            }
            counts.put(new JSONObject().put("return_query", word).put("total", total));
        }
        return Answer.json(-1, new JSONObject().put("result", new JSONObject().put("result_array", counts)));
    }

    /** A place a user adds: kept when it has a name, category and address (errno 0), else errno 1. */
    private Answer addPlace(Map<String, String> q) throws JSONException {
        for (String key : new String[]{"name", "category", "address"}) {
            if (q.get(key) == null || q.get(key).trim().isEmpty()) {
                return Answer.json(-1, new JSONObject().put("errno", 1).put("errmsg", key + " missing"));
            }
        }
        reports.add(q);
        return Answer.json(-1, new JSONObject().put("errno", 0));
    }

    /**
     * The error report page of a station: without a description, the form for the station that
     * uid names; with one (the form sent), the report is kept.
     */
    private Answer stationReport(Map<String, String> q) {
        SearchData.Place place = data.placeByUid(q.get("uid"));
        String name = place != null ? place.name : null;
        for (SearchData.BusLine line : data.lines) {
            for (SearchData.Station s : line.stations) {
                if (s.uid.equals(q.get("uid"))) {
                    name = s.name;
                }
            }
        }
        if (name == null) {
            return Answer.html("没有这个站点");
        }
        if (q.get("desc") != null) {
            reports.add(q);
            return Answer.html("提交成功，感谢您的反馈");
        }
        String html = android.text.Html.escapeHtml(name);
        return Answer.html("<form method=\"post\"><p>" + html + "</p><input type=\"hidden\" name=\"uid\" value=\""
                + android.text.Html.escapeHtml(q.get("uid")) + "\"><textarea name=\"desc\"></textarea>"
                + "<input type=\"submit\" value=\"提交\"></form>");
    }

    /** A footprint share (type=create): a TrackShare whose url is a short link of the request. */
    private Answer footprintShare(String path, Map<String, String> q) {
        if (!"create".equals(q.get("type")) || q.get("keys") == null) {
            return Answer.error(0, 11);
        }
        return Answer.pb(0, new com.baidu.entity.pb.TrackShare().setUrl(shortLink(path, q)));
    }

    /** A short link for whatever the request asks to share; resolving it gives the request back. */
    private Answer share(String path, Map<String, String> q, int type) throws JSONException {
        int resultType = type == 33 ? 33 : 500;
        return Answer.json(resultType, new JSONObject().put("url", shortLink(path, q)).put("result_type", resultType));
    }

    private String shortLink(String path, Map<String, String> q) {
        StringBuilder longUrl = new StringBuilder(base).append(path).append('?');
        List<String> keys = new ArrayList<>(q.keySet());
        java.util.Collections.sort(keys);
        for (String k : keys) {
            longUrl.append(k).append('=').append(q.get(k)).append('&');
        }
        String link = longUrl.toString();
        String shortPath = "/s/" + Integer.toHexString(link.hashCode() & 0x7fffffff);
        shortLinks.put(shortPath, link);
        return base + shortPath;
    }

    static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static int parseInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
