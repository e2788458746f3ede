package com.baidu.baidumaps.track.model;

import android.app.Activity;

import com.baidu.baidumaps.share.SocialShareManager;
import com.baidu.baidumaps.share.social.item.SinaShareItem;
import com.baidu.baidumaps.share.social.item.SmsShareItem;
import com.baidu.baidumaps.share.social.item.TimelineUrlShareItem;
import com.baidu.baidumaps.share.social.item.WeixinUrlShareItem;

/** Shares a footprint summary page: the share link made by the server, with its text. */
public class TrackShareUtil {
    private static final String TITLE = "我的足迹";

    /** Lets the user pick WeChat, Moments, Weibo or SMS for text and the link url. */
    public static void share(Activity activity, String url, String text) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        SocialShareManager manager = new SocialShareManager();
        manager.addItem(new WeixinUrlShareItem(TITLE, text, url));
        manager.addItem(new TimelineUrlShareItem(text, text, url));
        manager.addItem(new SinaShareItem(text, url));
        manager.addItem(new SmsShareItem(text + " " + url));
        manager.show(activity);
    }
}
