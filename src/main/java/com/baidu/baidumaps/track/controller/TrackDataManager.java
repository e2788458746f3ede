/*
 * Queries TrackDatabase's track_record table (trips and recorded tracks, with kind, distance,
 * need_sync and guid columns) and its track_location table (places). Rows become model objects
 * through their JSON data column, and each outcome is posted on the default EventBus. Saves,
 * renames and deletes write through TrackDatabase, TrackLocationHelper and TrackSyncManager; after
 * a successful save, statistics are recomputed for the page set by setPageType. request and
 * requestShops build map clusters in memory: one per city from place coordinates, or one per place
 * in the asked grid cells. Every method runs on the thread that calls it.
 */
package com.baidu.baidumaps.track.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.baidumaps.track.database.TrackDatabase;
import com.baidu.baidumaps.track.database.type.TrackRecordType;
import com.baidu.baidumaps.track.map.click.ClusterLocation;
import com.baidu.baidumaps.track.map.click.cluster.ClusterItem;
import com.baidu.baidumaps.track.map.click.cluster.GridFragment;
import com.baidu.baidumaps.track.map.click.cluster.ZoomLevel;
import com.baidu.baidumaps.track.model.CarTrack;
import com.baidu.baidumaps.track.model.CarTrackHolder;
import com.baidu.baidumaps.track.model.CustomTrack;
import com.baidu.baidumaps.track.model.CustomTrackHolder;
import com.baidu.baidumaps.track.model.DbEvent;
import com.baidu.baidumaps.track.model.TrackBase;
import com.baidu.baidumaps.track.model.TrackData;
import com.baidu.baidumaps.track.model.TrackItem;
import com.baidu.baidumaps.track.model.TrackLocationHelper;
import com.baidu.baidumaps.track.model.TrackStatData;
import com.baidu.baidumaps.track.sync.TrackSyncManager;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The footprint pages' access to the local footprint store. Each request answers with a
 * ShopEvent (lists, statistics, deletes) or a DbEvent (saves) on the event bus.
 */
public class TrackDataManager {
    /**
     * Built eagerly; its pageType and cities are shared by every caller.
     */
    private static final TrackDataManager INSTANCE = new TrackDataManager();

    /** The page whose statistics follow each change (6 = the track list and user centre). */
    private int pageType = -1;

    /** The footprint cities of the last request (see request). */
    private final List<ClusterItem> cities = new ArrayList<ClusterItem>();

    public static TrackDataManager getInstance() {
        return INSTANCE;
    }

    /** Sets the page that gets fresh statistics after each save. */
    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /**
     * Saves a recorded track with its guid; needSync marks it for the next cloud sync. Answers
     * DbEvent 1, result 1 on success.
     */
    public void saveTrack(CustomTrackHolder holder, boolean needSync) {
        // A missing holder, track or guid skips the database and still answers result 0, so each
        // call posts exactly one DbEvent.
        CustomTrack track = holder == null ? null : holder.getCustomTrack();
        int result = 0;
        if (track != null && track.getGuid() != null) {
            try {
                // The distance is stored truncated to a whole number by parseLong ("1234.9" keeps
                // 1234; null or a non-number keeps 0). The track goes in as JSON text, and a
                // failing toJson gives result 0.
                result = TrackDatabase.getInstance().saveRecord(track.getGuid(), "custom", track.getStartTime(),
                        parseLong(track.getDistance()), track.toJson().toString(), needSync) ? 1 : 0;
            } catch (JSONException e) {
                result = 0;
            }
        }
        EventBus.getDefault().post(new DbEvent(1, result));
        // Statistics are recomputed only after a successful save, and only once a page has been
        // set; -1 means none.
        if (result == 1 && pageType != -1) {
            requestStatistics(pageType);
        }
    }

    /** Keeps a footprint place. Answers DbEvent 1, result 1 on success. */
    public void saveTrack(TrackItem item, boolean needSync) {
        // A null item is not stored and answers result 0.
        int result = item != null && TrackLocationHelper.store(item) ? 1 : 0;
        EventBus.getDefault().post(new DbEvent(1, result));
        if (result == 1 && pageType != -1) {
            requestStatistics(pageType);
        }
    }

