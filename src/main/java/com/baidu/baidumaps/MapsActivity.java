/*
 * Hosts the page stack as the main task activity and drives startup around it. onCreate sets the
 * content view from the preloaded layout, attaches the TaskManager with a MapFramePage root record
 * and registers two MapRunnable callbacks with MapRunnableManager. It then either returns straight
 * to MapFramePage when state is restored, or defers entry navigation to onAttachedToWindow through
 * a RunOnceRunner. The render callback sets up navigation, wallet, plugins and local maps, then
 * queues delayed startup tasks. EventBus registration follows onResume and onPause, while
 * handleBack and reorderNaviTask keep the page stack in line with the task manager's history
 * records.
 */
package com.baidu.baidumaps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.account.SyncScheduler;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.base.localmap.LocalMapController;
import com.baidu.baidumaps.common.app.startup.StartupTask;
import com.baidu.baidumaps.common.app.startup.StartupTaskQueue;
import com.baidu.baidumaps.common.crash.CrashReporter;
import com.baidu.baidumaps.common.mapview.BaseMapFragment;
import com.baidu.baidumaps.common.mapview.MapRunnable;
import com.baidu.baidumaps.common.mapview.MapRunnableManager;
import com.baidu.baidumaps.common.upgrade.TemplateUpdateManager;
import com.baidu.baidumaps.common.upgrade.UpgradeEvent;
import com.baidu.baidumaps.common.upgrade.UpdateManager;
import com.baidu.baidumaps.common.util.NotificationStyler;
import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.poi.controller.CommentIndustryCloudController;
import com.baidu.baidumaps.poi.controller.SearchCacheHolder;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.push.PushManager2;
import com.baidu.baidumaps.route.input.CitySupportChecker;
import com.baidu.baidumaps.track.navi.TrackSolver;
import com.baidu.baidumaps.track.service.TrackServiceLauncher;
import com.baidu.baidumaps.track.config.TrackSettings;
import com.baidu.baidumaps.ugc.usercenter.page.LoginRewardManager;
import com.baidu.baidumaps.ugc.usercenter.page.NewMsgManager;
import com.baidu.baiduwalknavi.cloudcontrol.BikeNaviCloudControl;
import com.baidu.baiduwalknavi.cloudcontrol.WalkNaviCloudControl;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.navirecover.NaviRecoveryManager;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.app.fpstack.TaskManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.beans.map.MapInitEvent;
import com.baidu.mapframework.common.cloudcontrol.CloudControlManager;
import com.baidu.mapframework.common.cloud.prompt.PromptConfig;
import com.baidu.mapframework.common.customize.update.UpdateChecker;
import com.baidu.mapframework.common.mapview.RecommandModel;
import com.baidu.mapframework.common.util.AsyncLayoutInflater;
import com.baidu.mapframework.common.wallet.WalletManager;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.ComManager;
import com.baidu.mapframework.open.TaskLauncher;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.tts.TtsInitHelper;
import com.baidu.navisdk.ui.voice.controller.VoiceDownloadStatus;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.statistics.ActionLogger;
import com.baidu.platform.comapi.map.MapRenderer;

import de.greenrobot.event.EventBus;

import java.util.Stack;

public class MapsActivity extends BaseTask {
    private static final String TAG = MapsActivity.class.getSimpleName();

    /**
     * Static, so it outlives each instance. Each onCreate without saved state reloads it from the
     * logPerformance extra, which defaults to true and which WelcomeScreen sets false when it
     * shows a splash. onAttachedToWindow clears it after logging, so launch time is logged at most
     * once per such onCreate.
     */
    private static boolean logPerformance = true;

    /**
     * Shared across instances and only filled by preloadLayout; if that was never called,
     * onCreate's fallback path handles the null.
     */
    private static AsyncLayoutInflater layoutInflater;

    /**
     * Creates the inflater only on the first call, so later calls keep the first context and just
     * call start() on the same inflater again.
     */
    public static void preloadLayout(Context context) {
        if (layoutInflater == null) {
            layoutInflater = new AsyncLayoutInflater(context, R.layout.base_stack);
        }
        layoutInflater.start();
    }

    /**
     * True while this activity is registered with EventBus; it guards registerEventBus against
     * double registration and is reset in onPause.
     */
    private boolean registered = false;
    private MapRunnable mapListener = null;
    private ServiceInitCallback serviceListener = null;
    private UpdateManager upgradeManager;
    private BaseMapFragment mapFragment = null;

