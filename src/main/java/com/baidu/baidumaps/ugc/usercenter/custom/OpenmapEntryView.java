package com.baidu.baidumaps.ugc.usercenter.custom;

import android.content.Context;
import android.view.View;

import com.baidu.baidumaps.common.widget.BaseCommonListItemView;

/**
 * An open-service entry row: title, a secondary ("source") text on the right and an arrow.
 */
public class OpenmapEntryView extends BaseCommonListItemView {

    public OpenmapEntryView(Context context) {
        super(context);
        hideIcon();
        setArrowVisible(true);
    }

    public void setSrcText(int resId) {
        tipTextView.setText(resId);
        tipTextView.setVisibility(View.VISIBLE);
    }

    public void setSrcStringText(String text) {
        tipTextView.setText(text);
        tipTextView.setVisibility(View.VISIBLE);
    }

    public void hideSrcText() {
        tipTextView.setVisibility(View.GONE);
    }
}
