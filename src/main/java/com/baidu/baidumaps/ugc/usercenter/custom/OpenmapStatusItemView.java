package com.baidu.baidumaps.ugc.usercenter.custom;

import android.content.Context;
import android.view.View;

import com.baidu.baidumaps.common.widget.BaseCommonListItemView;

/**
 * An open-service row with its status on the right: the default status offers to open the
 * service, the extra status tells that it is open.
 */
public class OpenmapStatusItemView extends BaseCommonListItemView {

    private static final String DEFAULT_STATUS = "去开通";
    private static final String EXTRA_STATUS = "已开通";

    public OpenmapStatusItemView(Context context) {
        super(context);
        hideIcon();
    }

    public void showDefaultStatus() {
        tipTextView.setText(DEFAULT_STATUS);
        tipTextView.setVisibility(View.VISIBLE);
        setArrowVisible(true);
    }

    public void showExtraStatus() {
        tipTextView.setText(EXTRA_STATUS);
        tipTextView.setVisibility(View.VISIBLE);
        setArrowVisible(false);
    }
}
