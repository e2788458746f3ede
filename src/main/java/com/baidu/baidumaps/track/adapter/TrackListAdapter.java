/*
 * Keeps one flat list, rows, that holds month Section rows and footprint rows, and draws each row
 * through one of two layouts chosen by getItemViewType. setData rebuilds rows from the given items
 * and adds a Section wherever an item's month differs from the month before it. removeById edits
 * rows in place and drops a header left with nothing under it. The static helpers getTime,
 * getTitle, getTag and getDistance switch on the row's class to read what getView shows.
 */
package com.baidu.baidumaps.track.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.track.model.CarTrack;
import com.baidu.baidumaps.track.model.CarTrackHolder;
import com.baidu.baidumaps.track.model.CustomTrack;
import com.baidu.baidumaps.track.model.CustomTrackHolder;
import com.baidu.baidumaps.track.model.TrackBase;
import com.baidu.baidumaps.track.model.TrackData;
import com.baidu.baidumaps.track.model.TrackItem;
import com.baidu.baidumaps.track.model.TrackRecordItem;
import com.baidu.baidumaps.track.model.WalkTrack;
import com.baidu.baidumaps.track.widget.PinnedSectionListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The rows of the footprint list: places (TrackItem), trips and recorded tracks (CarTrackHolder,
 * TrackRecordItem, CustomTrackHolder), optionally under a month header before each month's rows.
 * Headers are rows of their own (type 0) and stay pinned at the list's top.
 */
