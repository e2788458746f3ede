/*
 * Builds one list of the FavSyncPoi places followed by the FavSyncRoute routes, read from
 * FavoritePois and FavoriteRoutes, leaving out entries marked ACTION_DELETE. refresh rebuilds the
 * whole adapter; it runs when the view is created and after each delete. The type of a row decides
 * what happens: taps act only on routes, long presses only on places. loadPois and newAdapter are
 * static, so FavSelectTask and CommonAddrSearchPage reuse the same place list and row layout.
 */
package com.baidu.baidumaps.ugc.favourite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;
import com.baidu.platform.comapi.favorite.FavoritePois;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The user's favourite places, then the saved routes. With "loc_x"/"loc_y" in
 * the arguments the nearest places come first, otherwise the latest added; a long press deletes a
 * place; a tap on a route opens it again (RouteUtils2.openFavRoute).
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class FavoritePage extends BasePage {

    /** The way of a saved route by its pathType (5, a car route too). */
    private static final String[] ROUTE_WAYS = {"驾车路线", "公交路线", "步行路线", "骑行路线"};

    /**
     * Set in onViewCreated, so refresh can only run once the view exists.
     */
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorite, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_topbar_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        ((TextView) view.findViewById(R.id.tv_topbar_middle_detail)).setText("我的收藏");
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Taps on place rows do nothing here.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof FavSyncRoute) {
                    RouteUtils2.openFavRoute(getActivity(), RouteUtils2.getMapLevel(), (FavSyncRoute) item);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // Returning false for a route row leaves the long press unconsumed.
                if (!(parent.getItemAtPosition(position) instanceof FavSyncPoi)) {
                    return false;
                }
                confirmDelete((FavSyncPoi) parent.getItemAtPosition(position));
                return true;
            }
        });
        refresh();
    }

    private void refresh() {
        Bundle args = getPageArguments();
        List<FavSyncPoi> pois = loadPois();
        // Both keys are needed to sort by distance. Collections.sort is stable, so places at equal
        // distance keep their newest-first order; this includes every place without a point, and
        // those go last.
        if (args != null && args.containsKey("loc_x") && args.containsKey("loc_y")) {
            sortByDistance(pois, args.getInt("loc_x"), args.getInt("loc_y"));
        }
        // Routes always follow all the places, in the order getFavRouteGenInfo gives them, with no
        // sorting.
        List<Object> rows = new ArrayList<Object>(pois);
        FavoriteRoutes routes = FavoriteRoutes.getRouteInstance();
        for (String key : routes.getFavRouteGenInfo()) {
            FavSyncRoute route = routes.getFavRouteInfo(key);
            if (route != null && route.getActionType() != FavSyncPoi.ACTION_DELETE) {
                rows.add(route);
            }
        }
        listView.setAdapter(newAdapter(getActivity(), rows));
    }

    private void confirmDelete(final FavSyncPoi poi) {
        new AlertDialog.Builder(getActivity()).setMessage("删除收藏“" + poi.poiName + "”？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FavoritePois fav = FavoritePois.getPoiInstance();
                        // The store key is found from the place's own info. The refresh that
                        // follows reads the stores again, so the list shows the delete.
                        fav.deleteFavPoi(fav.getExistKeyByInfo(poi));
                        refresh();
                    }
                }).setNegativeButton("取消", null).show();
    }

    /** The favourite places not waiting to be deleted, the latest added first. */
    public static List<FavSyncPoi> loadPois() {
        // Null entries are skipped along with entries marked for deletion.
        FavoritePois fav = FavoritePois.getPoiInstance();
        List<FavSyncPoi> pois = new ArrayList<FavSyncPoi>();
        for (String key : fav.getFavPoiGenInfo()) {
            FavSyncPoi poi = fav.getFavPoiInfo(key);
            if (poi != null && poi.getActionType() != FavSyncPoi.ACTION_DELETE) {
                pois.add(poi);
            }
        }
        Collections.sort(pois, new Comparator<FavSyncPoi>() {
            @Override
            public int compare(FavSyncPoi a, FavSyncPoi b) {
                // Arguments are reversed so that a larger addTime comes first; Long.compare avoids
                // the overflow that subtracting two longs could cause.
                return Long.compare(b.addTime, a.addTime);
            }
        });
        return pois;
    }

    private static void sortByDistance(List<FavSyncPoi> pois, final int x, final int y) {
        Collections.sort(pois, new Comparator<FavSyncPoi>() {
            @Override
            public int compare(FavSyncPoi a, FavSyncPoi b) {
                return Double.compare(distance(a, x, y), distance(b, x, y));
            }
        });
    }

    /**
     * Straight-line distance in map coordinates. For example, a place at (3, 4) seen from (0, 0)
     * gives 5. A place without a point gets MAX_VALUE so it sorts after every place that has one.
     */
    private static double distance(FavSyncPoi poi, int x, int y) {
        if (poi.pt == null) {
            return Double.MAX_VALUE;
        }
        return Math.hypot(poi.pt.getDoubleX() - x, poi.pt.getDoubleY() - y);
    }

    /** Rows of list_item_fav: the name and the address of each place, the name and way of each route. */
    public static <T> ArrayAdapter<T> newAdapter(Context context, List<T> items) {
        // super.getView fills tv_name from the item's toString, and the code below then overwrites
        // it, so both row kinds share list_item_fav.
        return new ArrayAdapter<T>(context, R.layout.list_item_fav, R.id.tv_name, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                if (getItem(position) instanceof FavSyncRoute) {
                    // pathType 0 to 3 picks ROUTE_WAYS directly; 4 or more falls back to entry 0,
                    // so pathType 5 reads as a car route.
                    FavSyncRoute route = (FavSyncRoute) getItem(position);
                    ((TextView) row.findViewById(R.id.tv_name)).setText(route.routeName);
                    ((TextView) row.findViewById(R.id.tv_address)).setText(ROUTE_WAYS[route.pathType < ROUTE_WAYS.length ? route.pathType : 0]);
                    return row;
                }
                // Every item that is not a route is cast to FavSyncPoi, so the list must hold only
                // these two types. A null content shows as a blank address line.
                FavSyncPoi poi = (FavSyncPoi) getItem(position);
                ((TextView) row.findViewById(R.id.tv_name)).setText(poi.poiName);
                ((TextView) row.findViewById(R.id.tv_address)).setText(poi.content == null ? "" : poi.content);
                return row;
            }
        };
    }
}
