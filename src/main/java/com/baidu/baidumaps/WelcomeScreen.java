/*
 * Splash and first-launch gate that forwards the launch to MapsActivity. onCreate runs loaders,
 * registers the instance with the shared PageHandler, then checks first launch. A returning user
 * goes to launchMainActivity; a first launch shows a service-hint dialog whose buttons post
 * messages back to the handler. launchMainActivity copies this activity's intent, retargets it at
 * MapsActivity, and first shows a timed splash image when one is configured for the current time.
 * The splash timer, skip button and guide path all end in startLaunchIntent, which starts the
 * intent and finishes this screen.
 */
package com.baidu.baidumaps;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.codec.CodecLoader;
import com.baidu.baidumaps.common.app.startup.ServiceHintDialog;
import com.baidu.baidumaps.common.event.FallbackEvent;
import com.baidu.baidumaps.common.util.ShortcutHelper;
import com.baidu.baidumaps.dexloader.ServiceStarter;
import com.baidu.baidumaps.dexloader2.StatReporter;
import com.baidu.baidumaps.guide.NewGuideScreen;
import com.baidu.baidumaps.launch.LaunchInitializer;
import com.baidu.baidumaps.tables.TableLoader;
import com.baidu.baidumaps.ugc.usercenter.util.UserCenterConfig;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.statistics.ControlLogStatistics;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeScreen extends Activity {
    /**
     * Static and bound to the main looper, so every WelcomeScreen instance and background thread
     * shares it; each message carries its target screen in obj.
     */
    public final static PageHandler pageHandler = new PageHandler(
            Looper.getMainLooper());

    private String splashPicPath;
    private long splashStartTime, splashEndTime;

    /**
     * Set only after a splash bitmap loads; startLaunchIntent then applies the splash exit
     * animation.
     */
    private boolean splashShown;

    /**
     * Set by launchMainActivity or showGuide and started by startLaunchIntent, so one of those
     * must run first.
     */
    private Intent launchIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatReporter.reportLaunch(this);

        LaunchInitializer.init(this);
        ServiceStarter.start(this);

        CodecLoader.load(this);

        TableLoader.load(this);

        // Registered before checkFirstLaunch, because PageHandler drops any message whose obj is
        // not a registered screen, and the dialog and timer paths arrive through such messages.
        pageHandler.addPage(this);

        checkFirstLaunch();
    }

    private ServiceHintDialog serviceHintDialog;

    /**
     * ServiceHintThread only builds the button listeners and posts the dialog to the UI thread.
     */
    private void checkFirstLaunch() {
        boolean bFirstLaunch = GlobalConfig.getInstance().isAppFirstLaunch();
        if (!bFirstLaunch) {
            launchMainActivity();
        } else {
            serviceHintDialog = new ServiceHintDialog();
            new ServiceHintThread().start();
        }
    }

    private void showGuide() {
        // 默认显示站内信
        UserCenterConfig.getInstance().setNewMsg(true);
        // Only a MAIN-action start shows NewGuideScreen and marks the guide page as shown; other
        // starts go on to MapsActivity.
        if (isMainLaunch()) {
            // 显示新手引导
            GlobalConfig.getInstance().setGuidePageShow(true);
            launchIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean(NewGuideScreen.KEY_SHOW_GUIDE, true);
            launchIntent.putExtras(bundle);
            launchIntent.setClass(this, NewGuideScreen.class);
            startLaunchIntent();
        } else {
            launchMainActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pageHandler.removePage(this);
        // Removes only this screen's pending messages, since the handler is shared.
        pageHandler.removeCallbacksAndMessages(this);
    }

    private void launchMainActivity() {
        launchIntent = buildLaunchIntent();
        // A MAIN intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT means the system brought an
        // existing task forward, so this screen just finishes and leaves that task as it is.
        if (launchIntent.getAction() != null
                && launchIntent.getAction().equals(
                        "android.intent.action.MAIN")
                && (launchIntent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) {
            finish();
        } else {
            launchIntent.setClassName(this, MapsActivity.class.getName());
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // With an active splash, the logPerformance extra is set false, so MapsActivity does
            // not log a launch time that includes the splash delay.
            if (isSplashActive()) {
                launchIntent.putExtra("logPerformance", false);
                showSplash();
            } else {
                startLaunchIntent();
            }
        }
    }

    /**
     * pages holds the live screens. A message for a screen already removed in onDestroy is dropped
     * rather than acting on a destroyed activity.
     */
    private static class PageHandler extends Handler {
        private HashSet<WelcomeScreen> pages = new HashSet<WelcomeScreen>();

        public PageHandler(final Looper looper) {
            super(looper);
        }

        public void addPage(final WelcomeScreen page) {
            if (page != null) {
                this.pages.add(page);
            }
        }

        public void removePage(final WelcomeScreen page) {
            if (page != null) {
                this.pages.remove(page);
            }
        }

        @Override
        public void handleMessage(final Message msg) {
            // handle the global message
            if (msg.what == 100) {
                // This case ignores obj and finishes every registered screen before posting
                // FallbackEvent.
                for (final WelcomeScreen map : this.pages) {
                    map.finish();
                }
                EventBus.getDefault().post(new FallbackEvent());
                return;
            }
            if (!this.pages.contains(msg.obj)) {
                return;
            }

            final WelcomeScreen page = (WelcomeScreen) msg.obj;
            switch (msg.what) {
            case 1:
                page.launchMainActivity();

                page.finish();
                break;
            // Sent by the dialog's OK button once the first-launch flag has been cleared.
            case 2:
                page.showGuide();

                // 安装快捷方式
                ShortcutHelper.installShortcut(page);
                page.finish();
                break;
            // Sent by the cancel button. The task manager is destroyed, the monitor process and
            // this process are killed, and the VM exits.
            case 3:
                TaskManagerFactory.getTaskManager().destroy();

                com.czbix.Process
                        .killProcess(GlobalConfig.getInstance().getMonitorPid());
                com.czbix.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                break;
            // Sent by the splash timer after 2000 ms.
            case 4:
                page.startLaunchIntent();
                break;
            default:
                break;
            }
        }
    }

    /**
     * 服务项提示线程
     */
    private class ServiceHintThread extends Thread {
        public ServiceHintThread() {
            super(WelcomeScreen.class.getSimpleName() + "-ServiceHintThread");
        }

        @Override
        public void run() {
            // Both listeners post to pageHandler with this screen as obj instead of acting
            // directly, so a click after the screen is destroyed is dropped.
            final DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    GlobalConfig.getInstance().setAppFirstLaunch(false);
                    Message msg = pageHandler.obtainMessage();
                    msg.what = 2;
                    msg.obj = WelcomeScreen.this;
                    msg.sendToTarget();
                }
            };

            final DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // Keeping the flag true makes the hint show again on the next launch.
                    GlobalConfig.getInstance().setAppFirstLaunch(true);
                    Message msg = pageHandler.obtainMessage();
                    msg.what = 3;
                    msg.obj = WelcomeScreen.this;
                    msg.sendToTarget();
                }
            };
            // 服务项提示，展示只需要一次
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        serviceHintDialog.show(0, WelcomeScreen.this,
                                okButtonListener,
                                cancelButtonListener, pageHandler);
                    }
                }
            });
        }
    }

    /**
     * Copies the incoming intent so its action, flags and extras reach MapsActivity; without one,
     * an empty intent is used.
     */
    private Intent buildLaunchIntent() {
        Intent intent = null;
        if (getIntent() != null) {
            intent = new Intent(getIntent());
        } else {
            intent = new Intent();
        }
        return intent;
    }

    /**
     * Compares whole seconds with both bounds exclusive; for example, start 1000 and end 2000
     * accept now 1500 but not 1000 or 2000. It also stores the start and end that updateSplashTime
     * uses.
     */
    private boolean isSplashActive() {
        splashPicPath = GlobalConfig.getInstance().getSplashPicPath();
        if (!"".equals(splashPicPath)) {
            splashStartTime = GlobalConfig.getInstance().getSplashStartTime();
            splashEndTime = GlobalConfig.getInstance().getSplashEndTime();
            long now = System.currentTimeMillis() / 1000;
            if (now > splashStartTime && now < splashEndTime) {
                return true;
            }
        }
        return false;
    }

    private void showSplash() {
        setContentView(R.layout.welcome);

        Bitmap bm;
        bm = loadSplashBitmap();

        // The welcome layout is already set, but with no bitmap the intent starts at once and
        // splashShown stays false, so no splash animation plays.
        if (bm == null) {
            startLaunchIntent();
            return;
        }

        splashShown = true;

        if (bm != null) {
            // setBackground exists only from API 16; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                findViewById(R.id.ad_image).setBackground(new BitmapDrawable(getApplicationContext().getResources(),
                        bm));
            }else{
                findViewById(R.id.ad_image).setBackgroundDrawable(new BitmapDrawable(getApplicationContext().getResources(),
                        bm));
            }
        }

        // The timer posts message 4 after 2000 ms rather than starting the intent from its own
        // thread. The skip button cancels it, and the handler ignores the message if the screen
        // has since been destroyed.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = pageHandler.obtainMessage();
                msg.what = 4;
                msg.obj = WelcomeScreen.this;
                msg.sendToTarget();
                timer.cancel();
            }
        }, 2000);

        findViewById(R.id.skip_image).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startLaunchIntent();
                timer.cancel();

                findViewById(R.id.skip_image).setVisibility(View.GONE);
                ControlLogStatistics.getInstance().addLog("splash_screen_jump");
            }
        });

        ControlLogStatistics.getInstance().addLog("splash_screen_show");
        updateSplashTime();
    }

    /**
     * Moves the next allowed splash start forward by the configured interval. For example, now
     * 5000 and interval 600 give 5600, which is stored unless it passes the end time; in that case
     * the picture path is cleared instead. The stored value is narrowed to int.
     */
    private void updateSplashTime() {
        long newStart = System.currentTimeMillis() / 1000
                + GlobalConfig.getInstance().getSplashInterval();
        if (newStart > splashEndTime) {
            GlobalConfig.getInstance().clearSplashPicPath();
        } else {
            GlobalConfig.getInstance().setSplashStartTime((int) newStart);
        }
    }

    private Bitmap loadSplashBitmap() {
        return ShortcutHelper.loadBitmap(splashPicPath);
    }

    /**
     * The splash exit animation applies only when a splash was shown; the screen finishes in every
     * case.
     */
    private void startLaunchIntent() {
        startActivity(launchIntent);
        if (splashShown) {
            overridePendingTransition(R.anim.splash_anim_null,
                    R.anim.splash_anim_out);
        }
        finish();
    }

    private boolean isMainLaunch() {
        Intent intent = getIntent();
        return (intent != null && !TextUtils.isEmpty(intent.getAction()) && intent
                .getAction().equals(Intent.ACTION_MAIN));
    }
}
