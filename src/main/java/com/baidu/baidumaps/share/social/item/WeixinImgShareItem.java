/*
 * Picture share to a WeChat friend; it has the same data as the timeline picture share and differs
 * only in its icon and label.
 */
package com.baidu.baidumaps.share.social.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.share.social.item.base.BitmapParam;
import com.baidu.baidumaps.share.social.item.base.WeixinShareBaseItem;

/**
 * A picture sent to a WeChat friend.
 */
public class WeixinImgShareItem extends WeixinShareBaseItem {

    public WeixinImgShareItem(BitmapParam picture) {
        // The picture is stored as given, and the title, text and link are left null.
        super(picture);
    }

    protected WeixinImgShareItem(Parcel in) {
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
    public static final Creator<WeixinImgShareItem> CREATOR = new Creator<WeixinImgShareItem>() {
        @Override
        public WeixinImgShareItem createFromParcel(Parcel in) {
            return new WeixinImgShareItem(in);
        }

        @Override
        public WeixinImgShareItem[] newArray(int size) {
            return new WeixinImgShareItem[size];
        }
    };
}
