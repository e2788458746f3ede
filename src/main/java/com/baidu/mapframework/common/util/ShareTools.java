/*
 * Builds a share chooser from a Bundle. SMS and the other-apps item get one text made of content
 * plus link. WeChat and Moments get the link, title and image, but only when a link exists, and
 * Weibo gets content and link separately. A Weibo handler exists only when the context is an
 * Activity, and onSinaAuthorizeCallback forwards activity results to it.
 */
package com.baidu.mapframework.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.share.SocialShareManager;
import com.baidu.baidumaps.share.social.item.IntentShareItem;
import com.baidu.baidumaps.share.social.item.SinaShareItem;
import com.baidu.baidumaps.share.social.item.SmsShareItem;
import com.baidu.baidumaps.share.social.item.TimelineUrlShareItem;
import com.baidu.baidumaps.share.social.item.WeixinUrlShareItem;
import com.baidu.baidumaps.share.social.sina.SinaShareHandler;

/**
 * 分享一个地点、路线或我的位置：列出短信、微信、朋友圈、微博与其他应用，由用户选择
 */
public class ShareTools {
    /** 分享的种类：路线、地点、我的位置 */
    public static final int TYPE_ROUTE = 1;
    public static final int TYPE_POI = 2;
    public static final int TYPE_MY_LOCATION = 3;

    private final Context context;
    private final int shareType;
    private SinaShareHandler sinaHandler;

    public ShareTools(Context context, int shareType) {
        this.context = context;
        this.shareType = shareType;
        if (context instanceof Activity) {
            sinaHandler = new SinaShareHandler((Activity) context);
        }
    }

    /**
     * bundle：subject 标题，content 文字，share_url 链接，img_url 图片（可无）
     */
    public void share(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String subject = bundle.getString("subject");
        String content = bundle.getString("content");
        String url = bundle.getString("share_url");
        String image = bundle.getString("img_url");
        String text = content == null ? "" : content;
        // The link is added only once: content "A" with link u gives "A u", content that already
        // contains u stays as it is, and no content gives a space followed by u.
        if (!TextUtils.isEmpty(url) && !text.contains(url)) {
            text = text + " " + url;
        }
        SocialShareManager manager = new SocialShareManager();
        manager.addItem(new SmsShareItem(text));
        if (!TextUtils.isEmpty(url)) {
            // The thumbnail flag is set only when an image URL is present.
            boolean withThumb = !TextUtils.isEmpty(image);
            manager.addItem(new WeixinUrlShareItem(subject, content, url, image, withThumb));
            manager.addItem(new TimelineUrlShareItem(subject, content, url, image, withThumb));
        }
        // Items are added in this order: SMS, WeChat, Moments, Weibo, other apps; show is called
        // last.
        manager.addItem(new SinaShareItem(content, url));
        manager.addItem(new IntentShareItem(text));
        manager.show(context);
    }

    /** 微博授权页的返回交给微博分享 */
    public void onSinaAuthorizeCallback(int requestCode, int resultCode, Intent data) {
        if (sinaHandler != null) {
            sinaHandler.onActivityResult(requestCode, resultCode, data);
        }
    }
}