    /**
     * Set by onNewIntent so that the onResume that follows skips reorderNaviTask once; that
     * onResume clears it again.
     */
    private boolean newIntentReceived = false;

    /**
     * Holds the deferred navigateToEntry job. Its execute in onAttachedToWindow runs the job at
     * most once, and does nothing when onCreate set no job because state was restored.
     */
    private RunOnceRunner startupTask = new RunOnceRunner();

    private final ElapsedTimer.Timing startupStats = new ElapsedTimer.Timing();

    /**
     * Added to MapRunnableManager in initMapListeners. Its execute clears the search cache, then
     * registers the cloud-control, message, push, prompt, recommendation and city-support
     * listeners.
     */
    private class ServiceInitCallback extends MapRunnable {

        @Override
        public void execute() {
            SearchCacheHolder.getInstance().clearCache();
            CommentIndustryCloudController.getInstance().registerCloudControl();
            CloudControlManager.getInstance().register();
            WalkNaviCloudControl.getInstance().register();
            BikeNaviCloudControl.getInstance().register();

            // 最新活动
            LoginRewardManager.getInstance().register();

            // 站内信
            NewMsgManager.getInstance().register();
            // 推送
            PushManager2.getInstance(MapsActivity.this.getApplicationContext()).init();

            // 语音在线问答特征获取
            PromptConfig.getInstance().init();

            // 周边推荐开启监听
            RecommandModel.getInstance().regRecommandCloudListener();

            // 支持城市
            CitySupportChecker.getInstance().registerListener();
        }

    }

    /**
     * Also added in initMapListeners and the only callback removed in onDestroy. Its execute
     * starts TTS, the navigation engine and the wallet, and tries to recover navigation. It then
     * starts plugins, local maps, the template and sync checks, and finally the startup task
     * queue.
     */
    private class MapRenderInitCallback extends MapRunnable {

