/*
 * Runs the app-upgrade flow on the UI side. checkUpdate shows a "checking" spinner, prepares the
 * patch paths and asks MapComponentManager to start the update. Replies come back through
 * UpdateModel once registerObserver has been called, and update() sends each UpdateMessage by its
 * type to one of several outcomes: a toast, the download-progress dialog, a forced-update dialog,
 * the install intent, or an upgrade task whose handler message opens the update prompt. totalSize
 * is shared state; it is set from the model or the update info and gates progress display. After
 * release the handler and context are cleared, and the methods that check context then return
 * early.
 */
package com.baidu.baidumaps.common.upgrade;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.app.startup.MapOverlayManager;
import com.baidu.baidumaps.common.event.FallbackEvent;
import com.baidu.mapframework.common.customize.config.CustomizeConfig;
import com.baidu.mapframework.common.util.StorageInformation;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.appsearch.MapComponentManager;
import com.baidu.platform.comapi.appsearch.UpdateInfo;
import com.baidu.platform.comapi.statistics.ActionLogger;

import de.greenrobot.event.EventBus;

import java.util.Observable;
import java.util.Observer;

public class UpdateManager implements Observer {
    /**
     * 下载升级文件的提示框
     */
    private UpgradeDialog updateDialog;
    /**
     * Attached to the spinner in checkUpdate, so cancelling the spinner also cancels any download
     * the component manager has started before the spinner closes.
     */
    public DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            MapComponentManager.getInstance().cancelDownload();
            MProgressDialog.dismiss();
        }
    };
    /**
     * The update prompt built by showUpdateDialog. It is kept so that a newer prompt can replace
     * the old one and so the buttons from createUpdateView can close it.
     */
    BMAlertDialog alertDialog;

    /**
     * 上下文
     */
    Context context;

    /**
     * 升级包总大小
     */
    private int totalSize;

    /**
     * checkUpdate casts the context to FragmentActivity and showForceUpdateDialog casts it to
     * Activity, so those paths need an activity of that kind here.
     */
    public UpdateManager(Context context) {
        this.context = context;
    }

    public void startDownload() {
        startPatchDownload();

    }

    public void registerObserver() {
        UpdateModel.getInstance().addObserver(this);
    }

    public void unregisterObserver() {
        UpdateModel.getInstance().deleteObserver(this);
    }

    /**
     * Removing all callbacks and messages stops a queued upgrade message from opening a dialog
     * after teardown. Nulling the context makes later context-checked calls return early instead
     * of touching a finished activity.
     */
    public void release(){
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if(context != null){
            context = null;
        }
    }

    /**
     * A download dialog that exists but is hidden is shown again and refreshed instead of starting
     * a second check. Otherwise the silent flag is stored for this check, which decides whether
     * the replies handled in update show toasts. Then the spinner opens, the patch is prepared and
     * the update request starts.
     */
    public void checkUpdate(boolean slient) {
        if (context == null) {
            return;
        }

        if (updateDialog != null && UpgradeDialog.DialogState.DIALOG_HIDE == updateDialog.getState()) {
            updateDialog.showDialog();
            updateDialog.refresh();
        } else {
            setSilent(slient);
            MProgressDialog.show((FragmentActivity) context, null, "检查更新...", onCancelListener);
            startPatchDownload();
            MapComponentManager.getInstance().startUpdate();
        }
    }

    /**
     * 为true时，关闭所有下载提示与更新提示； 为false时，打开所有下载提示与更新提示
     */
    private boolean silent = true;
    /**
     * Started by startUpgradeTask with the handler below, which is given to it as its message
     * target.
     */
    private MapOverlayManager upgradeTask = new MapOverlayManager();
    /**
     * A Handler made without an explicit Looper binds to the Looper of the thread that constructs
     * this manager. Only HANDLER_MSG_UPGRADE_PROGRESS leads to showUpdateDialog; every other
     * message is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_UPGRADE_PROGRESS:
                    showUpdateDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 默认情况下任何下载提示和更新提示都不显示
     */
    public boolean isSilent() {
        return silent;
    }

    /**
     * 设置是否静默
     */
    public void setSilent(boolean Silent) {
        silent = Silent;
    }

    /**
     * Builds the three paths for the patch step. The current storage's primary cache directory
     * holds the target uptmp.apk, or the app cache directory does when no storage is set. The
     * .patch file sits beside the target, and the running package's own APK is the base. For a
     * cache path of /x this gives /x/uptmp.apk and /x/uptmp.apk.patch. installApk rebuilds the
     * same target path, so the two must stay in step.
     */
    private void startPatchDownload() {
        StorageInformation info = StorageSettings.getInstance().getCurrentStorage();
        String byteFilePath = null;
        if (info != null) {
            byteFilePath = info.getPrimaryCachePath();
        } else {
            byteFilePath = MapSdk.getAppContext().getCacheDir().getAbsolutePath();
        }
        String targetApkPath = byteFilePath + "/uptmp.apk";
        String patchFile = targetApkPath + ".patch";

        String apkFile = BaiduMapApplication.getInstance().getPackageResourcePath();

        MapComponentManager.getInstance().startPatch(context, apkFile, targetApkPath, patchFile);
    }

    /**
     * Static so it can be called without an instance. update also uses it when the status code is
     * 405.
     */
    public static void cancelDownload() {
        MapComponentManager.getInstance().cancelDownload();
    }

    public void continueDownload() {
        MapComponentManager.getInstance().continueDownload();
    }

    /**
     * 创建更新提示的视图
     */
    private View createUpdateView() {
        // The update info must be present here, because its htmlContent and appSearchInfo are read
        // without a null check. Only a null inflation result makes this method return null.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//获取LayoutInflater对象
        View layout = inflater.inflate(R.layout.app_upgrade_view, null);
        if (layout == null) {
            return null;
        }
        UpdateInfo appInfo = getUpdateInfo();
        WebView mUpdateInfoView = (WebView) layout.findViewById(R.id.update_info_wv);
        // removeJavascriptInterface exists only from API 11, hence the version check. It takes the
        // named bridge object off the WebView before any content is loaded.
        if (Build.VERSION.SDK_INT >= 11) {
            mUpdateInfoView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        mUpdateInfoView.loadDataWithBaseURL(null, appInfo.htmlContent, "text/html", "utf-8", null);
        Button searchBtn = (Button) layout.findViewById(R.id.appsearch_update);
        // The app-search button stays visible only when valid app-search info is present.
        // Otherwise it is hidden, and the direct-update button is restyled further down as the
        // main blue button.
        if (appInfo.appSearchInfo != null && appInfo.appSearchInfo.valid) {
            searchBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        } else
        {
            searchBtn.setVisibility(View.GONE);
        }
        Button updateBtn = (Button) layout.findViewById(R.id.direct_update);
        updateBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActionLogger.getInstance().log("update_y");
                ControlLogStatistics.getInstance().addLog("update_normal");
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                // When an install intent is already available, the package is installed at once.
                // Otherwise the download dialog opens, the size is taken from the update info,
                // auto-install is turned off and the download resumes.
                if (MapComponentManager.getInstance().hasInstallIntent()) {
                    Intent intent = MapComponentManager.getInstance().getInstallIntent();
                    UpdateManager.this.context.startActivity(intent);
                } else {
                    showDownloadDialog(true, false);
                    // totalSize must be set before progress arrives, because
                    // updateDownloadProgress drops every update while it is zero.
                    totalSize = MapComponentManager.getInstance().getUpdateInfo().totalSize;
                    MapComponentManager.getInstance().setAutoInstall(false);
                    continueDownload();
                }
            }
        });
        if (appInfo.appSearchInfo == null || !appInfo.appSearchInfo.valid) {
            updateBtn.setBackgroundResource(R.drawable.btn_blue_bg);
            updateBtn.setTextColor(Color.WHITE);
        }
        Button laterBtn = (Button) layout.findViewById(R.id.update_later);
        laterBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        laterBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("update_cancel");
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });

        return layout;
    }

    @TargetApi(11)
    public void showUpdateDialog() {
        if (context == null) {
            return;
        }
        View layout = createUpdateView();
        if (layout != null) {
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            alertDialog = createUpdateDialog(layout);
            alertDialog.show();
            ControlLogStatistics.getInstance().addLog("update_dlg_shown");
        }
    }

    private BMAlertDialog createUpdateDialog(View layout) {
        return new BMAlertDialog.Builder(context).setTitle("版本更新提示").setView(layout).create();
    }

    /**
     * 显示下载进度提示框，由{@link UpgradeDialog} 进行处理
     */
    private void showDownloadDialog(boolean isUpdateData, boolean isForceUpdate) {
        if (context == null) {
            return;
        }
        updateDialog = new UpgradeDialog(context, isForceUpdate);
        updateDialog.show();
        updateDialog.refresh();
    }

    /**
     * 处理升级模块发出的事件通知
     */
    @Override
    public void update(Observable observable, Object data) {
        // The spinner closes on every notification, including ones with no UpdateMessage; those
        // then end the method.
        MProgressDialog.dismiss();
        UpdateModel mainModel = (UpdateModel) observable;
        UpdateModel.UpdateMessage msgObj = null;
        if (data instanceof UpdateModel.UpdateMessage) {
            msgObj = (UpdateModel.UpdateMessage) data;
        }
        if (msgObj == null) {
            return;
        }
        int msgType = msgObj.type;
        int msgERR = msgObj.errNo;
        // Most cases return directly. Type 2004 (only when not silent) and type 2006 break out of
        // the switch to the shared size check below it. Any type not listed gets the no-update
        // toast, which is suppressed when silent.
        switch (msgType) {
            case 0: // 下载进度
                // The model stores the ratio from a type-0 result, with negative values clamped to
                // zero. totalSize comes from the direct-update button or from an earlier message,
                // and progress is ignored while it is 0.
                int ration = mainModel.getRatio();
                // 显示更新进度
                updateDownloadProgress(totalSize, ration);
                return;
            case 4:
            case 803:
                // 下载失败提示
                showDownloadFailedToast();
                return;
            case 255:
                //安装更新
                installApk();
                return;
            case 256:
                showMd5FailedToast();
                return;
            case 801:
                MToast.show(context, "增量包下载成功 正在合成，请稍后...");
                if (updateDialog != null) {
                    updateDialog.dismiss();
                }
                return;
            case 802: // patch合成失败
                MToast.show(context, "增量包合成失败，请选择全量更新...");
                if (updateDialog != null) {
                    updateDialog.dismiss();
                }
                return;
            case 2000: // 状态通知
                // Code 405 cancels the download, closes its dialog and shows the error whether or
                // not the check is silent. Any other non-zero code is shown as SearchResolver's
                // text only when not silent, and 0 shows nothing.
                if (msgERR == 405) {
                    cancelDownload(); // 取消下载
                    if (updateDialog != null) {
                        updateDialog.dismiss();
                    }
                    MToast.show(context, R.string.file_downloading_error);
                    return;
                }
                // 非静默时提示错误
                if (!isSilent() && msgERR != 0) {
                    showErrorToast(SearchResolver.getInstance().getSearchErrorInfo(msgERR));
                }
                return;
            case 2004:
                if (isSilent()) {
                    return;
                }
                break;
            case 2005:
                // A non-zero size opens the forced-update dialog, provided update info exists; a
                // zero size shows nothing at all.
                totalSize = mainModel.getTotalSize();
                if (totalSize != 0) {
                    UpdateInfo forceInfo = MapComponentManager.getInstance().getUpdateInfo();
                    if (forceInfo != null) {
                        showForceUpdateDialog(forceInfo);
                    }
                }
                return;
            case 2006:
                break;
            case 2009:
                // This case skips the silent-config gate. A zero size gives the latest-version
                // toast, which is still muted when silent; otherwise the upgrade task starts.
                totalSize = mainModel.getTotalSize();
                if (totalSize == 0) {
                    showLatestVersionToast();// 提示已是最新版本
                    return;
                }
                UpdateInfo taskInfo = MapComponentManager.getInstance().getUpdateInfo();
                if (taskInfo != null) {
                    startUpgradeTask(taskInfo);
                }
                return;
            default:
                showNoUpdateToast();
                return;
        }
        // 静默升级要根据升级配置
        if (isSilent()) {
            // Only silent checks reload the customize config, and they stop here when it disables
            // upgrades. A user-started, non-silent check always goes on.
            CustomizeConfig.getInstance().load(context);
            if (!CustomizeConfig.getInstance().isUpgradeEnabled()) {
                return;
            }
        }
        // A size of 0 from the model counts as already up to date. Any other size, for example
        // 5000, starts the upgrade task as long as update info exists.
        totalSize = mainModel.getTotalSize();
        if (totalSize == 0) {
            showLatestVersionToast();// 提示已是最新版本
        } else {
            UpdateInfo appInfo = MapComponentManager.getInstance().getUpdateInfo();
            if (appInfo != null) {
                startUpgradeTask(appInfo);
            }
        }
    }

    @TargetApi(11)
    private void showForceUpdateDialog(UpdateInfo appInfo) {
        if (context == null) {
            return;
        }
        //创建WebView对象，该类用来显示Web界面
        WebView webview = new WebView(context);
        if (Build.VERSION.SDK_INT >= 11) {
            webview.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        webview.loadDataWithBaseURL(null, appInfo.htmlContent, "text/html", "utf-8", null);
        BMAlertDialog mAlertOption = new BMAlertDialog.Builder(context).setTitle("提示").setCancelable(false).setPositiveButton("版本升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDownloadDialog(true, true);
                // 断点续传下载
                continueDownload();
            }
        }).setNegativeButton("退出程序", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //通知主UI退出
                EventBus.getDefault().post(new FallbackEvent());
            }
        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true; // true为消费事件，此回调是屏蔽back键。
                }
                return false;
            }
        }).setView(webview).create();// 创建警告对话框
        if (!((Activity) context).isFinishing()) {// 显示警告对话框
            mAlertOption.show();
        }
    }

    private void startUpgradeTask(UpdateInfo appInfo) {
        // Returns early without a context, so a released manager starts no task.
        if (context == null || upgradeTask == null) {
            return;
        }
        // The handler passed here is how the task's HANDLER_MSG_UPGRADE_PROGRESS message reaches
        // showUpdateDialog.
        upgradeTask.start(1, context, null, null, handler);
    }

    /**
     * 当前已是最新的版本
     */
    private void showLatestVersionToast() {
        if (context == null) {
            return;
        }
        // Muted in silent mode so background checks produce no toast.
        if (isSilent()) {
            return;
        }
        MToast.show(context, "您目前的版本已是最新版本");
    }

    /**
     * 下载升级文件失败
     */
    private void showDownloadFailedToast() {
        if (context == null) {
            return;
        }
        // The download dialog is closed before the toast. This message is shown even in silent
        // mode.
        if (updateDialog != null) {
            updateDialog.dismiss();
        }// 关闭下载框提示用户
        MToast.show(context, "下载升级文件失败");
    }

    private void showMd5FailedToast() {
        if (context == null) {
            return;
        }
        // Mirrors showDownloadFailedToast: it closes the progress dialog first and shows the toast
        // regardless of the silent flag.
        if (updateDialog != null) {
            updateDialog.dismiss();
        }// 关闭下载框提示用户
        MToast.show(context, "文件MD5校验失败");
    }

    /**
     * 安装文件提示
     */
    private void installApk() {
        if (context == null) {
            return;
        }
        // 关闭下载提示对话框
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an activity.
        Intent installintent = new Intent(Intent.ACTION_VIEW);
        installintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installintent.setAction(android.content.Intent.ACTION_VIEW);
        // Uses the same storage fallback as startPatchDownload, so it points at the patch target
        // file.
        StorageInformation info = StorageSettings.getInstance().getCurrentStorage();
        String cachePath;
        if (info != null) {
            cachePath = info.getPrimaryCachePath();
        } else {
            cachePath = MapSdk.getAppContext().getCacheDir().getAbsolutePath();
        }
        String targetFile = "file://" + cachePath + "/uptmp.apk";
        installintent.setDataAndType(Uri.parse(targetFile), "application/vnd.android.package-archive");

        context.startActivity(installintent);
    }

    /**
     * 更新下载的百分比
     */
    private void updateDownloadProgress(int totalsize, int currentratio) {
        // A zero total means no size is known yet, so the update is dropped. It is also dropped
        // when no download dialog has been opened.
        if (totalsize == 0 || updateDialog == null) {
            return;
        }
        updateDialog.updateProgress(totalsize, currentratio);
        updateDialog.refresh();
    }

    /**
     * 网络检查连接错误时提示
     */
    private void showErrorToast(String error) {
        if (context == null) {
            return;
        }
        MToast.show(context, error);
    }

    /**
     * 如果没有更新时，提示已是最新版本
     */
    private void showNoUpdateToast() {
        if (context == null) {
            return;
        }
        if (isSilent()) {
            return;
        }
        // 轻量提示
        MToast.show(context, "您目前的版本已是最新版本");
    }


    /**
     * 是否wifi连接
     */
    private boolean isWifiConnected() {
        // Returns true only when an active network exists and its type is Wi-Fi. It returns false
        // without a context or without an active network.
        if (context == null) {
            return false;
        }
        ConnectivityManager mConn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = mConn.getActiveNetworkInfo();
        if (network != null && network.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * update info handler message
     */
    private static final int HANDLER_MSG_UPGRADE_PROGRESS = 100;

    private UpdateInfo getUpdateInfo() {
        // Reads the update info from MapComponentManager on each call rather than caching it.
        return MapComponentManager.getInstance().getUpdateInfo();
    }

}
