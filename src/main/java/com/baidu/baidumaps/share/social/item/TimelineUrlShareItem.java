/*
 * Web-link share to the moments timeline, made of a title, text and link and optionally a
 * thumbnail; only its icon and label are defined here.
 */
package com.baidu.baidumaps.share.social.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.share.social.item.base.WeixinShareBaseItem;

/**
 * A web link sent to the WeChat moments timeline.
 */
public class TimelineUrlShareItem extends WeixinShareBaseItem {

    public TimelineUrlShareItem(String title, String content, String url) {
        super(title, content, url);
    }

    /**
     * When withThumb is true, the base class requests thumbUrl scaled to fit THUMB_SIZE by
     * THUMB_SIZE; when it is false, thumbUrl is ignored.
     */
    public TimelineUrlShareItem(String title, String content, String url, String thumbUrl, boolean withThumb) {
        super(title, content, url, thumbUrl, withThumb);
    }

    protected TimelineUrlShareItem(Parcel in) {
        // Reads only the base fields, including any thumbnail picture, in the order the inherited
        // writeToParcel writes them.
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
     * Lets Parcel rebuild this concrete type from the base fields.
     */
    public static final Creator<TimelineUrlShareItem> CREATOR = new Creator<TimelineUrlShareItem>() {
        @Override
        public TimelineUrlShareItem createFromParcel(Parcel in) {
            return new TimelineUrlShareItem(in);
        }

        @Override
        public TimelineUrlShareItem[] newArray(int size) {
            return new TimelineUrlShareItem[size];
        }
    };
}
