/*
 * Stand-in for the WeChat SDK's sending side (WeixinShareManager wraps the WeChat open SDK, which
 * is not available). It hands the message to an installed WeChat app through the system's send
 * action, with the transaction ("_wxapi_basereq_transaction") that WeChat's answer carries back;
 * the share's listener waits under it in WeChatShareManager. Without WeChat nothing is sent.
 */
package com.baidu.baidumaps.share.social.weixin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.baidumaps.share.WeChatShareManager;
import com.baidu.baidumaps.share.social.ShareResultListener;
import com.baidu.baidumaps.share.social.callback.SocialShareCallback;
import com.baidu.baidumaps.share.social.item.SocialShareItem;
import com.baidu.baidumaps.share.social.item.base.WeixinShareBaseItem;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.comapi.MapSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public final class WeixinShareManager {
    static final String WEIXIN_PACKAGE = "com.tencent.mm";
    private static final String FRIEND_UI = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String TIMELINE_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    private static WeixinShareManager instance;
    private final AtomicInteger nextTransaction = new AtomicInteger();

    private WeixinShareManager() {
    }

    public static synchronized WeixinShareManager getInstance() {
        if (instance == null) {
            instance = new WeixinShareManager();
        }
        return instance;
    }

    public boolean isWeixinInstalled() {
        try {
            MapSdk.getAppContext().getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean shareToFriend(WeixinShareBaseItem item, byte[] bitmapBytes,
                                 WeixinShareBaseItem.ShareType type, ShareResultListener listener) {
        return send(FRIEND_UI, item, bitmapBytes, type, listener);
    }

    public boolean shareToTimeline(WeixinShareBaseItem item, byte[] bitmapBytes,
                                   WeixinShareBaseItem.ShareType type, ShareResultListener listener) {
        return send(TIMELINE_UI, item, bitmapBytes, type, listener);
    }

    /**
     * The share screen closes. A share of it still waiting has reported its outcome on closing,
     * and other shares wait for their own answers, so no waiting share is dropped here.
     */
    public void release() {
    }

    private boolean send(String ui, SocialShareItem item, byte[] bitmapBytes,
                         WeixinShareBaseItem.ShareType type, ShareResultListener listener) {
        if (!isWeixinInstalled()) {
            return false;
        }
        // from the task in front (the share screen), as WeChat's SDK starts WeChat
        Context context = TaskManagerFactory.getTaskManager().getContext();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(WEIXIN_PACKAGE, ui));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (type == WeixinShareBaseItem.ShareType.IMAGE) {
            File file = writePicture(context, bitmapBytes);
            if (file == null) {
                return false;
            }
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        } else {
            intent.setType("text/plain");
            if (item.getTitle() != null) {
                intent.putExtra(Intent.EXTRA_SUBJECT, item.getTitle());
            }
            intent.putExtra(Intent.EXTRA_TEXT, item.getText());
        }
        String transaction = "share" + nextTransaction.incrementAndGet();
        intent.putExtra("_wxapi_basereq_transaction", transaction);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            return false;
        }
        if (listener != null) {
            WeChatShareManager.getInstance().addPendingHandler(transaction,
                    SocialShareCallback.answerTo(listener));
        }
        return true;
    }

    private static File writePicture(Context context, byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), "weixin_share.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
