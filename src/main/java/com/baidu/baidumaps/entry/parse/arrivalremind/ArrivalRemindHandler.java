/*
 * Shows and reacts to bus arrival reminders. showNotification posts a status-bar notification
 * whose tap fires the intent from EntryHelper.getEntryIntent, carrying the reminder bundle.
 * handleArrival reads the same remind_content and remind_state keys and shows a dialog one second
 * later. A state of "Remind_close" leads to the tip dialog, or to a direct return when the bus
 * route detail page is on top; any other state leads to the confirm dialog. Both dialogs are held
 * in fields so the dismiss methods can close them, and their buttons and the back key all go
 * through redirectToMain.
 */
package com.baidu.baidumaps.entry.parse.arrivalremind;

import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.navigation.ModeResetter;
import com.baidu.baidumaps.entry.navigation.PageRedirector;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.route.bus.page.RouteResultBusDMPage;
import com.baidu.baidumaps.route.util.RouteUtilManager;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;

public class ArrivalRemindHandler extends ArrivalRemindBase {

    /**
     * Kept for building the pending intent, inflating the dialog layout and creating both dialogs;
     * the same Context also goes to the base constructor.
     */
    private Context context;

    public ArrivalRemindHandler(Context aContext) {
        super(aContext);
        context = aContext;
    }

    /**
     * 描述：展示到站提醒的 notification
     * @param  aBundle 包含参数名和情况的数据包裹体
     */

    public void showNotification(Bundle aBundle) {

        // A null bundle, or a missing or empty remind_content, posts nothing; remind_state is read
        // only after the content is known to be non-empty.
        if (aBundle != null) {

            /*提醒文案内容*/
            String content = "";
            if (aBundle.containsKey("remind_content")) {
                content = (String) aBundle.get("remind_content");
            }

            /*提醒状态：关闭、开启*/
            String state = "";
            if (!TextUtils.isEmpty(content)) {
                if (aBundle.containsKey("remind_state")) {
                    state = (String) aBundle.get("remind_state");
                }

                /*设置 key ：区分不同业务的notification*/
                aBundle.putString("general_notification_type", "bus_arrival_reminder_type");

                Notification notification = new Notification(R.drawable.app_icon, "到站提醒",
                        System.currentTimeMillis());

                // A closed reminder goes away when tapped. Any other state, an absent one
                // included, makes the notification ongoing and not clearable by the user.
                if ("Remind_close".equals(state)) {
                    /*设置通知的标志*/
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                } else {
                    /*设置通知的标志：点击后不消失*/
                    notification.flags |= Notification.FLAG_NO_CLEAR;
                    /*设置通知的标志：正在运行*/
                    notification.flags |= Notification.FLAG_ONGOING_EVENT;
                }

                /*设置通知的默认属性:声音+震动+灯光*/
                notification.defaults = Notification.DEFAULT_ALL;

                // The caller's bundle, now also holding general_notification_type, becomes the
                // intent extras. With request code 0 and FLAG_UPDATE_CURRENT, a later reminder
                // reuses the same PendingIntent and replaces its extras with the newest bundle.
                Intent newIntent = EntryHelper.getEntryIntent();
                newIntent.putExtras(aBundle);
                /*设置:通知点击后打开的页面的意图*/
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, newIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                notification.contentIntent = contentIntent;
                notification.extras.putCharSequence(Notification.EXTRA_TITLE, "到站提醒");
                // The content is parsed as HTML, so markup in remind_content shows as styled text
                // in the notification body.
                notification.extras.putCharSequence(Notification.EXTRA_TEXT, Html.fromHtml(content));

                // The layout resource id serves only as the notification id, so reposting replaces
                // the earlier reminder; cancelNotification removes it with the same id.
                if (notificationManager != null) {
                    notificationManager.notify(R.layout.arrival_remind_notification, notification);
                }
            }
        }
    }


