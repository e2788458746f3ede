// Stand-in data of the map engine's indoor maps and of the indoor location server: the buildings
// of the data file indoor/buildings.json on the class path (it ships beside this file, in stubs/),
// each with its id, name, bounds (south, west, north, east in degrees), floors from the lowest
// up, the floor its indoor map opens on, and the Wi-Fi fingerprints taken in it
// ("mac,latitude,longitude,floor").
package indoor;

import com.baidu.mapframework.location.LocationManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Buildings {
    public static final class Building {
        public String id;
        public String name;
        /** The floors from the lowest up. */
        public String[] floors;
        /** The floor the indoor map opens on. */
        public String floor;
        /** Bounds in map units (the spherical Mercator of LocationManager): minX, minY, maxX, maxY. */
        public double[] bound;
        public final List<String> fingerprints = new ArrayList<>();

        public boolean contains(double x, double y) {
            return x >= bound[0] && x <= bound[2] && y >= bound[1] && y <= bound[3];
        }
    }

    private static List<Building> all;

    private Buildings() {
    }

    /** The buildings of the data file; a missing or broken file gives none. */
    public static synchronized List<Building> all() {
        if (all == null) {
            all = load();
        }
        return all;
    }

    /** The building at the point (map units), or null. */
    public static Building at(double x, double y) {
        for (Building b : all()) {
            if (b.contains(x, y)) {
                return b;
            }
        }
        return null;
    }

    public static Building byId(String id) {
        for (Building b : all()) {
            if (b.id.equals(id)) {
                return b;
            }
        }
        return null;
    }

    private static List<Building> load() {
        List<Building> result = new ArrayList<>();
        try (InputStream in = Buildings.class.getClassLoader().getResourceAsStream("indoor/buildings.json")) {
            if (in == null) {
                return result;
            }
            JSONArray bs = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("buildings");
            for (int i = 0; i < bs.length(); i++) {
                JSONObject o = bs.getJSONObject(i);
                Building b = new Building();
                b.id = o.getString("id");
                b.name = o.getString("name");
                JSONArray floors = o.getJSONArray("floors");
                b.floors = new String[floors.length()];
                for (int k = 0; k < floors.length(); k++) {
                    b.floors[k] = floors.getString(k);
                }
                b.floor = o.optString("floor", b.floors[0]);
                JSONArray bound = o.getJSONArray("bound");
                b.bound = new double[]{LocationManager.lonToMercatorX(bound.getDouble(1)),
                        LocationManager.latToMercatorY(bound.getDouble(0)),
                        LocationManager.lonToMercatorX(bound.getDouble(3)),
                        LocationManager.latToMercatorY(bound.getDouble(2))};
                JSONArray prints = o.optJSONArray("fingerprints");
                for (int k = 0; prints != null && k < prints.length(); k++) {
                    b.fingerprints.add(prints.getString(k));
                }
                result.add(b);
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
        return Collections.unmodifiableList(result);
    }
}