        @Override
        public void execute() {

            TtsInitHelper.init(MapSdk.getAppContext());

            NavMapAdapter.getInstance().initNaviEngine(MapsActivity.this);

            WalletManager.initWallet2(MapsActivity.this.getApplication());

            new NaviRecoveryManager().recoverNavi(MapsActivity.this);

            //start to load plugins, depedent on mapview
            ComInitiator.getInstance().startInit();
            // The callback is added after startInit. When plugin init finishes, ComManager.preload
            // is posted to the main looper with a 10000 ms delay, so it runs on the UI thread ten
            // seconds later whatever thread onFinish came from.
            ComInitiator.getInstance().addCallback(new ComInitiator.InitCallback() {
                @Override
                public void onFinish(final ComManager platform) {
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            platform.preload();
                        }
                    }, 10000);
                }
            });

            LocalMapController.getInstance().init();
            LocalMapController.getInstance().refresh();
            LocalMapController.getInstance().start();
            MapsActivity.this.checkUpgrade();
            MapsActivity.this.releaseDataCenter();

            // This is the only caller of scheduleStartupTasks, so the delayed tasks are queued
            // only if this callback executes.
            MapsActivity.this.scheduleStartupTasks();

        }
    }

    /**
     * Both callbacks are inner classes that call back into this instance. The manager is cleared
     * before the two are added.
     */
    private void initMapListeners() {
        mapListener = new MapRenderInitCallback();

        serviceListener = new ServiceInitCallback();

        MapRunnableManager.getInstance().clear();
        MapRunnableManager.getInstance().addRunnable(mapListener);
        MapRunnableManager.getInstance().addRunnable(serviceListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MapRenderer.isReinit = true;

        // Reset so the first onResume of a new instance does not skip reorderNaviTask.
        newIntentReceived = false;

        create(savedInstanceState);

        // Prefers the view built ahead of time by preloadLayout. Any exception here, including the
        // NullPointerException from a never-created inflater, falls back to inflating base_stack
        // on this thread.
        try {
            setContentView(layoutInflater.getViewSync());
        } catch (Exception e) {
            setContentView(R.layout.base_stack);
        }

        // init the TaskManager
        attachTaskManager();

        initMapListeners();

        UpdateChecker.getInstance().init(MapSdk.getAppContext());

        // Lets the voice download status ask, through hasNaviTask, whether the latest history
        // record is a navigation task.
        VoiceDownloadStatus.getInstance().setNaviTaskListener(naviTaskListener);

        // With saved state the TaskManager goes straight to MapFramePage and no startup job is
        // set, so the RunOnceRunner does nothing on attach and logPerformance keeps its previous
        // value.
        if (savedInstanceState != null) {
            // restored from a saved state: go back to the map frame page
            TaskManagerFactory.getTaskManager().navigateTo(
                    TaskManagerFactory.getTaskManager().getContext(),
                    MapFramePage.class.getName());
        } else {
            // the page navigation runs once the window is attached
            startupTask.setJob(new Runnable() {
                @Override
                public void run() {
                    navigateToEntry();
                }
            });
            // Only a fresh start reads the extra; absent, it counts as true.
            logPerformance = getIntent().getBooleanExtra("logPerformance", true);

        }

    }

    /**
     * Only asks SyncScheduler to try a sync; it is called once from the render callback.
     */
    private void releaseDataCenter() {
        //启动同步检查
        SyncScheduler.getInstance().trySync();
    }

    /**
     * The root record names this activity with MapFramePage and carries a signature generated from
     * this instance, forming the bottom of the history stack.
     */
    private void attachTaskManager() {
        TaskManager taskManager = TaskManagerFactory.getTaskManager();
        taskManager.attach(this);

        // generate the history stack root record
        HistoryRecord record = new HistoryRecord(MapsActivity.class.getName(),
                MapFramePage.class.getName());
        record.taskSignature = HistoryRecord.genSignature(this);
        taskManager.setRootRecord(record);
    }

    /**
     * Starts only the template update check; the app upgrade check goes through UpgradeEvent
     * instead.
     */
    private void checkUpgrade() {
        // 模板更新检查
        TemplateUpdateManager.getInstance().start();
    }

    /**
     * Creates the UpdateManager once per instance but registers its observer on every call;
     * onPause unregisters it, and onDestroy releases it and sets it to null.
     */
    private void initUpgradeManager() {
        if (upgradeManager == null) {
            upgradeManager = new UpdateManager(this);
        }
        upgradeManager.registerObserver();
    }

    /**
     * A launcher start with action MAIN opens MapFramePage directly; the action survives because
     * WelcomeScreen forwards a copy of its own intent. Any other intent is handed to
     * EntryController.
     */
    private void navigateToEntry() {
        boolean isFromHome;
        if (getIntent().getAction() != null
                && getIntent().getAction().equals(
                        "android.intent.action.MAIN")) {
            isFromHome = true;
        } else {
            isFromHome = false;
        }
        if (isFromHome) {
            navigateTo(MapFramePage.class, null, null);
        } else {
            EntryController entryController = new EntryController(this);
            entryController.handleIntent(getIntent());
        }
    }

    /**
     * Adds BaseMapFragment only when map_container is empty; if a fragment is already there,
     * mapFragment stays null. commitAllowingStateLoss avoids the IllegalStateException a plain
     * commit throws once state has been saved.
     */
    private void attachMapFragment() {
        Fragment map = getSupportFragmentManager().findFragmentById(R.id.map_container);
        if (map == null) {
            mapFragment = new BaseMapFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.map_container, mapFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        registerEventBus();

        // Outside a new intent, brings forward a task recorded above this one in the history.
        if (!newIntentReceived) {
            reorderNaviTask();
        } else {
            // because onResume will be called after onNewIntent,
            // so we reset the flag here
            newIntentReceived = false;
        }
    }

    /**
     * A no-op while registered. The first call after onPause creates or reuses the UpdateManager
     * and registers its observer, registers this activity with EventBus, and puts the manager in
     * silent mode. It is also called from the MapInitEvent handler.
     */
    private void registerEventBus() {
        if (!registered) {
            registered = true;
            initUpgradeManager();
            EventBus.getDefault().register(this);

            if (upgradeManager != null) {
                upgradeManager.setSilent(true);
            }
        }
    }

    /**
     * Acts only on a latest record that names another task and has no page name. Navigation pages
     * are reordered by the navigation manager. Any other class is loaded by its recorded name and
     * started through the TaskManager with REORDER_TO_FRONT and the navigate_reorder_task extra.
     */
    private void reorderNaviTask() {
        HistoryRecord record = getTaskManager().getLatestRecord();
        if (record == null) {
            return;
        }
        if (record.taskName.equals(getClass().getName())) {
            return;
        }
        if (record.pageName == null) {
            try {
                if (BaiduNaviManager.getInstance().isNaviPage(record.taskName)) {
                    BaiduNaviManager.getInstance().reorderNaviPage(record.taskName);
                } else {
                    Intent i = new Intent(this, Class.forName(record.taskName));
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    i.putExtra("navigate_reorder_task", true);
                    getTaskManager().navigateToTask(this, i);
                }
            } catch (final ClassNotFoundException e) {

            }
        }
    }

    /**
     * Runs the same record checks as reorderNaviTask but only reports whether that page-less
     * record counts as a navigation page under isAllNaviPage. A missing record, a record naming
     * this activity, or one with a page name gives false.
     */
    private boolean hasNaviTask() {
        HistoryRecord record = getTaskManager().getLatestRecord();
        if (record == null) {
            return false;
        }
        if (record.taskName.equals(getClass().getName())) {
            return false;
        }
        if (record.pageName == null) {
            return BaiduNaviManager.getInstance().isAllNaviPage(record.taskName);
        }

        return false;
    }

    private VoiceDownloadStatus.NaviTaskListener naviTaskListener = new VoiceDownloadStatus.NaviTaskListener() {

        @Override
        public boolean onCheckNaviTask() {
            return hasNaviTask();
        }
    };

    /**
     * Undoes registerEventBus; clearing registered lets the next onResume register again.
     */
    @Override
    protected void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);

        if (upgradeManager != null) {
            upgradeManager.unregisterObserver();
        }
        registered = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        NotificationStyler.getInstance().onActivityStop(this);
    }

    /**
     * poiPageViews is static, so it is dropped here instead of holding views past this activity.
     * Only mapListener is taken out of MapRunnableManager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (upgradeManager != null) {
            upgradeManager.release();
            upgradeManager = null;
        }

        PoiDetailMapPage.poiPageViews = null;

        removeMapListener();
    }

    private void removeMapListener() {
        MapRunnableManager.getInstance().removeRunnable(
                mapListener);
        mapListener = null;
    }

    /**
     * The flag is set first, whichever branch runs, so the next onResume skips reorderNaviTask.
     * Back intents and intents naming a target page go to BaseTask. All others are passed to
     * newIntent and then routed like a fresh start by navigateToEntry.
     */
    @Override
    protected void onNewIntent(Intent newIntent) {
        newIntentReceived = true;
        try {
            if (newIntent.getBooleanExtra("com.baidu.map.act.back", false)) {
                super.onNewIntent(newIntent);
            } else if (newIntent.getStringExtra("target_page_name") == null) {
                newIntent(newIntent);
                navigateToEntry();
            } else {
                super.onNewIntent(newIntent);
            }
        } catch (final Exception e) {

        }
    }

    /**
     * Keeps the page stack in line with the history stack before going back. With no record and
     * no page left, TaskLauncher decides (stay on the map after a task another app started, else
     * finish); with no record but pages it delegates at once. With an empty page stack it always
     * navigates to the recorded page first. Otherwise it re-navigates only when the top page
     * differs from the record.
     */
    @Override
    public boolean handleBack(Bundle result) { // need make sure the page stack
                                               // and history stack are same
                                               // !!!
        HistoryRecord lastRecord = getTaskManager().getLatestRecord();
        if (lastRecord == null) {
            if (getPageStack().isEmpty()) {
                TaskLauncher.getInstance().handleBack(this);
                return false;
            }
            return super.handleBack(result);
        }

        Stack<Page> pageStack = getPageStack();
        if (pageStack.isEmpty()) {
            navigateTo(lastRecord.pageName, lastRecord.pageSignature, result);
            return super.handleBack(result);
        }

        BasePage page = (BasePage) pageStack.peek();
        if (page.getClass().getName().equals(lastRecord.pageName)) {
            // A null tag on either the page or the record counts as a match. For example, a top
            // MapFramePage with tag null against a record for MapFramePage with signature sig1
            // needs no re-navigation.
            if (page.getPageTag() == null || lastRecord.pageSignature == null
                    || page.getPageTag().equals(lastRecord.pageSignature)) {
                return super.handleBack(result);
            }
        }

        // make sure the pageStack and history stack are same !!!
        navigateTo(lastRecord.pageName, lastRecord.pageSignature, result);

        return super.handleBack(result);
    }

    /**
     * The from_launcher_key extra defaults to true, so a MAIN intent without it counts as a
     * launcher start; only an explicit false excludes it.
     */
    private static boolean isLaunchedFromLauncherIcon(Intent intent) {
        if (intent.getAction() != null
                && intent.getAction().equals(Intent.ACTION_MAIN) && intent.getBooleanExtra("from_launcher_key", true)) {
            return true;
        }

        return false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The launch time is logged only once, since logPerformance is cleared right after.
        // Nothing is logged when a patch dex was installed.
        if (isLaunchedFromLauncherIcon(getIntent()) && logPerformance) {
            if (!android.support.multidex.PatchDexInstaller.patchInstalled) {
                logPerformance = false;
                Log.d("startup", ElapsedTimer.getInstance().getElapsed() + "ms");
                PerformanceMonitor.getInstance().addEndTime("LaunchTime", SystemClock.elapsedRealtime());
            }
        }

        // onAttachedToWindow runs on the main thread, so execute(true) runs navigateToEntry inline
        // here, before the map fragment is added. On later attachments it returns false.
        startupTask.execute(true);

        attachMapFragment();
    }

    /**
     * After map init, registers with EventBus (a no-op if already registered), asks for the update
     * check when UpdateChecker's start count says so, and checks that multidex classes load.
     */
    private void onEventMainThread(MapInitEvent initEvent) {
        //后台升级检查
        registerEventBus();
        UpdateChecker.getInstance().checkUpdate(this);
        if (UpdateChecker.getInstance().shouldUpdate()) {
            EventBus.getDefault().post(new UpgradeEvent());
        }
        checkMultidex();
    }

    /**
     * upgradeManager is null before the first registerEventBus and after onDestroy, so events
     * arriving then are ignored.
     */
    private void onEventMainThread(UpgradeEvent upgradeEvent) {
        if (null != upgradeManager) {
            //检查地图版本升级
            upgradeManager.checkUpdate(false);
        }
    }

    /**
     * Follows the queue's order of prepare, then schedule or post, then commit, then start. Three
     * tasks go in as SCHEDULE and one as POST. The account task calls AccountManager2.init(true),
     * whereas AccountUpdateTask calls init(false).
     */
    private void scheduleStartupTasks() {

        StartupTaskQueue taskQueue = StartupTaskQueue.getInstance();

        taskQueue.prepare();

        taskQueue.schedule(new StartupTask("delayed_accountmanager_init_task", StartupTask.Type.SCHEDULE) {
            @Override
            public void execute() {
                AccountManager2.getInstance().init(true);
                SilentLoginManager silenceLoginManager = SilentLoginManager.getInstance(getApplicationContext());
                silenceLoginManager.registerSilentLogin();
            }
        });

        taskQueue.schedule(new StartupTask("delayed_restore_crash_navi_data_to_track_task", StartupTask.Type.SCHEDULE) {
            @Override
            public void execute() {
                // Cached trajectories are processed only when navigation is enabled, with a
                // TrackSolver built from a null argument.
                if (NavigationSupport.getInstance().isNavigationEnabled()) {
                    TrackSolver solveModel = new TrackSolver(null);
                    solveModel.processCachedTrajectories();
                }
            }
        });

        taskQueue.post(new StartupTask("delayed_track_record_notification_task", StartupTask.Type.POST) {
            @Override
            public void execute() {
                if (TrackSettings.getInstance().isTrackRecording()) {
                    TrackServiceLauncher.start(getApplicationContext());
                }
            }
        });

        taskQueue.schedule(new StartupTask("delayed_init_poi_detail_map_view", StartupTask.Type.SCHEDULE) {
            @Override
            public void execute() {
                // Preloads against the TaskManager's container activity rather than referring to
                // this instance.
                PoiDetailMapPage.preload(TaskManagerFactory.getTaskManager().getContainerActivity());
            }
        });

        taskQueue.commit();

        taskQueue.start();
    }

    /**
     * Probes by loading a navigation SDK class. On any Throwable, including linkage errors, it
     * clears the stored patch and attaches the application's loadError text when it is non-empty.
     * It then reports loadThrowable if set and logs the failure.
     */
    private void checkMultidex() {
        try {
            getClassLoader().loadClass("com.baidu.navisdk.db.OperatorDBCallback");
            ActionLogger.getInstance().addLog("multidex_inject_success");
        } catch (Throwable e) {
            android.support.multidex.PatchDexStore.clearPatch(this);
            if (!TextUtils.isEmpty(BaiduMapApplication.getInstance().loadError)) {
                ActionLogger.getInstance().addParam("msg", BaiduMapApplication.getInstance().loadError);
            }

            if (BaiduMapApplication.getInstance().loadThrowable != null) {
                CrashReporter.logException(BaiduMapApplication.getInstance().loadThrowable);
            }

            ActionLogger.getInstance().addLog("multidex_inject_failed");
        }
    }
}