    /**
     * Answers ShopEvent 3 with the next page (20 rows, newest first) of the footprint list: trips
     * and recorded tracks for LINE, places for LOCATION. ctime is the time (s) of the last row
     * shown, 0 for the first page. The rows are those kept on this device, whoever is signed in
     * (bduid).
     */
    public void loadTrackList(long bduid, int ctime, TrackRecordType type) {
        boolean lines = type == TrackRecordType.LINE;
        // Pages are chosen by time, not by offset: a later page holds rows strictly older than
        // ctime, and ctime 0 gives the 20 newest rows.
        String where = ctime > 0 ? "ctime < ?" : null;
        String[] args = ctime > 0 ? new String[] {String.valueOf(ctime)} : null;
        List<Object> rows = new ArrayList<Object>();
        int status = 0;
        // The second column is kind for tracks and origin for places; only kind is read.
        Cursor c = TrackDatabase.getInstance().getReadableDatabase().query(lines ? "track_record" : "track_location",
                new String[] {"rowid", lines ? "kind" : "origin", "data"}, where, args, null, null, "ctime DESC",
                "20");
        try {
            while (c.moveToNext()) {
                JSONObject json = new JSONObject(c.getString(2));
                TrackBase row = null;
                if (!lines) {
                    row = new TrackItem(TrackData.fromJson(json));
                } else if ("car".equals(c.getString(1))) {
                    CarTrackHolder holder = new CarTrackHolder();
                    holder.setCarTrack(CarTrack.fromJson(json));
                    row = holder;
                } else if ("custom".equals(c.getString(1))) {
                    CustomTrackHolder holder = new CustomTrackHolder();
                    holder.setCustomTrack(CustomTrack.fromJson(json));
                    row = holder;
                }
                if (row != null) {
                    // The SQLite rowid becomes the row's local id, the id
                    // TrackListAdapter.removeById matches.
                    row.id = c.getString(0);
                    rows.add(row);
                }
            }
        } catch (JSONException e) {
            // One unreadable data column fails the whole page: status -1 and no dataList.
            status = -1;
        } finally {
            c.close();
        }
        ShopEvent event = new ShopEvent(3, status);
        event.dataList = status == 0 ? rows : null;
        event.recordType = type;
        EventBus.getDefault().post(event);
    }

    /** Answers ShopEvent 5 with the statistics of the footprints kept. */
    public void requestStatistics(int pageType) {
        // pageType is not read, so every page gets the same statistics.
        SQLiteDatabase db = TrackDatabase.getInstance().getReadableDatabase();
        TrackStatData stat = new TrackStatData();
        long car = 0;
        long walk = 0;
        long record = 0;
        int trips = 0;
        int local = 0;
        Cursor c = db.rawQuery("SELECT kind, data, distance FROM track_record", null);
        try {
            while (c.moveToNext()) {
                trips++;
                long distance = c.getLong(2);
                // Each trip's distance goes to exactly one bucket: car by its kind, walk when its
                // JSON reads as a custom walk, and record for everything else, including rows
                // whose JSON can't be read.
                if ("car".equals(c.getString(0))) {
                    car += distance;
                } else if (isWalk(c.getString(1))) {
                    walk += distance;
                } else {
                    record += distance;
                }
                // trips and local count the same rows here; places are added to local below.
                local++;
            }
        } finally {
            c.close();
        }
        Cursor places = db.rawQuery("SELECT COUNT(*) FROM track_location", null);
        try {
            if (places.moveToFirst()) {
                stat.setPointCount(places.getInt(0));
                // local ends as trips plus places, e.g. 3 trips and 5 places give 8.
                local += places.getInt(0);
            }
        } finally {
            places.close();
        }
        // Each distance is passed on as the text of a whole-number sum of the distance column.
        stat.setCarDistance(String.valueOf(car));
        stat.setWalkDistance(String.valueOf(walk));
        stat.setRecordDistance(String.valueOf(record));
        stat.setTotalDistance(String.valueOf(car + walk + record));
        stat.setNaviTotalNum(trips);
        stat.setLineCount(trips);
        stat.setLocalCount(local);
        // nothing reaches the cloud without a sync server: every row is local
        stat.setCloudCount(0);
        ShopEvent event = new ShopEvent(5, 0);
        event.statData = stat;
        EventBus.getDefault().post(event);
    }

    /** Forgets the footprint cities kept from an earlier request. */
    public void clear() {
        synchronized (cities) {
            cities.clear();
        }
    }

