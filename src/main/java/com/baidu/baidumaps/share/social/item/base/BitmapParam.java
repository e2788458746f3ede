/*
 * Immutable description of a share picture: its kind, its source path or URL, and the size it
 * should fit. It is parcelled as the enum's ordinal followed by the source, width and height, and
 * is read back in that order.
 */
package com.baidu.baidumaps.share.social.item.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The picture of a share item: none, one to download (URL) or a local file (FILE), with the size
 * it is scaled down to (0 keeps the picture's own size).
 */
public class BitmapParam implements Parcelable {

    public enum Type {
        NULL, URL, FILE
    }

    private final Type type;
    private final String source;
    /**
     * A width or height of 0 keeps the picture's size, because the loader scales only when both
     * are positive.
     */
    private final int width;
    private final int height;

    public BitmapParam(Type type, String source, int width, int height) {
        // A null or empty source forces NULL whatever type is passed, so a loader can check the
        // type alone. Example: (URL, "", 150, 150) gives type NULL.
        this.type = source == null || source.length() == 0 ? Type.NULL : type;
        this.source = source;
        this.width = width;
        this.height = height;
    }

    protected BitmapParam(Parcel in) {
        // Depends on the ordinal written by writeToParcel; reordering the enum constants would
        // change what a parcel decodes to.
        type = Type.values()[in.readInt()];
        source = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    public Type getType() {
        return type;
    }

    public String getSource() {
        return source;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type.ordinal());
        dest.writeString(source);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<BitmapParam> CREATOR = new Creator<BitmapParam>() {
        @Override
        public BitmapParam createFromParcel(Parcel in) {
            return new BitmapParam(in);
        }

        @Override
        public BitmapParam[] newArray(int size) {
            return new BitmapParam[size];
        }
    };
}
