/*
 * Supplies the pages of a view pager, one PoiDetailFragment per data item; each fragment is also
 * used directly as the page view. Fragments are created on first request and cached by position.
 * setData swaps the data and empties that cache, and updateScrollStatus pushes a new scroll status
 * to every cached page.
 */
package com.baidu.baidumaps.poi.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidumaps.poi.model.PoiPageState;
import com.baidu.baidumaps.poi.widget.PoiDetailFragment;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.PageScrollStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PoiDetailFragmentAdapter extends PagerAdapter {
    /**
     * Maps a page position to its fragment; entries survive destroyItem and are cleared only by
     * setData.
     */
    private HashMap<Integer, PoiDetailFragment> fragments = new HashMap();
    private BottomViewListener bottomViewListener;
    private List<?> datas = new ArrayList();
    private PoiPageState stateHolder;
    private View.OnClickListener cardListener;
    private PageScrollStatus scrollStatus;

    public PoiDetailFragmentAdapter(BottomViewListener listener) {
        this.bottomViewListener = listener;
    }

    public void setData(List<?> data, PoiPageState stateHolder, PageScrollStatus scrollStatus, View.OnClickListener listener) {
        // Clearing the cache stops pages built from the old data from being reused for the new
        // data.
        this.fragments.clear();
        this.datas = data;
        this.stateHolder = stateHolder;
        this.cardListener = listener;
        this.scrollStatus = scrollStatus;
    }

    public void updateScrollStatus(int selectedIndex, PageScrollStatus scrollStatus) {
        this.scrollStatus = scrollStatus;
        for (Integer n : this.fragments.keySet()) {
            PoiDetailFragment fragment = this.fragments.get(n);
            // The second argument is false only for the page at selectedIndex and true for every
            // other cached page.
            fragment.setScrollStatus(scrollStatus, n != selectedIndex);
        }
    }

    public Object getDataAt(int index) {
        Object object = null;
        if (this.datas.size() > index) {
            object = this.datas.get(index);
        }
        return object;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so after a data change the pager treats every page as
        // gone and instantiates it again.
        return -2;
    }

    public PoiDetailFragment getOrCreateFragment(int position) {
        // Builds a page only if it is not cached and the position lies inside the data; otherwise
        // it returns the cached entry, or null.
        if (!(this.fragments.containsKey(position) || this.datas.size() <= position)) {
            PoiDetailFragment fragment = new PoiDetailFragment(TaskManagerFactory.getTaskManager().getContainerActivity());
            fragment.setBottomViewListener(this.bottomViewListener);
            fragment.setCardData(position, this.datas.get(position), this.stateHolder, this.cardListener);
            fragment.initCard();
            fragment.setScrollStatus(this.scrollStatus, true);
            this.fragments.put(position, fragment);
        }
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.datas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = getOrCreateFragment(position);
        container.addView((View) fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is detached; the cached fragment is reused the next time this position is
        // instantiated.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
