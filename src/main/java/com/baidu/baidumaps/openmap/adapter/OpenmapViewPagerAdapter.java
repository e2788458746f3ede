/*
 * Pages one card per result from a copied list, asking an OpenmapViewFactory for each position's
 * view according to the template type fixed at construction. Each page's key object is the view
 * itself, which is added to and removed from the pager's container. Every page is reported as
 * changed, so a data refresh rebuilds all cards.
 */
package com.baidu.baidumaps.openmap.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidumaps.openmap.model.PoiItem2;
import com.baidu.baidumaps.openmap.template.TemplateType;

import java.util.ArrayList;
import java.util.List;

/**
 * 开放式地图结果的卡片翻页，一个结果一页，卡片由 OpenmapViewFactory 按模板建
 */
public class OpenmapViewPagerAdapter extends PagerAdapter {
    private final TemplateType templateType;
    private final List<PoiItem2> items = new ArrayList<PoiItem2>();
    private OpenmapViewFactory viewFactory;

    public OpenmapViewPagerAdapter(TemplateType templateType) {
        this.templateType = templateType;
    }

    /** Copies the list, so a later change to it shows only after the next setItems. */
    public void setItems(List<PoiItem2> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }

    public void setViewFactory(OpenmapViewFactory factory) {
        viewFactory = factory;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        // template2 uses createTemplate2View; any other type, null included, uses createPageView;
        // without a factory the page stays empty.
        if (viewFactory != null) {
            view = TemplateType.template2.equals(templateType)
                    ? viewFactory.createTemplate2View(position)
                    : viewFactory.createPageView(position);
        }
        if (view == null) {
            // an empty page keeps the pager's count right
            view = new View(container.getContext());
        }
        // The returned view is also the page key, which isViewFromObject compares by identity and
        // destroyItem removes.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // cards are rebuilt on every notifyDataSetChanged, as the results behind them change
        return POSITION_NONE;
    }
}
