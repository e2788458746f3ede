package com.baidu.baidumaps.share.social.item.base;

import android.os.Parcel;

import com.baidu.baidumaps.share.social.item.SocialShareItem;

/**
 * A WeChat message, to a friend or to the moments timeline: a web link with its title, text and
 * thumbnail, or a picture.
 */
public abstract class WeixinShareBaseItem extends SocialShareItem {

    public enum ShareType {
        WEB_URL, IMAGE
    }

    protected WeixinShareBaseItem(String title, String content, String url) {
        super(title, content, url);
    }

    /**
     * With a thumbnail URL when withThumb is set.
     */
    protected WeixinShareBaseItem(String title, String content, String url, String thumbUrl,
                                  boolean withThumb) {
        super(title, content, url);
        if (withThumb) {
            setImage(thumbUrl, THUMB_SIZE, THUMB_SIZE);
        }
    }

    /** A picture from a local file. */
    protected WeixinShareBaseItem(BitmapParam picture) {
        super(null, null, null);
        bitmapParam = picture;
    }

    protected WeixinShareBaseItem(Parcel in) {
        super(in);
    }

    /** WeChat takes thumbnails up to this size in pixels. */
    public static final int THUMB_SIZE = 150;
}