    /**
     * Asks for the newest footprint data for page pageType (0 = the footprint map). Answers
     * ShopEvent 5 with the statistics, ShopEvent 8 with the number of tracks not yet synced, and
     * ShopEvent 9 with one CITY fragment that holds a cluster per city.
     */
    public void request(int pageType) {
        // The events go out in this order: statistics (5), then the unsynced count (8), then the
        // clusters (9).
        requestStatistics(pageType);
        SQLiteDatabase db = TrackDatabase.getInstance().getReadableDatabase();
        ShopEvent count = new ShopEvent(8, 0);
        // Counts only track rows with need_sync = 1; places are never counted.
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM track_record WHERE need_sync = ?", new String[] {"1"});
        try {
            count.count = c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
        EventBus.getDefault().post(count);

        // LinkedHashMap keeps the cities in the order their first place appears, oldest first
        // because of the ctime order.
        Map<String, ClusterItem> byCity = new LinkedHashMap<String, ClusterItem>();
        Cursor places = db.query("track_location", new String[] {"data"}, null, null, null, null, "ctime");
        try {
            while (places.moveToNext()) {
                TrackData data = TrackData.fromJson(new JSONObject(places.getString(0)));
                // Places with no city share one cluster under the empty name.
                String city = data.getCity() == null ? "" : data.getCity();
                ClusterItem item = byCity.get(city);
                if (item == null) {
                    item = new ClusterItem();
                    item.name = city;
                    item.shortName = city;
                    item.district = city;
                    item.type = ZoomLevel.CITY;
                    item.location = new ClusterLocation();
                    byCity.put(city, item);
                }
                // the cluster sits at the mean of its places
                item.location.x = (item.location.x * item.count + parseDouble(data.getLng())) / (item.count + 1);
                // A running mean over the count places before this one: a cluster at x 10 holding
                // 1 place, plus a place at 20, moves to (10*1 + 20) / 2 = 15. count grows only
                // after both axes are updated, and coordinates that fail to parse count as 0.
                item.location.y = (item.location.y * item.count + parseDouble(data.getLat())) / (item.count + 1);
                item.count++;
            }
        } catch (JSONException e) {
            // A bad place row fails the cluster answer with status -1 and leaves cities as they
            // were; events 5 and 8 have already gone out.
            EventBus.getDefault().post(new ShopEvent(9, -1));
            return;
        } finally {
            places.close();
        }
        GridFragment fragment = new GridFragment();
        fragment.zoomLevel = ZoomLevel.CITY;
        // cities is replaced under its own lock, so a clear from another thread can't land halfway
        // through; the fragment gets the same items.
        synchronized (cities) {
            cities.clear();
            cities.addAll(byCity.values());
            fragment.items.addAll(cities);
        }
        ShopEvent event = new ShopEvent(9, 0);
        event.dataList = new ArrayList<Object>();
        event.dataList.add(fragment);
        EventBus.getDefault().post(event);
    }

    /**
     * Deletes a footprint row (any TrackBase) with its points, here and, through the sync client,
     * in the cloud. Answers ShopEvent 6.
     */
    public void deleteTrack(Object model) {
        int status = -1;
        // Only a TrackBase with a guid can be deleted; anything else answers status -1, with the
        // model sent back all the same.
        if (model instanceof TrackBase && ((TrackBase) model).guid != null) {
            status = TrackDatabase.getInstance().deleteByGuid(((TrackBase) model).guid) ? 0 : -1;
            if (status == 0) {
                // The cloud delete is asked for only after the local delete succeeded.
                TrackSyncManager.getInstance().delete(((TrackBase) model).guid);
            }
        }
        ShopEvent event = new ShopEvent(6, status);
        event.deletedModel = model;
        EventBus.getDefault().post(event);
    }

    /**
     * Renames a footprint place (names[0]) or a trip's start and end (names[0], names[1]) and
     * keeps it. Answers ShopEvent 11 with the renamed row; status -6 when the row is not kept.
     */
    public void rename(Object target, List<String> names) {
        // Stays -6 when the target type or the number of names doesn't fit, or when the row isn't
        // in the database.
        int status = -6;
        try {
            if (target instanceof TrackItem && names.size() > 0) {
                TrackItem item = (TrackItem) target;
                // The object is changed before the database is checked, so even a -6 answer
                // carries the renamed target.
                item.getTrackData().setRename(names.get(0));
                item.getTrackData().setName(names.get(0));
                item.setDisplayName(names.get(0));
                // The place is stored again only when its guid is already in track_location, so a
                // rename never adds a place.
                if (exists("track_location", item.guid) && TrackLocationHelper.store(item)) {
                    status = 0;
                }
            } else if (target instanceof CarTrackHolder && names.size() > 1) {
                CarTrack car = ((CarTrackHolder) target).getCarTrack();
                car.setStartName(names.get(0));
                car.setEndName(names.get(1));
                // Only the data column is rewritten; kind, distance and ctime keep their values.
                status = updateRecord(car.getGuid(), car.toJson().toString());
            } else if (target instanceof CustomTrackHolder && names.size() > 1) {
                CustomTrack custom = ((CustomTrackHolder) target).getCustomTrack();
                custom.setStartName(names.get(0));
                custom.setEndName(names.get(1));
                status = updateRecord(custom.getGuid(), custom.toJson().toString());
            }
        } catch (JSONException e) {
            status = -1;
        }
        ShopEvent event = new ShopEvent(11, status);
        event.changedItem = target;
        EventBus.getDefault().post(event);
    }

    /**
     * Answers ShopEvent 9 with the footprint places in the grid cells keys ("column_row" joined by
     * commas) of the cluster level levelName: "business" cells are 20 km, "point" cells 2 km.
     */
    public void requestShops(String levelName, String keys) {
        ZoomLevel level = ZoomLevel.fromName(levelName);
        // Every level other than BUSINESS gets the smaller size.
        int size = level == ZoomLevel.BUSINESS ? 20000 : 2000;
        Map<String, GridFragment> cells = new LinkedHashMap<String, GridFragment>();
        // Keys that aren't two integers joined by "_" are skipped; when a key repeats, the last
        // fragment with that getKey wins.
        for (String key : keys.split(",")) {
            String[] parts = key.split("_");
            if (parts.length != 2) {
                continue;
            }
            GridFragment fragment = new GridFragment();
            fragment.zoomLevel = level;
            try {
                fragment.column = Integer.parseInt(parts[0]);
                fragment.row = Integer.parseInt(parts[1]);
            } catch (NumberFormatException e) {
                continue;
            }
            cells.put(fragment.getKey(), fragment);
        }
        Cursor c = TrackDatabase.getInstance().getReadableDatabase().query("track_location",
                new String[] {"data"}, null, null, null, null, "ctime");
        try {
            while (c.moveToNext()) {
                TrackData data = TrackData.fromJson(new JSONObject(c.getString(0)));
                double x = parseDouble(data.getLng());
                double y = parseDouble(data.getLat());
                // A place's cell is each coordinate divided by the size and cast to int, which
                // truncates toward zero: x 45000 and y 3999 with size 20000 give cell 2_0.
                GridFragment cell = cells.get((int) (x / size) + "_" + (int) (y / size));
                if (cell != null) {
                    ClusterItem item = new ClusterItem();
                    // Each place becomes its own item of count 1 with its guid in extra; places
                    // outside the asked cells are left out.
                    item.name = data.hasRename() ? data.getRename() : data.getName();
                    item.shortName = item.name;
                    item.district = data.getDistrict();
                    item.location = new ClusterLocation(x, y);
                    item.count = 1;
                    item.type = level;
                    item.extra = data.getGuid();
                    cell.items.add(item);
                }
            }
        } catch (JSONException e) {
            ShopEvent failed = new ShopEvent(9, -1);
            // One bad row fails all asked cells together; the keys go back in extra.
            failed.extra = keys;
            EventBus.getDefault().post(failed);
            return;
        } finally {
            c.close();
        }
        ShopEvent event = new ShopEvent(9, 0);
        // Every asked cell is answered in the order of keys, empty cells included.
        event.dataList = new ArrayList<Object>(cells.values());
        EventBus.getDefault().post(event);
    }

    private static double parseDouble(String s) {
        try {
            // null or text that is no number becomes 0.
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean exists(String table, String guid) {
        // String.valueOf turns a null guid into the text "null", which matches only a row whose
        // guid is that very text.
        Cursor c = TrackDatabase.getInstance().getReadableDatabase().query(table, new String[] {"guid"},
                "guid = ?", new String[] {String.valueOf(guid)}, null, null, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    private static int updateRecord(String guid, String data) {
        ContentValues values = new ContentValues();
        values.put("data", data);
        int n = TrackDatabase.getInstance().getWritableDatabase().update("track_record", values, "guid = ?",
                new String[] {String.valueOf(guid)});
        // 0 when at least one row took the new data, -6 when no row has this guid.
        return n > 0 ? 0 : -6;
    }

    private static boolean isWalk(String data) {
        try {
            // A row whose data isn't valid JSON counts as not a walk.
            return CustomTrack.fromJson(new JSONObject(data)).getType() == CustomTrack.RecordState.CUSTOMWALK;
        } catch (JSONException e) {
            return false;
        }
    }

    private static long parseLong(String s) {
        try {
            // Parses as a double and truncates toward zero: "12.7" gives 12 and "-3.5" gives -3;
            // null or a non-number gives 0.
            return s == null ? 0 : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
