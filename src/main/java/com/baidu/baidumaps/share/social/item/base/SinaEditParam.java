package com.baidu.baidumaps.share.social.item.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a Weibo post is prepared: the topic put before the text, and whether the user may edit the
 * text before it is posted.
 */
public class SinaEditParam implements Parcelable {
    private final String topic;
    private final boolean editable;

    public SinaEditParam(String topic, boolean editable) {
        this.topic = topic;
        this.editable = editable;
    }

    protected SinaEditParam(Parcel in) {
        topic = in.readString();
        editable = in.readInt() != 0;
    }

    public String getTopic() {
        return topic;
    }

    public boolean isEditable() {
        return editable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topic);
        dest.writeInt(editable ? 1 : 0);
    }

    public static final Creator<SinaEditParam> CREATOR = new Creator<SinaEditParam>() {
        @Override
        public SinaEditParam createFromParcel(Parcel in) {
            return new SinaEditParam(in);
        }

        @Override
        public SinaEditParam[] newArray(int size) {
            return new SinaEditParam[size];
        }
    };
}
