/*
 * Hosts the UGC manager view inside its activity. onCreate builds the view, and if it has a parent
 * view, shows it and follows day/night changes; the other lifecycle calls go to the view only when
 * it exists. The view's callback sends its requests back out: picking a link opens the pick
 * activity, going back finishes the activity, relogin opens the login screen, and login checks
 * feed the account's login state and token into the view's sync calls.
 */
package com.baidu.baidunavis.wrapper;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.control.NavDayNightController;
import com.baidu.baidunavis.ui.BNUgcManagerActivity;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.ui.ugc.view.UgcManagerView;
import com.baidu.navisdk.ui.ugc.view.UgcManagerView.UgcManagerViewCallback;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.sapi2.ui.activity.LoginActivity;

public class BNUgcManagerActivityWrapper {

    private static final String TAG = "BNUgcManagerActivityWrapper";

    private UgcManagerView mUgcManagerView;
    private BNUgcManagerActivity mBNUgcManagerActivity;
    protected UgcManagerViewCallback mUgcManagerViewCallback = new UgcManagerViewCallback() {

        @Override
        public void onUgcJumpToPicklink(Bundle b) {
            // The view's bundle is passed unchanged to the pick activity, which is started on the
            // task manager's context.
            BaiduNaviManager.getInstance().launchUgcPickActivity(
                    mBNUgcManagerActivity.getTaskManager().getContext(), b);
        }

        @Override
        public void onUgcJumpBack() {
            if (mBNUgcManagerActivity != null) {
                mBNUgcManagerActivity.finish();
            }
        }

        @Override
        public void onUgcBackPressed() {
        }

        @Override
        public void onRelogin() {
            // sapi中实现登录代码
            Intent intent = new Intent();
            // The login activity is started on the task manager's context rather than on the host
            // activity.
            intent.setClass(mBNUgcManagerActivity.getTaskManager().getContext(),
                    LoginActivity.class);
            mBNUgcManagerActivity.getTaskManager().getContext().startActivity(intent);
        }

        @Override
        public void onChecklogin() {
            // Both sync calls read the account state at the moment they run. Without a view they
            // do nothing.
            if (mUgcManagerView != null) {
                mUgcManagerView.doUgcSync(AccountManager2.getInstance().isLoggedIn(),
                        AccountManager2.getInstance().getBdussOrEmpty());
            }
        }

        @Override
        public void onCheckloginOnSyncEnd(int bSuccess) {
            if (mUgcManagerView != null) {
                mUgcManagerView.doUgcSyncResult(AccountManager2.getInstance().isLoggedIn(),
                        bSuccess);
            }
        }
    };

    // 监听昼夜模式改变
    private NavDayNightController.OnDayNightChangedListener mOnDayNightChangedListener = new NavDayNightController.OnDayNightChangedListener() {

        @Override
        public void onDayNightChanged(boolean isDay) {
            // Day selects style mode 2 and night 3. The view's own style follows when a view
            // exists.
            BNMapController.getInstance()
                    .setStyleMode(isDay ? 2
                            : 3);
            if (mUgcManagerView != null) {
                mUgcManagerView.onUpdateStyle(isDay);
            }
        }
    };


    public BNUgcManagerActivityWrapper(BNUgcManagerActivity ugcManagerActivity) {
        mBNUgcManagerActivity = ugcManagerActivity;
    }

    public void onCreate(Bundle savedInstanceState) {
        // Without the engine loaded as a jar, the activity finishes and mUgcManagerView stays
        // null, so every forwarding method below does nothing.
        if (!JarUtils.getAsJar()) {
            mBNUgcManagerActivity.finish();
        } else {
            mUgcManagerView = new UgcManagerView(null, mBNUgcManagerActivity.getTaskManager()
                    .getContext(), mUgcManagerViewCallback);
            // A view without a parent view is kept but is neither shown nor registered for
            // day/night. The current mode is applied before registering so the page opens in the
            // right style.
            if (mUgcManagerView != null && mUgcManagerView.getParentView() != null) {
                mBNUgcManagerActivity.setContentView(mUgcManagerView.getParentView());
                // 监听夜间模式变化
                mOnDayNightChangedListener.onDayNightChanged(NavDayNightController.getInstance()
                        .isDay());
                NavDayNightController.getInstance().registerDayNightListener(
                        mOnDayNightChangedListener);
            }
        }

    }

    protected void onInitView() {

    }

    public void onResume() {
        if (mUgcManagerView != null) {
            mUgcManagerView.onResume();
        }
    }

    public void onPause() {
        if (mUgcManagerView != null) {
            mUgcManagerView.onPause();
        }
    }

    /**
     * Returns true when a view took the back press. It returns false when there is none, leaving
     * the press to the activity.
     */
    public boolean onBackPressed() {
        boolean ret = false;
        if (mUgcManagerView != null) {
            ret = true;
            mUgcManagerView.onBackPressed();
        }
        return ret;
    }

    public void onDestroy() {
        // Unregisters only when a view exists, then destroys the view.
        if (mUgcManagerView != null) {
            NavDayNightController.getInstance().unregisterDayNightListener(
                    mOnDayNightChangedListener);
            mUgcManagerView.onDestroy();
        }
    }

    /**
     * Only the orientation value of the configuration is passed on.
     */
    public void onUpdateOrientation(Configuration newConfig) {
        if (mUgcManagerView != null) {
            int orientation = newConfig.orientation;
            mUgcManagerView.onUpdateOrientation(orientation);
        }

    }

    public void onUpdateStyle(boolean isDay) {
        if (mUgcManagerView != null) {
            mUgcManagerView.onUpdateStyle(isDay);
        }
    }

}
