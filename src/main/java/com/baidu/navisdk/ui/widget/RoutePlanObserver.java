package com.baidu.navisdk.ui.widget;

import android.app.Activity;

import com.baidu.navisdk.comapi.base.BNObserver;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.ui.util.TipTool;

/**
 * Watches the route planner during guidance: tells the user when a re-plan fails and, when it
 * failed for want of offline data (event 7 with arg "no_data"), opens the download page.
 */
public class RoutePlanObserver implements BNObserver {
    public interface IJumpToDownloadListener {
        void onJumpToDownloadOfflineData();
    }

    /** Route planner event codes of type 1. */
    public static final int EVENT_SUCCESS = 4;
    public static final int EVENT_FAILED = 7;
    public static final int EVENT_CANCELED = 32;

    private final Activity mActivity;
    private final IJumpToDownloadListener mListener;

    public RoutePlanObserver(Activity activity, IJumpToDownloadListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    @Override
    public void update(BNSubject subject, int type, int event, Object arg) {
        if (type != 1) {
            return;
        }
        if (event == EVENT_FAILED) {
            if ("no_data".equals(arg) && mListener != null) {
                mListener.onJumpToDownloadOfflineData();
            } else if (mActivity != null) {
                TipTool.onCreateToastDialog(mActivity, "路线规划失败");
            }
        }
    }
}
