package com.baidu.baidumaps.share.social.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.baidumaps.share.social.item.base.BitmapParam;

/**
 * One way to share: the title, text and link to share, an optional picture, and the icon and
 * label the share choosers show for it. Items travel to the share screen in an intent.
 */
public abstract class SocialShareItem implements Parcelable {
    protected String title;
    protected String content;
    protected String url;
    protected BitmapParam bitmapParam;

    protected SocialShareItem(String title, String content, String url) {
        this.title = title;
        this.content = content;
        this.url = url;
    }

    protected SocialShareItem(Parcel in) {
        title = in.readString();
        content = in.readString();
        url = in.readString();
        bitmapParam = in.readParcelable(BitmapParam.class.getClassLoader());
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The text to send where only text goes: the content, then the link.
     */
    public String getText() {
        StringBuilder sb = new StringBuilder();
        if (content != null) {
            sb.append(content);
        }
        if (url != null && url.length() > 0 && (content == null || !content.contains(url))) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(url);
        }
        return sb.toString();
    }

    public BitmapParam getBitmapParam() {
        return bitmapParam;
    }

    /**
     * Shares the picture at the URL, scaled down to width × height (0 × 0 keeps its size).
     */
    public void setImage(String imageUrl, int width, int height) {
        bitmapParam = new BitmapParam(BitmapParam.Type.URL, imageUrl, width, height);
    }

    /**
     * Shares the given picture: one to download or a local file.
     */
    public void setBitmapParam(BitmapParam bitmapParam) {
        this.bitmapParam = bitmapParam;
    }

    public abstract Drawable getIcon(Context context);

    public abstract CharSequence getLabel(Context context);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeParcelable(bitmapParam, flags);
    }
}
