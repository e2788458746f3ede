package com.baidu.navisdk.ui.routeguide.subview;

import android.os.Bundle;

/**
 * Base of the full panels shown over the guidance map (route overview...): they take data, show,
 * hide and are destroyed; mSubViewListener reports the page actions of their inner views.
 */
public abstract class RGBaseView {
    protected OnRGSubViewListener mSubViewListener;

    public void setSubViewListener(OnRGSubViewListener listener) {
        mSubViewListener = listener;
    }

    public abstract void updateData(Bundle bundle);

    public void onShow() {
    }

    public void onHide() {
    }

    public void destory() {
        mSubViewListener = null;
    }
}
