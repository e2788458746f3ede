/*
 * Stacks vertically a title bar with a back button, a source/page line, the map area, a hidden
 * address line, the result list and previous/next page buttons. Every user action goes to the
 * listener set with setBNRouteDetailsListener. updateAdapter turns a result page into list rows,
 * remembers the shown POIs, and asks the listener to draw them on the map and focus the first.
 * Each paging button sets a busy flag before calling onRefresh or onLoadMore; stopRefresh or
 * stopLoadMore must be called before it works again. The "select_point_action" key of the bundle
 * from setShowBundle decides the set-mode flag passed with each result or address tap.
 */
package com.baidu.navisdk.ui.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.datastruct.SearchPoiPager;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation POI search result view: a title bar, the map, the page of results (tap: go
 * there, or pick it in point selection mode), paging, the address of a point tapped on the map
 * and the city choice of a search found in several cities.
 */
public class BNSearchResultView extends LinearLayout {
    /** The result list's adapter; null until results were shown. */
    public ArrayAdapter<String> mResultAdapter;

    private final Activity mActivity;
    /**
     * May be null. Every call through it in this class is guarded, so before a listener is set,
     * taps and page updates simply produce no callbacks.
     */
    private IBNSearchResultListener mListener;
    private final FrameLayout mMapContainer;
    private final TextView mTitleView;
    private final TextView mSortView;
    private final ListView mResultList;
    private final TextView mGeoLayout;
    /**
     * Filled together with the adapter's rows, so a row position is also the POI's index here. It
     * is rebuilt on each updateAdapter.
     */
    private final List<SearchPoi> mShownPois = new ArrayList<SearchPoi>();
    private Bundle mShowBundle;
    private SearchPoi mGeoPoi;
    /**
     * Set by a row tap or by setViewPagerCurrentIndex. A new result page does not reset it.
     */
    private int mCurrentIndex;
    /**
     * Busy flags for the two paging buttons. While a flag is true, further presses are ignored;
     * only stopRefresh or stopLoadMore clears it.
     */
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mDay = true;

