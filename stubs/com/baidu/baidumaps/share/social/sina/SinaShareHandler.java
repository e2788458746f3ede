/*
 * Stand-in for the Weibo SDK's sign-in and posting (SinaShareHandler wraps the Weibo SDK, which
 * is not available). There is no Weibo server: the post is handed to an installed Weibo app,
 * which signs the user in itself, and its result comes back through onActivityResult. Without
 * the Weibo app, sign-in fails.
 */
package com.baidu.baidumaps.share.social.sina;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.baidumaps.share.social.ShareResultListener;
import com.baidu.baidumaps.share.social.item.SinaShareItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class SinaShareHandler {
    static final String WEIBO_PACKAGE = "com.sina.weibo";
    static final int REQUEST_SHARE = 0x5A1;

    /** A picture to post: its JPEG bytes and the file holding them. */
    public static class ImageData {
        public byte[] bytes;
        public String filePath;
    }

    private Activity activity;
    private ShareResultListener pending;

    public SinaShareHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Succeeds when the Weibo app is there to sign the user in.
     */
    public void authorize(ShareResultListener listener) {
        if (activity == null) {
            listener.onCancel();
            return;
        }
        try {
            activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            listener.onSuccess(new JSONObject());
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(-1, error("weibo client not installed"));
        }
    }

    /**
     * Opens the Weibo app with the post; the answer comes when the user leaves it.
     */
    public void share(SinaShareItem item, ImageData image, ShareResultListener listener) {
        if (activity == null) {
            listener.onCancel();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WEIBO_PACKAGE);
        intent.putExtra(Intent.EXTRA_TEXT, item.getText());
        if (image != null && image.filePath != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(image.filePath)));
        } else {
            intent.setType("text/plain");
        }
        try {
            pending = listener;
            activity.startActivityForResult(intent, REQUEST_SHARE);
        } catch (RuntimeException e) {
            pending = null;
            listener.onError(-1, error(e.toString()));
        }
    }

    public boolean hasPendingAuth() {
        return pending != null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE || pending == null) {
            return;
        }
        ShareResultListener listener = pending;
        pending = null;
        if (resultCode == Activity.RESULT_OK) {
            listener.onSuccess(new JSONObject());
        } else {
            listener.onCancel();
        }
    }

    public void release() {
        pending = null;
        activity = null;
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("error", message);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
