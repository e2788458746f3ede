/*
 * Turns a map of share parameters into share items and hands them to a SocialShareManager, which
 * shares to one target at once or shows a chooser of targets. share reads the parameters and
 * builds the picture through picture, which gives a URL reference or a JPEG drawn from the page
 * into the cache directory. withPicture then puts that picture on each item that can carry one.
 * With no params or no activity, the share ends at once with a ShareCallbackEvent of result 2;
 * otherwise the caller's id is given to the manager before any item is shared or shown.
 */
package com.baidu.baidumaps.share.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.baidu.baidumaps.share.ShareCallbackEvent;
import com.baidu.baidumaps.share.SocialShareManager;
import com.baidu.baidumaps.share.social.item.IntentShareItem;
import com.baidu.baidumaps.share.social.item.SinaShareItem;
import com.baidu.baidumaps.share.social.item.SmsShareItem;
import com.baidu.baidumaps.share.social.item.SocialShareItem;
import com.baidu.baidumaps.share.social.item.TimelineImgShareItem;
import com.baidu.baidumaps.share.social.item.TimelineUrlShareItem;
import com.baidu.baidumaps.share.social.item.WeixinImgShareItem;
import com.baidu.baidumaps.share.social.item.WeixinUrlShareItem;
import com.baidu.baidumaps.share.social.item.base.BitmapParam;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Shares what a web page asks for with named parameters: "title", "text", "url", "imageSource"
 * (a picture URL, or "screen" for a picture of the page itself), "contentType" ("image" shares
 * the picture alone) and "src", the target: "friend", "timeline", "sina" or "sms" share there at
 * once, anything else offers the choice. The result comes back as a ShareCallbackEvent with the
 * given id.
 */
public final class ParamsShareHelper {
    private ParamsShareHelper() {
    }

    public static void share(Map<String, String> params, View page, Activity activity, long id) {
        // Nothing can be shared without both, so the failure is posted under the caller's id with
        // result 2 and no manager is made.
        if (params == null || activity == null) {
            EventBus.getDefault().post(new ShareCallbackEvent(id, 2));
            return;
        }
        String title = params.get("title");
        String text = params.get("text");
        String url = params.get("url");
        String src = params.get("src");
        // The picture is built before the target is chosen, so a "screen" source draws and writes
        // the page even for sms, which never uses it.
        BitmapParam picture = picture(params.get("imageSource"), page, activity, id);
        // contentType "image" with no usable picture falls back to the URL items, which then go
        // out without a picture.
        boolean imageOnly = "image".equals(params.get("contentType")) && picture != null;

        SocialShareManager manager = new SocialShareManager();
        manager.setEventId(id);
        if ("friend".equals(src)) {
            manager.shareDirectly(activity, imageOnly ? new WeixinImgShareItem(picture)
                    : withPicture(new WeixinUrlShareItem(title, text, url), picture));
        } else if ("timeline".equals(src)) {
            manager.shareDirectly(activity, imageOnly ? new TimelineImgShareItem(picture)
                    : withPicture(new TimelineUrlShareItem(title, text, url), picture));
        } else if ("sina".equals(src)) {
            // Sina has no image-only form and takes no title: it gets text and url, plus the
            // picture when there is one.
            manager.shareDirectly(activity, withPicture(new SinaShareItem(text, url), picture));
        } else if ("sms".equals(src)) {
            // sms carries plain text only, joined from text and url; no picture goes with it.
            manager.shareDirectly(activity, new SmsShareItem(join(text, url)));
        } else {
            // When src matches no target, the chooser gets five items in this order: friend and
            // timeline (image or URL form), sina, sms and a generic intent item; show then
            // displays them.
            if (imageOnly) {
                manager.addItem(new WeixinImgShareItem(picture));
                manager.addItem(new TimelineImgShareItem(picture));
            } else {
                manager.addItem(withPicture(new WeixinUrlShareItem(title, text, url), picture));
                manager.addItem(withPicture(new TimelineUrlShareItem(title, text, url), picture));
            }
            manager.addItem(withPicture(new SinaShareItem(text, url), picture));
            manager.addItem(new SmsShareItem(join(text, url)));
            manager.addItem(new IntentShareItem(join(text, url)));
            manager.show(activity);
        }
    }

    static String join(String text, String url) {
        if (url == null || url.length() == 0) {
            return text;
        }
        return text == null || text.length() == 0 ? url : text + " " + url;
    }

    /**
     * Leaves the item untouched when there is no picture, and returns the same item so it can go
     * straight into addItem or shareDirectly.
     */
    private static SocialShareItem withPicture(SocialShareItem item, BitmapParam picture) {
        if (picture != null) {
            item.setBitmapParam(picture);
        }
        return item;
    }

    /**
     * A URL picture as it is; "screen" is drawn from the page into a cache file. Null when there
     * is none.
     */
    private static BitmapParam picture(String source, View page, Activity activity, long id) {
        if (source == null || source.length() == 0) {
            return null;
        }
        if (!"screen".equals(source)) {
            // Any other non-empty source is passed on unchecked as a URL, with width and height
            // given as 0.
            return new BitmapParam(BitmapParam.Type.URL, source, 0, 0);
        }
        // A page that has not been laid out yet has zero width or height and can't be drawn, so no
        // picture is made.
        if (page == null || page.getWidth() <= 0 || page.getHeight() <= 0) {
            return null;
        }
        // RGB_565 takes 2 bytes a pixel and has no alpha, which JPEG can't keep anyway; a
        // 1080x1920 page needs 1080*1920*2 = 4,147,200 bytes, about 4 MB.
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.RGB_565);
        page.draw(new Canvas(bitmap));
        // The share id is part of the file name, so a second share with the same id overwrites the
        // first file, while shares with different ids leave separate files.
        File file = new File(activity.getCacheDir(), "page_" + id + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // The stream is closed in the inner finally even when compress throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // When the write fails, the share goes on without a picture instead of failing.
            return null;
        } finally {
            // Recycled on every path, whether the write succeeded or failed; only the file is used
            // after this.
            bitmap.recycle();
        }
        return new BitmapParam(BitmapParam.Type.FILE, file.getAbsolutePath(), 0, 0);
    }
}
