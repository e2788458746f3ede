/*
 * Fragment that inflates a layout and keeps a reference to its card view, so the hosting page can
 * recolor that card while scrolling; getCardView returns null until onCreateView has run.
 */
package com.baidu.baidumaps.base.page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;

public class TestFragment extends Fragment {
    private RelativeLayout rootLayout;
    private View cardView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.poi_detail_fragment, container, false);
        initViews();
        return rootLayout;
    }

    private void initViews() {
        // Looked up on each view creation, so the reference follows the most recently inflated
        // layout.
        cardView = rootLayout.findViewById(R.id.ll_card);
    }

    public View getCardView() {
        return cardView;
    }
}