    @Override
    public void handleArrival(final OpenApiController aController, Bundle aBundle) {

        // The click is logged before any check, so it is counted even when the activity is
        // finishing or the bundle is null.
        ControlLogStatistics.getInstance().addLog("busMsg_click");

        if (!aController.getActivity().isFinishing() && aBundle != null) {
            /*获得文案*/
            String content = "";
            if (aBundle.containsKey("remind_content")) {
                content = (String) aBundle.get("remind_content");
            }
            /*获得状态：关闭、开启*/
            String state = "";
            if (aBundle.containsKey("remind_state")) {
                state = (String) aBundle.get("remind_state");
            }

            // Copied to a final local so the delayed Runnables can capture it.
            final String finalContent = content;

            /*关闭状态*/
            if ("Remind_close".equals(state)) {
                // For a closed reminder, the latest page record decides. If the bus route detail
                // page is on top, the user is sent back at once with no dialog; otherwise,
                // including when there is no record at all, the tip dialog appears.
                HistoryRecord historyRecord = TaskManagerFactory.getTaskManager()
                        .getLatestRecord();
                if (historyRecord != null) {
                    if (!RouteResultBusDMPage.class.getName().equals(
                            historyRecord.pageName)) {
                        // Any earlier tip dialog is dismissed now, but the new one is built only
                        // when the Runnable runs 1000 ms later on the main thread, and
                        // createTipDialog then stores it in tipDialog.
                        dismissTipDialog();
                        /*延迟1秒展示:提示对话框*/
                        new Handler(Looper.getMainLooper()).postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        aController.showDialog(createTipDialog(aController, finalContent));
                                    }
                                }, 1000);
                    } else {
                        redirectToMain(aController);
                    }
                } else {
                    dismissTipDialog();
                    /*延迟1秒展示:提示对话框*/
                    new Handler(Looper.getMainLooper()).postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    aController.showDialog(createTipDialog(aController, finalContent));
                                }
                            }, 1000);
                }

            } else {
                /*开启状态*/
                dismissConfirmDialog();
                /*延迟1秒展示:邀请用户展示页面的对话框*/
                new Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Every state other than "Remind_close", an empty one included,
                                // ends here: the controller shows the confirm dialog after 1000
                                // ms.
                                aController.showDialog(createConfirmDialog(aController,
                                        finalContent));
                            }
                        }, 1000);
            }
        }
    }

    /*对话框对象*/
    private BMAlertDialog confirmDialog;

    /*关闭邀请用户展示页面和退出对话框*/
    public void dismissConfirmDialog() {
        // Clearing the field after dismissing makes later calls do nothing until
        // createConfirmDialog stores a new dialog.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }


    /**
     * 描述：获得邀请用户展示页面的对话框
     * @param aController 新版初始化流程控制类
     * @param aString 对应文案
     */
    private Dialog createConfirmDialog(final OpenApiController aController,
                                       String aString) {

        /*通过加载原生布局*/
        View layout = LayoutInflater.from(context).inflate(R.layout.arrivalremind_dialog_content,
                null);
        // Empty or null text hides this view with GONE, so it takes no space; any other text is
        // set as plain text.
        TextView remindContentTxtView = (TextView) layout.findViewById(R.id.remind_content);

        /*文案，有则展示该文案文本框；无则则隐藏文本框*/
        if (!TextUtils.isEmpty(aString)) {
            remindContentTxtView.setVisibility(View.VISIBLE);
            remindContentTxtView.setText(aString);
        } else {
            remindContentTxtView.setVisibility(View.GONE);
        }

        // Both buttons return through redirectToMain, and only "否" also calls endRoute on
        // RouteUtilManager. The dialog is kept in confirmDialog so dismissConfirmDialog can reach
        // it.
        confirmDialog = new BMAlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ControlLogStatistics.getInstance().addLog("busMsg_yes");
                        redirectToMain(aController);
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ControlLogStatistics.getInstance().addLog("busMsg_no");
                        redirectToMain(aController);
                        /*结束路线*/
                        RouteUtilManager.getInstance().endRoute();
                    }
                }).create();

        // Routes the back key through redirectToMain as well; see BackKeyListener.
        confirmDialog.setOnKeyListener(new BackKeyListener(aController));

        return confirmDialog;
    }

    /*对话框对象*/
    private BMAlertDialog tipDialog;

    /*关闭提示对话框*/
    public void dismissTipDialog() {

        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }


    /**
     * 描述：获得提示对话框
     * @param aController 新版初始化流程控制类
     * @param tip 对应文案
     */
    private Dialog createTipDialog(final OpenApiController aController,
                                   String tip) {

        // The tip is set as a plain message. The only button logs busMsg_know, returns through
        // redirectToMain and ends the route.
        tipDialog = new BMAlertDialog.Builder(context).setMessage(tip)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ControlLogStatistics.getInstance().addLog("busMsg_know");

                        redirectToMain(aController);
                        /*结束路线*/
                        RouteUtilManager.getInstance().endRoute();
                    }
                }).create();
        tipDialog.setOnKeyListener(new BackKeyListener(aController));

        return tipDialog;
    }


    /**
     * 描述：取消到站提醒通知栏
     */
    public void cancelNotification() {
        // A null manager skips the call, and any exception from cancel is swallowed.
        if (notificationManager != null) {
            try {
                notificationManager.cancel(R.layout.arrival_remind_notification);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns true for every key, so every key event is consumed and the dialog's default back
     * handling never runs. Only the back key's ACTION_UP, with a controller present, triggers
     * redirectToMain, giving one redirect per press; the listener itself never dismisses the
     * dialog.
     */
    private class BackKeyListener implements DialogInterface.OnKeyListener {
        private OpenApiController controller;

        public BackKeyListener(OpenApiController controller) {
            this.controller = controller;
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                    && controller != null) {
                redirectToMain(controller);
            }

            return true;
        }

    }

    /**
     * 描述：返回到入口模块
     * @param aController 新版初始化流程控制类
     */
    private void redirectToMain(OpenApiController aController) {
        // With no page history above the root record (the map page's, which MapsActivity puts at
        // the bottom as it starts), the map frame page is opened in normal mode. Otherwise
        // ModeResetter is constructed only for its side effect and the instance is discarded. A
        // null controller does nothing.
        if (aController != null) {
            /*判断是否有活动的 History page*/
            if (TaskManagerFactory.getTaskManager().getLatestRecord()
                    == TaskManagerFactory.getTaskManager().getRootRecord()) {

                PageRedirector redirector = new PageRedirector(aController,
                        EntryHelper.EntryMode.NORMAL_MODE);
                redirector.redirect(MapFramePage.class);
            } else {

                new ModeResetter(aController);
            }
        }
    }
}
