/*
 * Picture share to the moments timeline; only its icon and label are defined here, and all its
 * data lives in the base class.
 */
package com.baidu.baidumaps.share.social.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.share.social.item.base.BitmapParam;
import com.baidu.baidumaps.share.social.item.base.WeixinShareBaseItem;

/**
 * A picture sent to the WeChat moments timeline.
 */
public class TimelineImgShareItem extends WeixinShareBaseItem {

    public TimelineImgShareItem(BitmapParam picture) {
        // The base constructor stores the picture as given and leaves the title, text and link
        // null.
        super(picture);
    }

    protected TimelineImgShareItem(Parcel in) {
        // Reads only the base fields; the inherited writeToParcel writes exactly those fields.
        super(in);
    }

    @Override
    public Drawable getIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.ic_weixin_timeline);
    }

    @Override
    public CharSequence getLabel(Context context) {
        return context.getString(R.string.share_weixin_timeline);
    }

    /**
     * Lets Parcel rebuild this concrete type; the base class is abstract, so each subclass needs
     * its own creator.
     */
    public static final Creator<TimelineImgShareItem> CREATOR = new Creator<TimelineImgShareItem>() {
        @Override
        public TimelineImgShareItem createFromParcel(Parcel in) {
            return new TimelineImgShareItem(in);
        }

        @Override
        public TimelineImgShareItem[] newArray(int size) {
            return new TimelineImgShareItem[size];
        }
    };
}