    public BNSearchResultView(Activity activity, MapGLSurfaceView mapView) {
        super(activity);
        mActivity = activity;
        setOrientation(VERTICAL);
        LinearLayout title = new LinearLayout(activity);
        Button back = new Button(activity);
        back.setText("返回");
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.pressleftTitleBack();
                }
            }
        });
        mTitleView = new TextView(activity);
        title.addView(back);
        title.addView(mTitleView);
        mSortView = new TextView(activity);
        mMapContainer = new FrameLayout(activity);
        mGeoLayout = new TextView(activity);
        mGeoLayout.setVisibility(GONE);
        mGeoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only after a point was given through setGeoLayoutVisible; setGeoLayoutGone
                // clears that point again.
                if (mListener != null && mGeoPoi != null) {
                    mListener.startGoNavi(isSetMode(), mGeoPoi);
                }
            }
        });
        mResultList = new ListView(activity);
        mResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // goPoiDetailFragment receives the row position as the POI index, and null for the
                // three child index arrays.
                if (mListener != null && position < mShownPois.size()) {
                    mCurrentIndex = position;
                    mListener.goPoiDetailFragment(true, position, isSetMode(), null, null, null);
                }
            }
        });
        Button prev = new Button(activity);
        prev.setText("上一页");
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && !mRefreshing) {
                    // The flag is raised before the call, so a listener that calls stopRefresh
                    // synchronously re-enables the button at once. Otherwise presses are ignored
                    // until it does.
                    mRefreshing = true;
                    mListener.onRefresh();
                }
            }
        });
        Button next = new Button(activity);
        next.setText("下一页");
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && !mLoadingMore) {
                    mLoadingMore = true;
                    mListener.onLoadMore();
                }
            }
        });
        LinearLayout paging = new LinearLayout(activity);
        paging.addView(prev);
        paging.addView(next);
        addView(title);
        addView(mSortView);
        // The map and the list each get weight 1 with zero height, so they split the height left
        // by the other rows equally.
        addView(mMapContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        addView(mGeoLayout);
        addView(mResultList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        addView(paging);
        // Puts the given map view in place at once; null leaves the map area empty.
        updateMapView(mapView);
    }

    public void setBNRouteDetailsListener(IBNSearchResultListener listener) {
        mListener = listener;
    }

    public void setShowBundle(Bundle bundle) {
        mShowBundle = bundle;
        // The title changes only when the bundle has "search_key". A bundle without that key still
        // replaces mShowBundle, which changes the set mode, but keeps the old title.
        if (bundle != null && bundle.getString("search_key") != null) {
            mTitleView.setText(bundle.getString("search_key"));
        }
    }

    private boolean isSetMode() {
        return mShowBundle != null && mShowBundle.containsKey("select_point_action");
    }

    public void initView() {
        mGeoLayout.setVisibility(GONE);
    }

    /** Puts the (new) map view in the map area. */
    public void updateMapView(MapGLSurfaceView mapView) {
        // The map view is first taken off any earlier parent, because an Android view can have
        // only one parent and adding it elsewhere would otherwise throw.
        mMapContainer.removeAllViews();
        if (mapView != null) {
            if (mapView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mapView.getParent()).removeView(mapView);
            }
            mMapContainer.addView(mapView);
        }
    }

    public void updateSortView(SearchPoiPager pager) {
        if (pager != null) {
            // Net mode 1 shows the online text and any other value the offline one. The page
            // number is shown 1-based, so page 0 reads "第1页".
            mSortView.setText((pager.getNetMode() == 1 ? "在线结果" : "离线结果") + "  第" + (pager.getPageNum() + 1) + "页");
        }
    }

    public void setSearchResultViewPagerAdapter(SearchPoiPager pager) {
        updateAdapter(pager);
    }

    /** Shows the page's POIs: name, address and distance. */
    public void updateAdapter(SearchPoiPager pager) {
        // Rebuilt from scratch on every call. A null pager or POI list gives an empty list, and
        // the listener then gets an empty layer and no focus call.
        mShownPois.clear();
        List<String> lines = new ArrayList<String>();
        if (pager != null && pager.getPoiList() != null) {
            for (SearchPoi poi : pager.getPoiList()) {
                mShownPois.add(poi);
                // The distance text comes from the listener and is left out when there is no
                // listener or it returns null or "". For example, name "A", no address and
                // distance "1.2km" give the row "A  1.2km".
                String dist = mListener == null ? "" : mListener.getDistance(poi);
                lines.add((poi.mName == null ? "" : poi.mName)
                        + (poi.mAddress == null ? "" : "  " + poi.mAddress)
                        + (dist == null || dist.length() == 0 ? "" : "  " + dist));
            }
        }
        mResultAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, lines);
        mResultList.setAdapter(mResultAdapter);
        if (mListener != null) {
            // The listener gets a copy, so whatever it does with the list leaves mShownPois
            // untouched.
            mListener.updateResultPoiBkgLayer(new ArrayList<SearchPoi>(mShownPois));
            if (!mShownPois.isEmpty()) {
                // After every page update, the first result is focused with index 0.
                mListener.setFocusMadianIndex(mShownPois.get(0), true, 0);
            }
        }
    }

    /**
     * Refreshes the source/page line first, then the rows and the map layer.
     */
    public void updateAdaperView(SearchPoiPager pager) {
        updateSortView(pager);
        updateAdapter(pager);
    }

    public void scrollResultListView(int index) {
        // Out-of-range indexes are ignored, which covers every index while the list is empty.
        if (index >= 0 && index < mShownPois.size()) {
            mResultList.setSelection(index);
        }
    }

    public void setViewPagerCurrentIndex(int index) {
        mCurrentIndex = index;
    }

    public int getViewPagerCurrentIndex() {
        return mCurrentIndex;
    }

    public void stopRefresh() {
        mRefreshing = false;
    }

    public void stopLoadMore() {
        mLoadingMore = false;
    }

    /** Shows the address of the tapped point; tapping it goes there. */
    public void setGeoLayoutVisible(SearchPoi poi) {
        mGeoPoi = poi;
        // Null only clears mGeoPoi and returns, leaving the line's text and visibility as they
        // were; setGeoLayoutGone is the call that hides it.
        if (poi == null) {
            return;
        }
        mGeoLayout.setText((poi.mName == null ? "" : poi.mName) + (poi.mAddress == null ? "" : "  " + poi.mAddress));
        mGeoLayout.setVisibility(VISIBLE);
    }

    public void setGeoLayoutGone() {
        mGeoPoi = null;
        mGeoLayout.setVisibility(GONE);
    }

    public boolean isGeoLayoutVisible() {
        return mGeoLayout.getVisibility() == VISIBLE;
    }

    /** The search was found in several cities: the user picks one to search in. */
    public void showCityDialog(final List<SearchPoi> cities, final boolean isOnlineMode) {
        // Nothing is shown for an empty or null city list, or while the activity is finishing.
        if (cities == null || cities.isEmpty() || mActivity.isFinishing()) {
            return;
        }
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).mName;
        }
        new AlertDialog.Builder(mActivity).setTitle("请选择城市").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    // Starts a new search for the picked city, using the same index into the list.
                    // The new SearchPoiPager is built from the saved search key, null, 0, and 1
                    // when online or 0 when offline.
                    String key = mShowBundle == null ? null : mShowBundle.getString("search_key");
                    mListener.asynSearchCityList(new SearchPoiPager(key, null, 0, isOnlineMode ? 1 : 0),
                            cities.get(which));
                }
            }
        }).show();
    }

    /** False: nothing of its own to close, the page may go back. */
    public boolean onBackPressed() {
        // Back first closes the address line and consumes the press. Only when that line is hidden
        // may the page itself go back.
        if (isGeoLayoutVisible()) {
            setGeoLayoutGone();
            return true;
        }
        return false;
    }

    public void onUpdateStyle(boolean isDay) {
        mDay = isDay;
        setBackgroundColor(isDay ? Color.WHITE : Color.rgb(0x20, 0x24, 0x2B));
    }
}
