// Stand-in data for the map search server and the offline search engine: a small set of cities,
// places, bus lines, runs between cities, roads and traffic lights read from the data file
// searchserver/data.json on the class path (it ships beside the stand-in, in stubs/). Points are
// map units: the spherical Mercator of each point's lat/lng, as LocationManager computes it;
// distances between them are ground metres (map units scaled by the cosine of the latitude).
package searchserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class SearchData {
    public static final class City {
        public int code;
        public String name;
        /** The province (for a municipality, the city itself). */
        public String province;
        public int level;
        public int x;
        public int y;
        /** Bounds: minX, minY, maxX, maxY. */
        public int[] bound;
        /** Taxi fare: the start price (yuan, 0 for no taxi) covering taxiStartKm, then taxiPerKm a km. */
        public double taxiStart;
        public double taxiStartKm;
        public double taxiPerKm;

        public boolean contains(int px, int py) {
            return bound != null && px >= bound[0] && px <= bound[2] && py >= bound[1] && py <= bound[3];
        }
    }

    public static final class Place {
        public String uid;
        public String name;
        public String addr;
        public String district;
        public String tel;
        public String tag;
        public int city;
        public int x;
        public int y;
        public int type;
        /** The kind of place list it heads (e.g. "groupon", "cater"), null for a plain place. */
        public String dataType;
        /** A restaurant's recommended dishes (empty for other places). */
        public List<String> dishes = new ArrayList<>();
        /** The building (indoor.Buildings' id) and floor of a place inside one, else null. */
        public String building;
        public String floor;
    }

    public static final class Station {
        public String uid;
        public String name;
        public int x;
        public int y;
    }

    public static final class BusLine {
        public String uid;
        public String name;
        public int city;
        public int kindtype;
        public String startTime;
        public String endTime;
        public int price;
        public String pairUid;
        public final List<Station> stations = new ArrayList<>();
    }

    /**
     * A run between two cities (both ways): its type (0 train, 1 plane, 2 coach), the station it
     * leaves city "from" at and the one it reaches city "to" at, and its departure times (HH:mm).
     */
    public static final class Intercity {
        public int type;
        public String name;
        public int from;
        public int to;
        public Station depart;
        public Station arrive;
        public int price;
        public final List<String> times = new ArrayList<>();
    }

    /**
     * A road: its points in order (roads meet where they share a point), its toll in yuan a km (0
     * for none), its traffic (0 unknown, 1 free, 2 slow, 3 congested, 4 jammed) and a notice.
     */
    public static final class Road {
        public String name;
        public double toll;
        public int status;
        public String tip;
        public final List<int[]> points = new ArrayList<>();
    }

    public final List<City> cities = new ArrayList<>();
    public final List<Place> places = new ArrayList<>();
    public final List<BusLine> lines = new ArrayList<>();
    public final List<Intercity> intercity = new ArrayList<>();
    public final List<Road> roads = new ArrayList<>();
    /** Points with traffic lights. */
    public final List<int[]> lights = new ArrayList<>();

    private static volatile SearchData instance;

    public static SearchData get() {
        if (instance == null) {
            synchronized (SearchData.class) {
                if (instance == null) {
                    instance = load("searchserver/data.json");
                }
            }
        }
        return instance;
    }

    /** A missing or broken file gives empty data. */
    static SearchData load(String resource) {
        SearchData data = new SearchData();
        try (InputStream in = SearchData.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                return data;
            }
            JSONObject root = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            JSONArray cs = root.optJSONArray("cities");
            for (int i = 0; cs != null && i < cs.length(); i++) {
                JSONObject c = cs.getJSONObject(i);
                City city = new City();
                city.code = c.getInt("code");
                city.name = c.getString("name");
                city.province = c.optString("province", city.name);
                city.level = c.optInt("level", 12);
                city.x = c.getInt("x");
                city.y = c.getInt("y");
                JSONArray b = c.getJSONArray("bound");
                city.bound = new int[]{b.getInt(0), b.getInt(1), b.getInt(2), b.getInt(3)};
                JSONObject taxi = c.optJSONObject("taxi");
                if (taxi != null) {
                    city.taxiStart = taxi.optDouble("start", 0);
                    city.taxiStartKm = taxi.optDouble("start_km", 0);
                    city.taxiPerKm = taxi.optDouble("per_km", 0);
                }
                data.cities.add(city);
            }
            JSONArray ps = root.optJSONArray("places");
            for (int i = 0; ps != null && i < ps.length(); i++) {
                JSONObject p = ps.getJSONObject(i);
                Place place = new Place();
                place.uid = p.getString("uid");
                place.name = p.getString("name");
                place.addr = p.optString("addr");
                place.district = p.optString("district");
                place.tel = p.optString("tel");
                place.tag = p.optString("tag");
                place.city = p.getInt("city");
                place.x = p.getInt("x");
                place.y = p.getInt("y");
                place.type = p.optInt("type");
                place.dataType = p.optString("data_type", null);
                place.building = p.optString("building", null);
                place.floor = p.optString("floor", null);
                JSONArray dishes = p.optJSONArray("dishes");
                for (int k = 0; dishes != null && k < dishes.length(); k++) {
                    place.dishes.add(dishes.getString(k));
                }
                data.places.add(place);
            }
            JSONArray ls = root.optJSONArray("lines");
            for (int i = 0; ls != null && i < ls.length(); i++) {
                JSONObject l = ls.getJSONObject(i);
                BusLine line = new BusLine();
                line.uid = l.getString("uid");
                line.name = l.getString("name");
                line.city = l.getInt("city");
                line.kindtype = l.optInt("kindtype");
                line.startTime = l.optString("start_time");
                line.endTime = l.optString("end_time");
                line.price = l.optInt("price");
                line.pairUid = l.optString("pair_uid", null);
                JSONArray st = l.getJSONArray("stations");
                for (int k = 0; k < st.length(); k++) {
                    line.stations.add(station(st.getJSONObject(k)));
                }
                data.lines.add(line);
            }
            JSONArray ic = root.optJSONArray("intercity");
            for (int i = 0; ic != null && i < ic.length(); i++) {
                JSONObject r = ic.getJSONObject(i);
                Intercity run = new Intercity();
                run.type = r.getInt("type");
                run.name = r.getString("name");
                run.from = r.getInt("from");
                run.to = r.getInt("to");
                run.depart = station(r.getJSONObject("depart"));
                run.arrive = station(r.getJSONObject("arrive"));
                run.price = r.optInt("price");
                JSONArray times = r.getJSONArray("times");
                for (int k = 0; k < times.length(); k++) {
                    run.times.add(times.getString(k));
                }
                data.intercity.add(run);
            }
            JSONArray rs = root.optJSONArray("roads");
            for (int i = 0; rs != null && i < rs.length(); i++) {
                JSONObject r = rs.getJSONObject(i);
                Road road = new Road();
                road.name = r.getString("name");
                road.toll = r.optDouble("toll", 0);
                road.status = r.optInt("status");
                road.tip = r.optString("tip");
                JSONArray pts = r.getJSONArray("points");
                for (int k = 0; k < pts.length(); k++) {
                    road.points.add(point(pts.getJSONArray(k)));
                }
                data.roads.add(road);
            }
            JSONArray lt = root.optJSONArray("lights");
            for (int i = 0; lt != null && i < lt.length(); i++) {
                data.lights.add(point(lt.getJSONArray(i)));
            }
        } catch (Exception e) {
            return new SearchData();
        }
        return data;
    }

    private static Station station(JSONObject s) throws org.json.JSONException {
        Station station = new Station();
        station.uid = s.getString("uid");
        station.name = s.getString("name");
        station.x = s.getInt("x");
        station.y = s.getInt("y");
        return station;
    }

    private static int[] point(JSONArray xy) throws org.json.JSONException {
        return new int[]{xy.getInt(0), xy.getInt(1)};
    }

    public City cityAt(int x, int y) {
        for (City c : cities) {
            if (c.contains(x, y)) {
                return c;
            }
        }
        return null;
    }

    public City cityByCode(int code) {
        for (City c : cities) {
            if (c.code == code) {
                return c;
            }
        }
        return null;
    }

    /**
     * The city a name means: its full name, or the start of it (上海 for 上海市), at least two
     * characters; null for any other name.
     */
    public City cityNamed(String name) {
        City city = cityByName(name);
        return city != null && name.length() >= 2 && city.name.startsWith(name) ? city : null;
    }

    public City cityByName(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        for (City c : cities) {
            if (c.name.equals(name) || c.name.startsWith(name) || name.startsWith(c.name)) {
                return c;
            }
        }
        return null;
    }

    public Place placeByUid(String uid) {
        for (Place p : places) {
            if (p.uid.equals(uid)) {
                return p;
            }
        }
        return null;
    }

    public BusLine lineByUid(String uid) {
        for (BusLine l : lines) {
            if (l.uid.equals(uid)) {
                return l;
            }
        }
        return null;
    }

    /** A line's station as a place (a bus stop, type 1); null when no line stops there. */
    public Place stopByUid(String uid) {
        for (BusLine l : lines) {
            for (Station s : l.stations) {
                if (s.uid.equals(uid)) {
                    Place stop = new Place();
                    stop.uid = s.uid;
                    stop.name = s.name;
                    stop.addr = "";
                    stop.tel = "";
                    stop.city = l.city;
                    stop.x = s.x;
                    stop.y = s.y;
                    stop.type = 1;
                    return stop;
                }
            }
        }
        return null;
    }

    /** True when the word is in the place's name, tag or address. */
    public static boolean matches(Place p, String word) {
        if (word == null || word.isEmpty()) {
            return false;
        }
        return p.name.contains(word) || (p.tag != null && p.tag.contains(word))
                || (p.addr != null && p.addr.contains(word));
    }

    /**
     * Places matching word; city 0 or less means any city; bound (minX, minY, maxX, maxY) may be
     * null. Nearest to (cx, cy) first when a centre is given, else in file order.
     */
    public List<Place> find(String word, int city, int[] bound, final int cx, final int cy, boolean byDistance) {
        List<Place> result = new ArrayList<>();
        for (Place p : places) {
            if (!matches(p, word)) {
                continue;
            }
            if (city > 0 && p.city != city) {
                continue;
            }
            if (bound != null && (p.x < bound[0] || p.x > bound[2] || p.y < bound[1] || p.y > bound[3])) {
                continue;
            }
            result.add(p);
        }
        if (byDistance) {
            result.sort((a, b) -> Double.compare(distance(a.x, a.y, cx, cy), distance(b.x, b.y, cx, cy)));
        }
        return result;
    }

    /**
     * The bus lines of the city (0 or less: any) whose name holds the word, as result rows (type
     * 2, at the line's first station, its ends as address); of a line and its pair (the other
     * direction) only the first in the file is given.
     */
    public List<Place> findLines(String word, int city) {
        List<Place> result = new ArrayList<>();
        List<String> taken = new ArrayList<>();
        for (BusLine l : lines) {
            if (word == null || word.isEmpty() || !l.name.contains(word) || (city > 0 && l.city != city)
                    || taken.contains(l.uid) || l.stations.isEmpty()) {
                continue;
            }
            taken.add(l.uid);
            if (l.pairUid != null) {
                taken.add(l.pairUid);
            }
            Place row = new Place();
            row.uid = l.uid;
            row.name = l.name;
            row.addr = l.stations.get(0).name + "-" + l.stations.get(l.stations.size() - 1).name;
            row.city = l.city;
            row.x = l.stations.get(0).x;
            row.y = l.stations.get(0).y;
            row.type = 2;
            result.add(row);
        }
        return result;
    }

    /** The lines with a station within "radius" metres of the point, in file order. */
    public List<BusLine> linesAt(int x, int y, double radius) {
        List<BusLine> result = new ArrayList<>();
        for (BusLine l : lines) {
            for (Station s : l.stations) {
                if (distance(s.x, s.y, x, y) <= radius) {
                    result.add(l);
                    break;
                }
            }
        }
        return result;
    }

    /** Ground metres between two points: their map distance scaled at their mean latitude. */
    public static double distance(int x1, int y1, int x2, int y2) {
        double dx = x1 - x2;
        double dy = y1 - y2;
        return Math.sqrt(dx * dx + dy * dy) * groundScale((y1 + y2) / 2.0);
    }

    /** Ground metres a map unit at Mercator y: the cosine of its latitude. */
    public static double groundScale(double y) {
        return Math.cos(Math.toRadians(com.baidu.mapframework.location.LocationManager.mercatorYToLat(y)));
    }

    /** "(x1,y1;x2,y2)" as the params write a bound; null when the text is not one. */
    public static int[] parseBound(String text) {
        if (text == null) {
            return null;
        }
        String t = text.replace("(", "").replace(")", "");
        String[] parts = t.split("[;,]");
        if (parts.length != 4) {
            return null;
        }
        try {
            int x1 = (int) Double.parseDouble(parts[0]);
            int y1 = (int) Double.parseDouble(parts[1]);
            int x2 = (int) Double.parseDouble(parts[2]);
            int y2 = (int) Double.parseDouble(parts[3]);
            return new int[]{Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2)};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** "(x,y)" or "x,y" as a point; null when the text is not one. */
    public static int[] parsePoint(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.replace("(", "").replace(")", "").split("[,;]");
        if (parts.length < 2) {
            return null;
        }
        try {
            return new int[]{(int) Double.parseDouble(parts[0].trim()), (int) Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
