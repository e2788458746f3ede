/*
 * Shows a route-guidance panel that offers to switch between main and auxiliary road, with a tip
 * text, a switch button and a cancel label that also shows a countdown. The constructor inflates
 * the layout into its container, attaches click listeners and creates the handler. show() proceeds
 * only while the RGMainAuxiliaryModel singleton allows it, fills the texts from the model's
 * currentMsgType and may start the countdown. Message 1 ticks once per second and message 2 closes
 * the panel through RGViewController. The timeout and both clicks clear the model's show flag, so
 * later show() calls do nothing.
 */
package com.baidu.navisdk.ui.routeguide.mapmode.subview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.model.RGMainAuxiliaryModel;
import com.baidu.navisdk.ui.routeguide.subview.OnRGSubViewListener;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.ui.widget.BNBaseView;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;

/**
 * 辅路主路相互切换View
 */

public class RGMMMainAuxiliaryView extends BNBaseView {

    private ViewGroup mMainAuxiliaryContainer;
    private View mMainAuxiliaryView;
    private TextView mTipTextView;
    private TextView mSwitchTextView;
    private TextView mCancelTextView;
    /**
     * Static, so it is shared by all instances and replaced by each constructor call; the tick
     * code posts its follow-up messages through this field, not through the handler running it.
     */
    private static Handler mHandler = null;

    public RGMMMainAuxiliaryView(Context context, ViewGroup parent, OnRGSubViewListener listener) {
        super(context, parent, listener);
        mMainAuxiliaryContainer = null;
        mMainAuxiliaryView = null;
        mTipTextView = null;
        mSwitchTextView = null;
        mCancelTextView = null;
        // initView must run before initLintener, because listeners are attached only to text views
        // that initView found.
        initView();
        updateStyle(BNStyleManager.getDayStyle());
        initLintener();
        createHandler();
    }

