/*
 * Shares content with an optional image. A cancelable progress dialog appears first. On a worker
 * thread, the first Bitmap passed to execute is scaled down and written as a JPEG to a fixed cache
 * file. The file URI then reaches share on the main thread, which closes the dialog and hands the
 * subject, content, link and path to ShareTools in a Bundle. Cancelling the dialog cancels the
 * task.
 */
package com.baidu.baidumaps.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import com.baidu.mapframework.common.util.ShareTools;
import com.baidu.mapframework.common.util.StorageSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

public class ShareImageTask extends AsyncTask<Bitmap, Integer, URI> implements
        DialogInterface.OnCancelListener {

    private ProgressDialog progressDialog;
    private Context context;
    protected ShareTools shareTools;
    // 待分享的内容
    protected ShareInfo shareInfo;

    public ShareImageTask(ShareTools shareTools, Context context,
            ShareInfo shareInfo) {
        this.context = context;
        this.shareTools = shareTools;
        this.shareInfo = shareInfo;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(context, null, "正在准备分享，请稍候...",
                true, true, this);
    }

    @Override
    protected URI doInBackground(Bitmap... params) {
        return saveThumbnail(params);
    }

    protected URI saveThumbnail(Bitmap... params) {
        if (params == null || params.length <= 0) {
            return null;
        }
        Bitmap bitmap = params[0];
        // The same file name is used on every run, so each share overwrites the previous
        // screenshot.
        File file = new File(StorageSettings.getInstance().getCurrentStorage().getPrimaryCachePath() + "/" + "screenshot.jpg");

        FileOutputStream fos = null;
        try {
            if (file.exists()) {
                file.delete();
            } else {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            int originalHeight = bitmap.getHeight();
            int originalWidth = bitmap.getWidth();
            int newHeight = originalHeight;
            int newWidth = originalWidth;
            int THUMBNAILSIZE = 800;

            // Only the longer side is capped at 800 pixels, and the other side is scaled with
            // integer division; a square image matches neither branch and keeps its size. For 1200
            // by 1920, newHeight is 800 and newWidth is 800*1200/1920 = 500.
            if (originalHeight > originalWidth && originalHeight > THUMBNAILSIZE) {
                newHeight = THUMBNAILSIZE;
                newWidth = THUMBNAILSIZE * originalWidth / originalHeight;
            } else if (originalWidth > originalHeight && originalWidth > THUMBNAILSIZE) {
                newWidth = THUMBNAILSIZE;
                newHeight = THUMBNAILSIZE * originalHeight / originalWidth;
            }

            Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);

            // The source is recycled only when a new bitmap was made. At an unchanged size
            // createScaledBitmap can return the source itself, and recycling it would break the
            // compress below.
            if (bitmap.getHeight() != thumbnail.getHeight() || bitmap.getWidth() != thumbnail.getWidth()) {
                bitmap.recycle();
            }

            thumbnail.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            thumbnail.recycle();
            fos.close();
        } catch (Exception e) {
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }

        return file.toURI();
    }

    @Override
    protected void onPostExecute(URI filePath) {
        share(filePath);
    }

    protected void share(URI filePath) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }

        // The dialog is closed before this check, so a missing ShareTools or ShareInfo still
        // clears the progress UI.
        if (shareTools == null || shareInfo == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("subject", shareInfo.subject);
        bundle.putString("content", shareInfo.content);
        bundle.putString("share_url", shareInfo.shareUrl);
        if (filePath != null) {
            bundle.putString("filepath", filePath.toString());
            bundle.putString("img_url", filePath.toString());
        }
        shareTools.share(bundle);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        cancel(true);
    }

    /**
     * 分享内容信息类
     */
    public static class ShareInfo {
        // 标题
        public String subject;
        // 内容
        public String content;
        // 链接
        public String shareUrl;
    }
}
