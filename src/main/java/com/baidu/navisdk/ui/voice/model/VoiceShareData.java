package com.baidu.navisdk.ui.voice.model;

/** One channel's share of a voice pack. shareType: 0 Weibo, 1 WeChat, 2 WeChat timeline, 3 SMS. */
public class VoiceShareData {
    public int shareType;
    public String subject;
    public String content;
    public String shareUrl;
    public String imageUrl;

    public VoiceShareData() {
    }

    public VoiceShareData(int shareType, String subject, String content, String shareUrl, String imageUrl) {
        this.shareType = shareType;
        this.subject = subject;
        this.content = content;
        this.shareUrl = shareUrl;
        this.imageUrl = imageUrl;
    }
}
