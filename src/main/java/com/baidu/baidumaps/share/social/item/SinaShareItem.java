/*
 * Models a Weibo post whose text is the base text, prefixed with a topic tag when the edit
 * settings carry a non-empty topic. The edit settings are optional and are set after construction.
 * They travel with the item in the parcel, written after the base fields so that the parcel
 * constructor can read them back in the same order.
 */
package com.baidu.baidumaps.share.social.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.share.social.item.base.SinaEditParam;

/**
 * A Weibo post: the text and link, an optional picture, and how the post is prepared.
 */
public class SinaShareItem extends SocialShareItem {
    /**
     * Null until setEditParam is called; getText then adds no topic.
     */
    private SinaEditParam editParam;

    public SinaShareItem(String content, String url) {
        super(null, content, url);
    }

    protected SinaShareItem(Parcel in) {
        super(in);
        // Read after the base fields, matching the order in writeToParcel.
        editParam = in.readParcelable(SinaEditParam.class.getClassLoader());
    }

    public SinaEditParam getEditParam() {
        return editParam;
    }

    public void setEditParam(SinaEditParam editParam) {
        this.editParam = editParam;
    }

    /**
     * The post text: "#topic# " before the text when a topic is set.
     */
    @Override
    public String getText() {
        String text = super.getText();
        // Example: topic "news" and base text "abc" give "#news# abc"; a null or empty topic, or
        // no edit settings, leaves the text unchanged.
        if (editParam != null && editParam.getTopic() != null && editParam.getTopic().length() > 0) {
            text = "#" + editParam.getTopic() + "# " + text;
        }
        return text;
    }

    @Override
    public Drawable getIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.ic_sina_weibo);
    }

    @Override
    public CharSequence getLabel(Context context) {
        return context.getString(R.string.share_sina_weibo);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(editParam, flags);
    }

    public static final Creator<SinaShareItem> CREATOR = new Creator<SinaShareItem>() {
        @Override
        public SinaShareItem createFromParcel(Parcel in) {
            return new SinaShareItem(in);
        }

        @Override
        public SinaShareItem[] newArray(int size) {
            return new SinaShareItem[size];
        }
    };
}
