/*
 * Shows a square 280 dp dialog that mirrors speech-recognition progress during navigation.
 * updateAsrStatus receives a numeric state from outside and switches titles, tips, content text
 * and two looping animations to match it. The record button's click handler reads the last stored
 * state to decide whether to call BNASRManager onStart, onStop or onCancel. Showing the dialog
 * also starts recognition, and any dismissal cancels it. mStatus and mHasUpdateText are the state
 * shared between the status updates and the click handler.
 */
package com.baidu.navisdk.ui.routeguide.mapmode.subview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.routeguide.asr.BNASRManager;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;

import java.util.Random;

/**
 * 导航内，点击声控按钮后Dialog，包含语音识别过程中的各个状态，及取消、重录等操作按钮
 */
public class RGMMASRDialog extends Dialog {
    private static final String TAG = RGMMASRDialog.class.getSimpleName();

    private TextView mTitle;
    private TextView mTipsTitle;
    private TextView mTips;
    private TextView mContent;
    private TextView mRedoText;
    private ImageView mStableImage;
    private ImageView mRecordImage;
    private ImageView mProcessImage;
    private AnimationSet mWaveAnimation;
    private RotateAnimation mRoateAnimation;
    private CircleWaveView mWaveView;
    /**
     * Last state passed to updateAsrStatus. It starts at 1, so a tap before any update takes the
     * start branch of the click handler.
     */
    private int mStatus = 1;
    private boolean mHasUpdateText = false;    //语音开始后，是否有说话过程中的识别结果，用于重置View状态