    private void createHandler() {
        // The no-argument Handler binds to the calling thread's Looper, so the constructor must
        // run on a thread that has one, normally the UI thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int type = msg.what;
                switch (type) {
                    // One countdown tick. It displays the count first, then either stops or
                    // schedules the next tick and decrements. Starting from 30, the labels for 30
                    // down to 0 are shown one second apart, so message 2 is sent about 30 seconds
                    // after the start.
                    case 1:
                        mCancelTextView.setText(RGMainAuxiliaryModel.getInstance().getCountStr());
                        LogUtil.e("jdoe", "jdoe online current count is " + RGMainAuxiliaryModel.getInstance().currentCount);
                        // Using <= rather than == also stops the chain if the count was already
                        // negative.
                        if (RGMainAuxiliaryModel.getInstance().currentCount <= 0) {
                            mHandler.sendEmptyMessage(2);
                            // Clearing the flag keeps show() from reopening the panel after it has
                            // timed out.
                            RGMainAuxiliaryModel.getInstance().setmCanMainAuxiliaryShow(false);
                        } else {
                            //倒计时 刷新倒计时tx
                            mHandler.sendEmptyMessageDelayed(1, 1000);
                            RGMainAuxiliaryModel.getInstance().currentCount--;
                        }
                        break;
                    case 2:
                        // Same close request that both click handlers make.
                        RGViewController.getInstance().requestShowExpendView(1, false);
                        break;
                }
            }
        };
    }

    private void initView() {
        if (mRootViewGroup != null) {
            mMainAuxiliaryContainer = (ViewGroup) mRootViewGroup.findViewById(R.id.bnav_rg_main_auxiliary_container);
            if (mMainAuxiliaryContainer != null) {
                // Clearing first keeps repeated construction from stacking several copies of the
                // panel in one container.
                mMainAuxiliaryContainer.removeAllViews();
                // The cast requires mContext to be an Activity; any other Context throws
                // ClassCastException here.
                mMainAuxiliaryView = JarUtils.inflate((Activity) mContext, R.layout.nsdk_layout_rg_main_auxiliary, null);
                if (mMainAuxiliaryContainer != null && mMainAuxiliaryView != null) {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // In landscape only, the panel is kept 20 dp away from the right edge; in
                        // portrait it spans the full width.
                        lp.rightMargin = ScreenUtil.getInstance().dip2px(20);
                    }
                    mMainAuxiliaryContainer.addView(mMainAuxiliaryView, lp);
                    // initView of tip, switch and cancel
                    mTipTextView = (TextView) mRootViewGroup.findViewById(R.id.nsdk_rg_main_auxiliary_tip_tx);
                    mSwitchTextView = (TextView) mRootViewGroup.findViewById(R.id.nsdk_rg_main_auxiliary_switch_tx);
                    mCancelTextView = (TextView) mRootViewGroup.findViewById(R.id.nsdk_rg_main_auxiliary_cancel_tx);
                }
            }
        }
    }

    @Override
    public void show() {
        // When the model flag is false, the whole call is skipped, including the base show().
        if (RGMainAuxiliaryModel.getInstance().ismCanMainAuxiliaryShow()) {
            super.show();
            if (mMainAuxiliaryContainer != null) {
                mMainAuxiliaryContainer.setVisibility(View.VISIBLE);
            }
            if (mMainAuxiliaryView != null) {
                mMainAuxiliaryView.setVisibility(View.VISIBLE);
            }
            //refresh for every show
            updateMainAuxiliaryInfo();
            //start count down 30s
            startCountDown();
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (mMainAuxiliaryContainer != null) {
            mMainAuxiliaryContainer.setVisibility(View.GONE);
            mMainAuxiliaryView.setVisibility(View.GONE);
        }
    }

    private void initLintener() {
        //为窗口增加切换主辅路的Listener
        if (mSwitchTextView != null) {
            mSwitchTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, a click does nothing at all: the flag stays set and the
                    // panel stays open.
                    if (mSubViewListener != null) {
                        RGMainAuxiliaryModel.getInstance().setmCanMainAuxiliaryShow(false);
                        RGViewController.getInstance().requestShowExpendView(1, false);
                        mSubViewListener.onOnlineMainAuxiliarySwitch();
                        // Records a statistics event for the switch action after the listener has
                        // been told.
                        BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(), "410286", "410286");
                    }
                }
            });
        }

        //窗口点击取消后不再显示并隐藏
        if (mCancelTextView != null) {
            mCancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //want not to switch online guide this navi period
                    RGMainAuxiliaryModel.getInstance().setmCanMainAuxiliaryShow(false);
                    RGViewController.getInstance().requestShowExpendView(1, false);
                }
            });
        }
    }

    private void startCountDown() {
        //允许重新计时时 开始倒计时
        if (RGMainAuxiliaryModel.getInstance().ismCanCounterRestart()) {
            RGMainAuxiliaryModel.getInstance().setmCanCounterRestart(false);
            //取消原来的倒计时消息
            cancelCountDown();
            //重新置位30,30秒后自动隐藏
            RGMainAuxiliaryModel.getInstance().currentCount = 30;
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * 停止倒计时
     */
    private void cancelCountDown() {
        LogUtil.e("jdoe", "jdoe onlineMainAuxiliary cancelCountDown");
        // Only pending message 1 ticks are removed; an already queued message 2 close request
        // still runs.
        mHandler.removeMessages(1);
    }

    /**
     * Update the switch info according to currentMsgType
     */
    public void updateMainAuxiliaryInfo() {
        // The static message type picks which pair of strings is written into the model and then
        // read back into the switch and tip views. Any value other than 4205, 4206 or 4207 leaves
        // all three labels unchanged.
        switch (RGMainAuxiliaryModel.currentMsgType) {
            case 4205:
                //current guide in main route ,prepare to switch sub route;update modle,ui
                RGMainAuxiliaryModel.getInstance().setmMainAuxiliarySwitch(BNStyleManager.getString(R.string.nsdk_string_rg_online_in_main));
                RGMainAuxiliaryModel.getInstance().setmMainAuxiliaryTips(BNStyleManager.getString(R.string.nsdk_string_rg_guide_in_auxiliary));
                mSwitchTextView.setText(RGMainAuxiliaryModel.getInstance().getmMainAuxiliarySwitch());
                mTipTextView.setText(RGMainAuxiliaryModel.getInstance().getmMainAuxiliaryTips());
                // The cancel label is refreshed with the current count string so it matches the
                // countdown before the next tick.
                mCancelTextView.setText(RGMainAuxiliaryModel.getInstance().getCountStr());
                break;
            case 4206:
                //current guide in auxiliary route ,prepare to back to main route ; update modle ,ui;
                RGMainAuxiliaryModel.getInstance().setmMainAuxiliarySwitch(BNStyleManager.getString(R.string.nsdk_string_rg_online_in_auxiliary));
                RGMainAuxiliaryModel.getInstance().setmMainAuxiliaryTips(BNStyleManager.getString(R.string.nsdk_string_rg_guide_in_main));
                mSwitchTextView.setText(RGMainAuxiliaryModel.getInstance().getmMainAuxiliarySwitch());
                mTipTextView.setText(RGMainAuxiliaryModel.getInstance().getmMainAuxiliaryTips());
                mCancelTextView.setText(RGMainAuxiliaryModel.getInstance().getCountStr());
                break;
            case 4207:
                RGMainAuxiliaryModel.getInstance().setmMainAuxiliarySwitch(BNStyleManager.getString(R.string.nsdk_string_rg_online_switch));
                RGMainAuxiliaryModel.getInstance().setmMainAuxiliaryTips(BNStyleManager.getString(R.string.nsdk_string_rg_change_to_other));
                mSwitchTextView.setText(RGMainAuxiliaryModel.getInstance().getmMainAuxiliarySwitch());
                mTipTextView.setText(RGMainAuxiliaryModel.getInstance().getmMainAuxiliaryTips());
                mCancelTextView.setText(RGMainAuxiliaryModel.getInstance().getCountStr());
                break;
            default:
                break;
        }
    }

    @Override
    public void updateStyle(boolean day) {
        // Adds nothing beyond the base class; no views here are restyled by day or night.
        super.updateStyle(day);
    }
}
