/*
 * Web-link share to a WeChat friend, made of a title, text and link and optionally a thumbnail;
 * only its icon and label are defined here.
 */
package com.baidu.baidumaps.share.social.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.share.social.item.base.WeixinShareBaseItem;

/**
 * A web link sent to a WeChat friend.
 */
public class WeixinUrlShareItem extends WeixinShareBaseItem {

    public WeixinUrlShareItem(String title, String content, String url) {
        super(title, content, url);
    }

    /**
     * With withThumb set, the thumbnail is requested at up to THUMB_SIZE pixels on each side;
     * otherwise thumbUrl is dropped.
     */
    public WeixinUrlShareItem(String title, String content, String url, String thumbUrl, boolean withThumb) {
        super(title, content, url, thumbUrl, withThumb);
    }

    protected WeixinUrlShareItem(Parcel in) {
        // Reads only the base fields, matching the inherited writeToParcel.
        super(in);
    }

    @Override
    public Drawable getIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.ic_weixin);
    }

    @Override
    public CharSequence getLabel(Context context) {
        return context.getString(R.string.share_weixin);
    }

    /**
     * Lets Parcel rebuild this concrete type.
     */
    public static final Creator<WeixinUrlShareItem> CREATOR = new Creator<WeixinUrlShareItem>() {
        @Override
        public WeixinUrlShareItem createFromParcel(Parcel in) {
            return new WeixinUrlShareItem(in);
        }

        @Override
        public WeixinUrlShareItem[] newArray(int size) {
            return new WeixinUrlShareItem[size];
        }
    };
}