    public RGMMASRDialog(Context context) {
        super(context);
        // A theme is built from the SDK's own resources with the BNDialog style and injected into
        // the dialog before inflation, so the layout resolves that style.
        Resources.Theme theme = JarUtils.getResources().newTheme();
        theme.applyStyle(R.style.BNDialog, true);
        JarUtils.setDialogThemeField(this, theme);
        // The context is cast to Activity for inflation, so this dialog must be created with an
        // Activity; any other Context fails here with a ClassCastException.
        View root = JarUtils.inflate((Activity)context, R.layout.nsdk_layout_rg_mapmode_navi_asr, null);
        setContentView(root);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width and height are both fixed at 280 dp converted to pixels, which gives a square
        // window whatever the layout asks for.
        lp.width = ScreenUtil.getInstance().dip2px(280);
        lp.height = ScreenUtil.getInstance().dip2px(280);
        window.setAttributes(lp);

        mTitle = (TextView)root.findViewById(R.id.nsdk_rg_asr_title);
        mTipsTitle = (TextView)root.findViewById(R.id.nsdk_rg_asr_tips_title);
        mTips = (TextView)root.findViewById(R.id.nsdk_rg_asr_tips_content);
        mContent = (TextView)root.findViewById(R.id.nsdk_rg_asr_content);
        mRedoText = (TextView)root.findViewById(R.id.nsdk_rg_asr_repeat_tip);
        mStableImage = (ImageView)root.findViewById(R.id.nsdk_rg_asr_wave_stable);
        mRecordImage = (ImageView)root.findViewById(R.id.nsdk_rg_asr_btn_record);
        mProcessImage = (ImageView)root.findViewById(R.id.nsdk_rg_asr_btn_record_process);
        mWaveView = (CircleWaveView)root.findViewById(R.id.nsdk_rg_asr_wave_speak);

        // The order matters: initDayStyle and initListener use the views found above, so they must
        // run after all the findViewById calls.
        initDayStyle(root);
        initAnimate();
        initListener();
        // Because the dialog is cancelable and closes on an outside touch, the back key or a tap
        // outside also reaches the dismiss listener and cancels recognition.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initDayStyle(View rootView) {
        rootView.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_shape_rg_radius_bg));
        mTitle.setTextColor(BNStyleManager.getColor(R.color.cl_text_a));
        mTipsTitle.setTextColor(BNStyleManager.getColor(R.color.cl_text_b));
        mTips.setTextColor(BNStyleManager.getColor(R.color.cl_text_b));
        // The content view starts in the link colour. States 64 and 16 switch it to the plain text
        // colour, and state 32 switches it back.
        mContent.setTextColor(BNStyleManager.getColor(R.color.cl_link_a));
        mRecordImage.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_asr_record));
    }

    private void initAnimate() {
        // The null checks let initAnimate run more than once without rebuilding the animations.
        if(mWaveAnimation == null) {
            mWaveAnimation = new AnimationSet(true);
            // Scales from 20% to 100% around the view's centre while alpha drops from 1.0 to 0.8.
            // Each cycle lasts 1500 ms and restarts without end, giving a pulsing wave under the
            // microphone.
            ScaleAnimation sa = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            sa.setDuration(1500);
            sa.setRepeatMode(Animation.RESTART);
            sa.setRepeatCount(-1);
            mWaveAnimation.addAnimation(sa);
            AlphaAnimation aa = new AlphaAnimation(1.0f, 0.8f);
            aa.setRepeatMode(Animation.RESTART);
            aa.setRepeatCount(-1);
            aa.setDuration(1500);
            mWaveAnimation.addAnimation(aa);
            mWaveAnimation.setInterpolator(new AccelerateInterpolator());
            mWaveAnimation.setRepeatCount(-1);
        }
        if(mRoateAnimation == null)
        {
            // One full turn per 1000 ms around the centre, repeated forever. This spinner is shown
            // on mProcessImage while the result is being processed.
            mRoateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mRoateAnimation.setDuration(1000);
            mRoateAnimation.setRepeatMode(Animation.RESTART);
            mRoateAnimation.setRepeatCount(-1);
        }
    }

    private void initListener() {
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, whether it comes from dismiss(), the back key or an
                // outside touch, so recognition is always cancelled when the dialog goes away.
                BNASRManager.getInstance().onCancel();
            }

        });
        this.setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // Showing the dialog starts recognition immediately. The boolean returned by
                // onStart is ignored here, unlike in the click handler.
                BNASRManager.getInstance().onStart();
            }

        });
        mRecordImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.e(TAG, "asr onclick state : " + mStatus);
                switch(mStatus) {
                    case 1:
                    case 128:
                        // States 1 and 128 start a new session. The button is disabled only when
                        // onStart reports success, so a failed start leaves it tappable.
                        if(BNASRManager.getInstance().onStart()) {
                            mRecordImage.setEnabled(false);
                        }
                        break;
                    case 2:
                    case 4:
                    case 32:
                        // States 2, 4 and 32 stop recording, which ends the listening phase, and
                        // re-enable the button.
                        BNASRManager.getInstance().onStop();
                        mRecordImage.setEnabled(true);
                        break;
                    case 8:
                    case 16:
                    case 64:
                        // States 8, 16 and 64 cancel the session, then remove the spinner and its
                        // animation. Any state value not listed here makes a tap do nothing.
                        BNASRManager.getInstance().onCancel();
                        mProcessImage.clearAnimation();
                        mProcessImage.setVisibility(View.GONE);
                        mRecordImage.setEnabled(true);
                        break;
                }
            }

        });
    }

    /**
     * 语音识别各个状态对应的View处理
     * @param state
     * @param msg
     */
    public void updateAsrStatus(int state, String msg) {
        LogUtil.e(TAG, "asr updateAsrStatus state : " + state + " text = " + msg);
        // mStatus is stored before the switch, so the click handler sees even a state that has no
        // case below.
        mStatus = state;
        switch(state) {
            case 1:
                mTitle.setText(BNStyleManager.getString(R.string.nsdk_string_rg_asr_starting));
                mTitle.setVisibility(View.VISIBLE);
                mContent.setVisibility(View.GONE);
                mRedoText.setVisibility(View.GONE);
                mRecordImage.setEnabled(false);
                break;
            case 2:
                mRecordImage.setEnabled(true);
                mTitle.setText(BNStyleManager.getString(R.string.nsdk_string_rg_asr_please_speak));
                mStableImage.setVisibility(View.VISIBLE);
                mStableImage.startAnimation(mWaveAnimation);
                mWaveView.setVisibility(View.VISIBLE);
                mRedoText.setVisibility(View.GONE);
                // Each new listening phase clears the flag, so text from an earlier session cannot
                // stop state 16 from writing its processing message.
                mHasUpdateText = false;
                break;
            case 4:
                mTitle.setText(BNStyleManager.getString(R.string.nsdk_string_rg_asr_receiving));
                mRedoText.setVisibility(View.VISIBLE);
                mRedoText.setText(BNStyleManager.getString(R.string.nsdk_string_rg_asr_stop));
                break;
            case 8:
                mTitle.setText(BNStyleManager.getString(R.string.nsdk_string_rg_asr_processing));
                mWaveView.setVisibility(View.GONE);
                mStableImage.clearAnimation();
                mStableImage.setVisibility(View.GONE);
                mProcessImage.setVisibility(View.VISIBLE);
                mProcessImage.startAnimation(mRoateAnimation);
                mRecordImage.setEnabled(true);
                break;
            case 32:
                // Every '[' and ']' is removed from msg, because replace strips all occurrences;
                // for example "[home]" becomes "home". An empty or null msg skips all view
                // changes, but mStatus is still updated.
                if(!TextUtils.isEmpty(msg) && msg.contains("[")) {
                    msg = msg.replace("[", "");
                }
                if(!TextUtils.isEmpty(msg) && msg.contains("]")) {
                    msg = msg.replace("]", "");
                }
                if(!TextUtils.isEmpty(msg)) {
                    mContent.setVisibility(View.VISIBLE);
                    mTitle.setVisibility(View.GONE);
                    mTipsTitle.setVisibility(View.GONE);
                    mTips.setVisibility(View.GONE);
                    mContent.setText(msg);
                    mContent.setTextColor(BNStyleManager.getColor(R.color.cl_link_a));
                    mHasUpdateText = true;
                }
                break;
            case 64:
                if(!TextUtils.isEmpty(msg)) {
                    mContent.setVisibility(View.VISIBLE);
                    mContent.setText(msg);
                    mContent.setTextColor(BNStyleManager.getColor(R.color.cl_text_a));
                }
                // The spinner is made visible here without starting its animation. It keeps
                // spinning only if state 8 started it earlier.
                mProcessImage.setVisibility(View.VISIBLE);
                mTitle.setVisibility(View.GONE);
                mTips.setVisibility(View.GONE);
                mTipsTitle.setVisibility(View.GONE);
                break;
            case 128:
                mContent.setVisibility(View.GONE);
                // The title is replaced only when msg is non-empty; otherwise the earlier title
                // text stays, but it is made visible again only in that case.
                if(!TextUtils.isEmpty(msg)) {
                    mTitle.setVisibility(View.VISIBLE);
                    mTitle.setText(msg);
                }
                mTips.setVisibility(View.VISIBLE);
                // A new random tip is chosen every time state 128 is shown.
                mTips.setText(getTipsText());
                mTipsTitle.setVisibility(View.VISIBLE);
                mRedoText.setVisibility(View.VISIBLE);
                mRedoText.setText(BNStyleManager.getString(R.string.nsdk_string_rg_asr_repeat));
                mRecordImage.setEnabled(true);
                mWaveView.setVisibility(View.GONE);
                mStableImage.clearAnimation();
                mStableImage.setVisibility(View.GONE);
                mProcessImage.clearAnimation();
                mProcessImage.setVisibility(View.GONE);
                break;
            case 16:
                mRecordImage.setEnabled(true);
                mWaveView.setVisibility(View.GONE);
                mStableImage.clearAnimation();
                mStableImage.setVisibility(View.GONE);
                mContent.setVisibility(View.VISIBLE);
                mTitle.setVisibility(View.GONE);
                mTipsTitle.setVisibility(View.GONE);
                mTips.setVisibility(View.GONE);
                // When partial text arrived in this session, the content view keeps that text.
                if(!mHasUpdateText) {
                    mContent.setText(BNStyleManager.getString(R.string.nsdk_string_rg_asr_processing));
                    mContent.setTextColor(BNStyleManager.getColor(R.color.cl_text_a));
                }
                break;
        }
    }

    public void updateDBLevelMeter(long level) {
        LogUtil.e(TAG, "asr updateDBLevelMeter level : " + level);
        // The level is narrowed to int and used directly as the wave circle's radius.
        mWaveView.setCircleRadius((int) level);
    }

    public String getTipsText() {
        Random random = new Random();
        // The index is the absolute value of a random int modulo the HELP_TIPS length. For
        // example, a draw of 17 with 5 tips gives index 2.
        int index = Math.abs(random.nextInt()) % BNASRManager.HELP_TIPS.length;
        return BNASRManager.HELP_TIPS[index];
    }
}
