/*
 * One card page of the POI detail view: it holds the card's position, data and listeners, inflates
 * its inner layout and lets a PoiCardAdapter build and bind the card. setCardData and
 * setBottomViewListener must be called before initCard, which reads those fields. The scroll
 * status is kept here and pushed to the adapter and to the view model's base fragment on each
 * change, while requests to change it are forwarded to the bottom view listener. Most of the page
 * callback methods do nothing.
 */
package com.baidu.baidumaps.poi.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.animation.AnimationUtils2;
import com.baidu.baidumaps.poi.model.PoiPageState;
import com.baidu.baidumaps.poi.adapter.BottomViewListener;
import com.baidu.baidumaps.poi.adapter.PoiCardAdapter;
import com.baidu.mapframework.app.fpstack.BaseFragmentCallBack;
import com.baidu.mapframework.app.fpstack.BaseFragmentEntity;
import com.baidu.mapframework.place.PoiDetailViewModel;
import com.baidu.mapframework.widget.PageScrollStatus;

/**
 * a card used in poi detail page
 */

public class PoiDetailFragment extends RelativeLayout implements BaseFragmentCallBack {
    private FrameLayout cardContainer;
    private int position;

    private View cardView;
    private PoiCardAdapter cardAdapter;
    private Object data;
    private PoiDetailViewModel viewModel;
    private PoiPageState stateHolder;
    private View.OnClickListener cardClickListener;
    private BottomViewListener bottomViewListener;
    //此字段表明页面的滚动状态。在进入detail页面属于BOTTOM状态
    private PageScrollStatus scrollStatus = PageScrollStatus.BOTTOM;

    public PoiDetailFragment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PoiDetailFragment(Context context) {
        this(context, null);
    }

    public PoiDetailFragment(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void initCard() {
        LayoutInflater.from(getContext()).inflate(R.layout.poi_detail_fragment_inner, this);
        cardContainer = (FrameLayout) findViewById(R.id.ll_card);
        // create may return null; then no card view is built, hideCard and showCard do nothing,
        // and setScrollStatus skips the adapter.
        cardAdapter = PoiCardAdapter.create(data, position, stateHolder);

        if (cardAdapter != null) {
            cardAdapter.setBottomViewListener(bottomViewListener);
            cardView = cardAdapter.createCardView(LayoutInflater.from(getContext()));
            // The buttons come from this page's own inflated layout and are attached before
            // bindCard is called.
            cardAdapter.attachButtons(this.findViewById(R.id.ll_buttons_first));
            cardAdapter.bindCard();
            cardContainer.addView(cardView);
            if (cardClickListener != null) {
                cardContainer.setOnClickListener(cardClickListener);
            }
            // Replays the current status, BOTTOM unless set earlier, so the new adapter matches
            // the page; the old and new status passed on are the same here.
            setScrollStatus(scrollStatus, true);
        }
    }

    /**
     * Acts only when initCard built a card view.
     */
    public void hideCard() {
        if (cardView != null) {
            AnimationUtils2.fadeBackgroundToBlue(cardContainer);
        }
    }

    public void showCard() {
        if (cardView != null) {
            AnimationUtils2.fadeBackgroundToWhite(cardContainer);
        }
    }

    public PoiDetailViewModel getViewModel() {
        return viewModel;
    }

    public void setCardData(int position, Object data,
                            PoiPageState stateHolder,
                            View.OnClickListener cardClickListener) {
        this.position = position;
        this.data = data;
        this.stateHolder = stateHolder;
        this.cardClickListener = cardClickListener;
    }

    public void setBottomViewListener(BottomViewListener bottomViewListener) {
        this.bottomViewListener = bottomViewListener;
    }

    @Override
    public void updatePageBusLineOverlay(Bundle args) {

    }

    @Override
    public void updatePageAccOverlay(Bundle args) {

    }

    @Override
    public void setAccShowed(boolean isClickShow) {

    }

    @Override
    public void updatePageEntity(BaseFragmentEntity entity) {

    }

    /**
     * No arguments are handed back when the page is left.
     */
    @Override
    public Bundle getPageBackwardArguments() {
        return null;
    }

    @Override
    public void onPageGoBack(Bundle arguments) {

    }

    @Override
    public void scrollFilterToInvisible() {

    }

    /**
     * Order matters: the base fragment receives the previous status and the new one, so
     * scrollStatus is overwritten only after that call. Example: moving from BOTTOM to another
     * status calls onStatusChanged with BOTTOM and the new value, then stores the new value, and
     * getPageLogTag switches tags.
     */
    public void setScrollStatus(PageScrollStatus status, boolean force) {
        if (cardAdapter != null) {
            cardAdapter.setScrollStatus(status);
        }
        if (viewModel != null && viewModel.getBaseFragment() != null) {
            viewModel.getBaseFragment().onStatusChanged(scrollStatus, status);
        }
        scrollStatus = status;
    }

    @Override
    public void onPageGoBack() {

    }

    @Override
    public void onSearchSuccess(Bundle resultBundle) {

    }

    @Override
    public void onSearchErr(Bundle errBundle) {

    }

    @Override
    public void requestPageScrollable(boolean scrollable) {

    }

    /**
     * Only forwards the request; scrollStatus changes only when setScrollStatus is later called,
     * and nothing happens when no listener is set.
     */
    @Override
    public void updatePageScrollStatus(PageScrollStatus status) {
        if (null != bottomViewListener) {
            bottomViewListener.requestScrollStatus(status);
        }
    }

    /**
     * One tag while the page is at BOTTOM, the other for any other status.
     */
    public String getPageLogTag() {
        if (scrollStatus == PageScrollStatus.BOTTOM) {
            return "PoiDMPG";
        } else {
            return "PoiDPG";
        }
    }


}