public class TrackListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * Only this type is pinned by the pinned list, through isItemViewTypePinned.
     */
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_ITEM = 1;

    private final Context context;
    /**
     * getData hands out this list itself, not a copy, so callers see headers and rows exactly as
     * drawn.
     */
    private final List<Object> rows = new ArrayList<Object>();

    /** A month header row. */
    public static class Section {
        public final String title;

        Section(String title) {
            this.title = title;
        }
    }

    public TrackListAdapter(Context context, List<Object> items) {
        this.context = context;
        // Headers are on from the start; setData can rebuild the rows without them later.
        setData(items, true);
    }

    /**
     * Takes the list's items (header rows among them are dropped and made anew) and, with
     * sections, puts a month header before the first row of each month.
     */
    public void setData(List<Object> items, boolean withSections) {
        // Cleared first, so a null list leaves the adapter empty rather than keeping the old rows.
        rows.clear();
        if (items == null) {
            return;
        }
        String month = null;
        for (Object item : items) {
            // Headers are always built anew from the items' times, so passing getData back in
            // rebuilds the same headers without doubling them.
            if (item instanceof Section) {
                continue;
            }
            if (withSections) {
                // A header is added whenever the month differs from the previous item's: items
                // from March, March, April, March give headers March, April, March. Only
                // time-ordered input therefore gets one header a month. Rows that getTime doesn't
                // know have time 0 and fall under the month of epoch second 0.
                String itemMonth = monthOf(getTime(item));
                if (!itemMonth.equals(month)) {
                    rows.add(new Section(itemMonth));
                    month = itemMonth;
                }
            }
            rows.add(item);
        }
    }

    /** The rows as shown, month headers included. */
    public List<Object> getData() {
        return rows;
    }

    /** Removes the row with this local id, and its month header when no row is left under it. */
    public void removeById(String id) {
        for (int i = 0; i < rows.size(); i++) {
            Object row = rows.get(i);
            // Only TrackBase rows carry an id, and a null id matches no row.
            if (row instanceof TrackBase && id != null && id.equals(((TrackBase) row).id)) {
                rows.remove(i);
                // After the removal, index i holds the row that followed. The header at i - 1 is
                // dropped only when that next row is missing or is another header, so a header
                // with rows still under it stays.
                boolean nextIsRow = i < rows.size() && !(rows.get(i) instanceof Section);
                if (i > 0 && rows.get(i - 1) instanceof Section && !nextIsRow) {
                    rows.remove(i - 1);
                }
                // Only the first row with this id is removed.
                return;
            }
        }
    }

    public boolean isSectionType(int viewType) {
        return viewType == TYPE_SECTION;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return isSectionType(viewType);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever rows are added or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions get IGNORE_ITEM_VIEW_TYPE, so isEnabled also reports them as not
        // clickable.
        if (position < 0 || position >= rows.size()) {
            return IGNORE_ITEM_VIEW_TYPE;
        }
        return rows.get(position) instanceof Section ? TYPE_SECTION : TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = rows.get(position);
        if (row instanceof Section) {
            // The list reuses a view only for a row of the same type, so a recycled header view
            // already has the header layout.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.track_listitem_date, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(((Section) row).title);
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.track_listitem_swipe_view, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.tv_title);
        title.setText(getTitle(row));
        // A drawable id of 0 clears the left drawable, so a row without a tag loses the tag a
        // recycled view may still show.
        title.setCompoundDrawablesWithIntrinsicBounds(getTag(row), 0, 0, 0);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(
                new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(getTime(row) * 1000L)));
        // The line is hidden when the distance is empty, as it is for places, walk records and
        // tracks whose distance is missing or not a number.
        String distance = getDistance(row);
        TextView desc = (TextView) convertView.findViewById(R.id.tv_desc);
        desc.setText(distance);
        desc.setVisibility(TextUtils.isEmpty(distance) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private static String monthOf(int seconds) {
        // The 1000L makes the product a long, so large second counts don't overflow int; the
        // pattern shows year and month as Locale.CHINA text.
        return new SimpleDateFormat("yyyy年M月", Locale.CHINA).format(new Date(seconds * 1000L));
    }

    /** The row's time in seconds, 0 for anything else. */
    private static int getTime(Object row) {
        // Three kinds are read through getCtime, CustomTrackHolder through getTime; getView and
        // monthOf take all of them as seconds.
        if (row instanceof TrackItem) {
            return ((TrackItem) row).getData().getCtime();
        } else if (row instanceof TrackRecordItem) {
            return ((TrackRecordItem) row).getData().getCtime();
        } else if (row instanceof CarTrackHolder) {
            return ((CarTrackHolder) row).getData().getCtime();
        } else if (row instanceof CustomTrackHolder) {
            return ((CustomTrackHolder) row).getData().getTime();
        }
        return 0;
    }

    /** A place's rename, name, or city and district; a track's start and end. */
    private static String getTitle(Object row) {
        if (row instanceof TrackItem) {
            TrackData data = ((TrackItem) row).getData();
            if (data.hasRename()) {
                return data.getRename();
            }
            if (!TextUtils.isEmpty(data.getName())) {
                return data.getName();
            }
            // With no rename and no name, city and district are joined without a space and a null
            // part counts as empty, so a place with neither gets an empty title.
            return (data.getCity() == null ? "" : data.getCity()) + (data.getDistrict() == null ? "" : data.getDistrict());
        } else if (row instanceof CarTrackHolder) {
            CarTrack car = ((CarTrackHolder) row).getData();
            return ends(car.getStartName(), car.getEndName());
        } else if (row instanceof TrackRecordItem) {
            WalkTrack walk = ((TrackRecordItem) row).getData();
            return ends(walk.getStartName(), walk.getEndName());
        } else if (row instanceof CustomTrackHolder) {
            CustomTrack custom = ((CustomTrackHolder) row).getData();
            // Only a custom track with both end names null uses its own title; an empty but
            // non-null end name still gives the start - end form.
            if (custom.getStartName() == null && custom.getEndName() == null && !TextUtils.isEmpty(custom.getTitle())) {
                return custom.getTitle();
            }
            return ends(custom.getStartName(), custom.getEndName());
        }
        return "";
    }

    private static String ends(String start, String end) {
        // Each null or empty end is replaced by the same fixed label, so the title always has the
        // form start - end.
        return (TextUtils.isEmpty(start) ? "未知地点" : start) + " - " + (TextUtils.isEmpty(end) ? "未知地点" : end);
    }

    /** The tag before a track's title: car, walk or ride; none for places and plain records. */
    private static int getTag(Object row) {
        if (row instanceof CarTrackHolder) {
            return R.drawable.track_list_car_tag;
        } else if (row instanceof TrackRecordItem) {
            return R.drawable.track_list_walk_tag;
        } else if (row instanceof CustomTrackHolder) {
            // A custom track takes its tag from its recorded type; any other type gets no tag.
            switch (((CustomTrackHolder) row).getData().getType()) {
                case CUSTOMCAR:
                    return R.drawable.track_list_car_tag;
                case CUSTOMWALK:
                    return R.drawable.track_list_walk_tag;
                case CUSTOMRIDING:
                    return R.drawable.track_list_ride_tag;
                default:
                    return 0;
            }
        }
        return 0;
    }

    /** A track's distance (kept in metres) in km, or "" when it has none. */
    private static String getDistance(Object row) {
        String metres = null;
        // Places and walk records (TrackRecordItem) have no distance read here, so they show none.
        if (row instanceof CarTrackHolder) {
            metres = ((CarTrackHolder) row).getData().getDistance();
        } else if (row instanceof CustomTrackHolder) {
            metres = ((CustomTrackHolder) row).getData().getDistance();
        }
        return km(metres);
    }

    /** A distance kept in metres, in km with one decimal, or "" when there is none. */
    public static String km(String metres) {
        if (TextUtils.isEmpty(metres)) {
            return "";
        }
        try {
            // Divides by 1000 and formats to one decimal: "12345" gives 12.3 and "949" gives 0.9,
            // each followed by the unit. Text that is no number gives "".
            return String.format(Locale.CHINA, "%.1f公里", Double.parseDouble(metres) / 1000);
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
