/*
 * Shows a progress dialog for an app upgrade download and tracks whether the user hid it,
 * cancelled it, or it is still showing. updateProgress only recomputes the cached texts; refresh
 * or showDialog pushes them into the views. In optional mode the user can continue in the
 * background or cancel the download. In forced mode the only button cancels the download and posts
 * a FallbackEvent, and the back key is swallowed.
 */
package com.baidu.baidumaps.common.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.event.FallbackEvent;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.util.LogUtil2;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

public class UpgradeDialog {

    private BMAlertDialog dialog = null;
    private RelativeLayout rootView = null;
    private TextView captionText = null;
    private TextView realRatioText = null;
    private ProgressBar progressBar = null;
    private TextView simiRatioText = null;
    /**
     * totalSize is in bytes, while currentSize holds a percentage; updateProgress turns the
     * percentage back into bytes for display.
     */
    private long totalSize = 0;
    private long currentSize = 0;
    private String downloadingText = "正在下载新版本示例应用...";
    private String completedText = "已完成：";
    private String ratioText = " ";
    private boolean force = false;
    /**
     * Null until the dialog is first shown; DIALOG_HIDE means it moved to the background, and
     * DIALOG_NULL means it was cancelled or dismissed.
     */
    private DialogState state;

    private final Context context;

    public UpgradeDialog(Context context, boolean isForce) {
        this.context = context;
        force = isForce;
    }

    public void show() {
        showDialog();
    }

    /**
     * Copies the texts and progress from the last updateProgress into the views; showDialog must
     * have run first so the views exist.
     */
    public void refresh() {
        if (dialog == null && state == DialogState.DIALOG_SHOW) {
        } else {
            captionText.setText(downloadingText);
            realRatioText.setText(completedText);
            progressBar.setProgress((int) currentSize);
            simiRatioText.setText(ratioText);
        }
    }

    public void updateProgress(long totalsize, long currentratio) {
        totalSize = totalsize;
        currentSize = currentratio;

        long downloadBytes = 0;
        if (totalSize != 0) {
            // For example, a total of 2,000,000 bytes at 50 percent gives 1,000,000 bytes, shown
            // as 977K/1.91M with 50%. A zero total keeps the downloaded size at 0.
            downloadBytes = currentSize * totalSize / 100;
        }
        completedText = "已完成：" + formatSize(downloadBytes) + "/" + formatSize(totalSize);
        ratioText = String.format("%d", currentSize) + "%";

    }

    public void showDialog() {
        // Views are inflated and filled from the cached texts before the activity check, so
        // progress set beforehand shows at once.
        rootView = (RelativeLayout) View.inflate(context, R.layout.version_download_alert, null);
        captionText = (TextView) rootView.findViewById(R.id.TextView_Caption);
        realRatioText = (TextView) rootView.findViewById(R.id.TextView_RealRatio);
        progressBar = (ProgressBar) rootView.findViewById(R.id.ProgressBar_Loading);
        simiRatioText = (TextView) rootView.findViewById(R.id.TextView_SimiRatio);
        captionText.setText(downloadingText);
        realRatioText.setText(completedText);
        progressBar.setProgress((int) currentSize);
        simiRatioText.setText(ratioText);
        int title = R.string.update_title;
        int okstring;
        // The context is cast to Activity, and the dialog is built only while that activity is not
        // finishing; otherwise state keeps its previous value.
        if (context != null && !((Activity) context).isFinishing()) {
            if (!force) {
                okstring = R.string.update_background_update;
                int canclestring = R.string.update_cancel;
                dialog = new BMAlertDialog.Builder(context).setTitle(title).setPositiveButton(okstring, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button only hides the dialog; the download keeps going.
                        state = DialogState.DIALOG_HIDE;
                    }
                }).setNegativeButton(canclestring, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        state = DialogState.DIALOG_NULL;
                        UpdateManager.cancelDownload();
                    }
                }).setView(rootView).create();
                dialog.setCanceledOnTouchOutside(false);
            } else {
                okstring = R.string.update_exit_program;
                dialog = new BMAlertDialog.Builder(context).setTitle(title).setPositiveButton(okstring, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        state = DialogState.DIALOG_NULL;
                        UpdateManager.cancelDownload();
                        EventBus.getDefault().post(new FallbackEvent());
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Consuming the back key keeps the forced dialog from closing without the
                        // exit button.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }
                }).setView(rootView).create();
                dialog.setCanceledOnTouchOutside(false);
            }
            dialog.show();
            state = DialogState.DIALOG_SHOW;
        }
    }

    public DialogState getState() {
        return state;
    }

    public void dismiss() {
        LogUtil2.warn("jdoe", "dialog dismiss");
        if (dialog != null) {
            dialog.dismiss();
        }
        // State is reset even if no dialog was ever created.
        state = DialogState.DIALOG_NULL;
    }

    public enum DialogState {
        DIALOG_NULL,
        DIALOG_HIDE,
        DIALOG_SHOW,
    }

    /**
     * For example, 512 gives 512B, 1536 gives 2K because the pattern rounds to whole kilobytes,
     * 1,500,000 gives 1.43M, and gigabytes get three decimals.
     */
    private String formatSize(long nSize) {
        String strSize;
        DecimalFormat df = new DecimalFormat();
        if (nSize < 1024) {
            strSize = nSize + "B";
        } else if (nSize < 1024 * 1024) {// KB级
            double temp = (double) nSize / 1024;
            df.applyPattern("0");
            strSize = df.format(temp) + "K";
        } else if (nSize < 1024 * 1024 * 1024) {// MB级
            double temp = (double) nSize / (1024 * 1024);
            df.applyPattern("0.00");
            strSize = df.format(temp) + "M";
        } else {// G级
            double temp = (double) nSize / (1024 * 1024 * 1024);
            df.applyPattern("0.000");
            strSize = df.format(temp) + "G";
        }

        return strSize;
    }
}
