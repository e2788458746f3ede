/*
 * Each instance keeps at most one showing dialog. A call while it is up, or with a missing or
 * finishing activity, does nothing. Both buttons call the listeners they were given. Cancelling
 * with the back key calls the cancel listener with BUTTON_NEGATIVE, so a decline is handled in one
 * place whichever way it happens.
 */
package com.baidu.baidumaps.common.app.startup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * The service notice shown on the first launch: the user agrees (ok) or declines (cancel); the
 * back key declines. type 0 is the first-launch notice.
 */
public class ServiceHintDialog {
    private static final String TITLE = "服务提示";
    private static final String MESSAGE = "本应用需要联网并使用您的位置来提供地图、搜索和导航服务。"
            + "点击“同意”即表示您同意使用上述服务。";

    private AlertDialog dialog;

    public void show(int type, Activity activity, final DialogInterface.OnClickListener okListener,
                     final DialogInterface.OnClickListener cancelListener, Handler handler) {
        // Without this check a second call would build and show another dialog over the first.
        if (activity == null || activity.isFinishing() || (dialog != null && dialog.isShowing())) {
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(TITLE)
                .setMessage(MESSAGE)
                .setPositiveButton("同意", okListener)
                .setNegativeButton("不同意", cancelListener)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (cancelListener != null) {
                            cancelListener.onClick(d, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                })
                .create();
        // A touch outside would otherwise cancel the dialog and count as a decline; only the
        // buttons or the back key close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
