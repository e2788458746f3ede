/*
 * Shows one route's time, distance and tag as a row, with a focused or unfocused look, a
 * separator, an arrow, and a crown animation for routes with the experience label. The constructor
 * picks a portrait or landscape layout from the orientation at that moment, binds the child views
 * and applies style colors. setData fills the texts and switches between the plain tag and the
 * experience tag layout. focusItem and unfocusItem restyle the row and record the focus state.
 * startAnimation plays only after setData has flagged an experience route and focusItem has run.
 * Flings and taps on the detail area go to an OnDragOpenListener as onOpen or onClick.
 */
package com.baidu.navisdk.ui.routedetails;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.tts.TTSPlayerControl;
import com.baidu.navisdk.model.datastruct.RoutePlanOutlineItem;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.util.jar.JarUtils;

public class RGRouteDetailsOutlineItemView extends LinearLayout {

    private TextView mTimeTv, mDistTv, mRouteTag;

    private ImageView mStampIv;

    private ImageView mIndicatorIv;
    private LinearLayout mDetailItemLL;
    private LinearLayout mDetailSeparateLine, mDetailOpenLL;
    private View mLeftRouteLine, mRightRouteLine;
    private ImageView mImgArrow;

    private Activity mActivity;

    /**
     * Starts false, so focusItem and unfocusItem keep the separator INVISIBLE until
     * setDetailSeparateLineVisible(true) is called.
     */
    private boolean mSparateLineVisible = false;

    private boolean isFiveStarRoute = false;//是否是超级导航路线
    /**
     * Set only by setData, true just for the experience label; startAnimation needs it together
     * with isFocus.
     */
    private boolean hasSetupStampAnimation = false;//是否为超级导航路线，可以播放皇冠动画
    /**
     * Written only by focusItem (true) and unfocusItem (false); it starts false, so startAnimation
     * does nothing before the first focusItem call.
     */
    private boolean isFocus = false;// 此item是否获取显示焦点


    private int testcount = 0;

    private RelativeLayout ivExperienceLayout;

    private TextViewWithSpecifyBackground mRouteTagExperience;

    private View mAnimationLayout;
    private ImageView mAnimationStampView;
    /**
     * Built lazily on the first startAnimation call that passes its check, then reused by later
     * calls.
     */
    private AnimationSet animationScrownSet, animationExperienceSet;


    /**
     * Read once at construction; it chooses the layout, the arrow drawable and the triggerOpen
     * icons, and it is not updated if the screen rotates later.
     */
    private int mOrientation;
    private int mRouteIndex;

    /**
     * Receives the gestures that the detector recognises on the detail item area.
     */
    public interface OnDragOpenListener {

        public void onOpen();

        public void onClick();
    }

    private OnDragOpenListener mTragOpenListener;

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException.
     */
    public RGRouteDetailsOutlineItemView(Context context) {
        super(context);
        setupView((Activity) context);
    }

    private void setupView(Activity activity) {
        mActivity = activity;
        mOrientation = activity.getResources().getConfiguration().orientation;
        View v;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            v = JarUtils.inflate(activity, R.layout.nsdk_layout_rd_route_detail_outline_item, this);
        } else {
            v = JarUtils.inflate(activity, R.layout.nsdk_layout_rd_route_detail_outline_item_land, this);
        }
        // If inflation yields no view (for example with the landscape layout), the portrait layout
        // is inflated as a fallback.
        if (v == null) {
            v = JarUtils.inflate(activity, R.layout.nsdk_layout_rd_route_detail_outline_item, this);
        }

        // 获取元素
        ivExperienceLayout = (RelativeLayout) v.findViewById(R.id.iv_experience_layout);
        mStampIv = (ImageView) v.findViewById(R.id.iv_stamp);
        mTimeTv = (TextView) v.findViewById(R.id.tv_route_time);
        mDistTv = (TextView) v.findViewById(R.id.tv_route_distance);
        mRouteTag = (TextView) v.findViewById(R.id.tv_route_tag);

        mRouteTagExperience = (TextViewWithSpecifyBackground) v.findViewById(R.id.tv_route_tag_experience);

        mIndicatorIv = (ImageView) v.findViewById(R.id.iv_route_detail_open);
        mDetailItemLL = (LinearLayout) v.findViewById(R.id.ll_route_detail_item);
        mDetailOpenLL = (LinearLayout) v.findViewById(R.id.ll_route_detail_open);
        mDetailSeparateLine = (LinearLayout) v.findViewById(R.id.route_detail_separate_line);
        mImgArrow = (ImageView) v.findViewById(R.id.img_route_detail_arrow);
        mLeftRouteLine = v.findViewById(R.id.route_detail_left_line);
        mRightRouteLine = v.findViewById(R.id.route_detail_right_line);

        // 设置背景色和背景样式
        mDetailItemLL.setBackgroundColor(BNStyleManager.getColor(R.color.nsdk_route_detial_panel));

        // 设置展开按钮背景
        mDetailOpenLL.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_rd_dragon_selector));


        mGestureDetector = new GestureDetector(activity, new MyOnGestureListener());
        // Returning true consumes every event from ACTION_DOWN on, so the detector sees the full
        // gesture; returning false would end delivery after the down event, and flings and taps
        // would never be detected.
        mDetailItemLL.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return true;
            }

        });
        // These three views are null-checked here, so the layout variants may omit them; the rest
        // are used unchecked.
        if (mImgArrow != null) {
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                mImgArrow.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_route_detail_arrow_up));
            } else {
                mImgArrow.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_route_detail_arrow_right));
            }
        }
        if (mLeftRouteLine != null) {
            mLeftRouteLine.setBackgroundColor(BNStyleManager.getColor(R.color.nsdk_route_detail_line));
        }
        if (mRightRouteLine != null) {
            mRightRouteLine.setBackgroundColor(BNStyleManager.getColor(R.color.nsdk_route_detail_line));
        }
    }

    /**
     * 设置路线数据
     *
     * @param time          时间
     * @param dist          距离
     * @param tagName       tag
     * @param routeLabelID  标签ID
     * @param routeIndex    路线索引
     */
    public void setData(String time, String dist, String tagName, int routeLabelID, int routeIndex) {
        // 获取路线时间、距离数据
        mTimeTv.setText(time);
        mDistTv.setText(dist);
        // 设置tag内容
        mRouteTag.setText(tagName);

        // An experience route hides the plain tag, shows the experience layout and arms the crown
        // animation. Any other label shows the plain tag and disarms it.
        if (routeLabelID == RoutePlanOutlineItem.NE_Route_label_Experience) {
            // 5星诱导
            // 切换tag布局
            mRouteTag.setVisibility(View.GONE);
            ivExperienceLayout.setVisibility(View.VISIBLE);
            hasSetupStampAnimation = true;

            mRouteTagExperience.setVisibility(View.VISIBLE);

        } else {
            mRouteTag.setVisibility(View.VISIBLE);
            ivExperienceLayout.setVisibility(View.GONE);
            hasSetupStampAnimation = false;
        }
        // Stored only for getRouteIndex; it does not affect the display.
        mRouteIndex = routeIndex;
    }


    /**
     * 选中条目效果
     */
    public void focusItem() {

        // 时间
        mTimeTv.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_detial_text_main_focuse));
        // 距离
        mDistTv.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_detial_text_main_focuse));
        // tag
        mRouteTag.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_detial_text_main_focuse));


        /*超级导航*/
        mRouteTagExperience.setTextColor(BNStyleManager.getColor(R.color.cl_text_experience_e));
        // The background color is stored first, and drawDefaultBGColor then applies it.
        mRouteTagExperience.setViewBGColor(BNStyleManager.getColor(R.color.cl_link_b));
        mRouteTagExperience.drawDefaultBGColor();

        // 图标UI状态
        mIndicatorIv.setVisibility(View.VISIBLE);
        // The focused crown drawable; unfocusItem swaps in the default one.
        mStampIv.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_rg_ic_crown_normal));

        // 分割线和arrlow 处理
        if (mSparateLineVisible) {
            mDetailSeparateLine.setVisibility(View.VISIBLE);
            mImgArrow.setVisibility(View.VISIBLE);
        } else {
            mImgArrow.setVisibility(View.VISIBLE);
            mDetailSeparateLine.setVisibility(View.INVISIBLE);
        }

        // 标记当前为focus状态
        isFocus = true;
    }


    /**
     * 未选中条目效果
     */
    public void unfocusItem() {
        // 时间
        mTimeTv.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_detial_text_main_unfocus));
        // 距离
        mDistTv.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_detial_text_main_unfocus));
        // tag
        mRouteTag.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_detial_text_main_unfocus));

        /*超级导航*/
        mRouteTagExperience.setTextColor(BNStyleManager.getColor(R.color.cl_text_experience_unfocus_e));
        mRouteTagExperience.setViewBGColor(BNStyleManager.getColor(R.color.cl_other_a));
        mRouteTagExperience.drawDefaultBGColor();

        // 图标UI状态
        mIndicatorIv.setVisibility(View.INVISIBLE);
        mStampIv.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_rg_ic_crown_default));

        // 分割线和arrlow 处理
        if (mSparateLineVisible) {
            // When unfocused, the arrow is always GONE, whatever the separator flag says.
            mDetailSeparateLine.setVisibility(View.VISIBLE);
            mImgArrow.setVisibility(View.GONE);
        } else {
            mDetailSeparateLine.setVisibility(View.INVISIBLE);
            mImgArrow.setVisibility(View.GONE);
        }
        // 标记当前为unfocus状态
        isFocus = false;
    }

    public void setDetailSeparateLineVisible(boolean visible) {
        // The value is stored so that later focusItem and unfocusItem calls keep the same separator
        // state.
        mSparateLineVisible = visible;
        if (mSparateLineVisible) {
            mDetailSeparateLine.setVisibility(View.VISIBLE);
        } else {
            mDetailSeparateLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置打开点击事件
     *
     * @param lis
     */
    public void setOnOpenClick(android.view.View.OnClickListener lis) {
        // This click path is separate from the gesture path: it is wired to the open button
        // layout, not to the OnDragOpenListener.
        mDetailOpenLL.setOnClickListener(lis);
    }

    /**
     * 获取路线索引
     *
     * @return 路线索引
     */
    public int getRouteIndex() {
        return mRouteIndex;
    }

    /**
     * 触发展开事件
     */
    public void triggerOpen(boolean isItemFocus) {
        // Picks one of four icons: in portrait, focused gives pulldown and unfocused gives pullup;
        // in landscape, focused gives pullright and unfocused gives pullleft.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {// 根据屏幕图片展示不同的内容
            if (isItemFocus) {
                mIndicatorIv.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_rd_pulldown_press));
            } else {
                mIndicatorIv.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_rd_pullup_press));
            }
        } else {
            if (isItemFocus) {
                mIndicatorIv.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_rd_pullright_press));
            } else {
                mIndicatorIv.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_rd_pullleft_press));
            }
        }
    }

    public void setTragOpenListener(OnDragOpenListener lis) {
        this.mTragOpenListener = lis;
    }

    class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Any fling opens, whatever its direction or speed. The false return has no effect,
         * because the touch listener already returns true.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (mTragOpenListener != null) {
                mTragOpenListener.onOpen();
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mTragOpenListener != null) {
                mTragOpenListener.onClick();
            }
            return false;
        }

    }

    /**
     * Assigned in setupView before the touch listener can use it.
     */
    private GestureDetector mGestureDetector;

    public void setMStampIvVisible() {
        // Only shows the crown; it does not change the drawable or start any animation.
        mStampIv.setVisibility(VISIBLE);
    }

    /**
     * 开始超级导航动画
     */
    public void startAnimation() {

        // 仅超级导航路线且处于焦点时播放
        if (hasSetupStampAnimation && isFocus) {
            // 语音播报
            TTSPlayerControl.playRoutePlanExpVoice();

            /*清楚之前的页面数据即各种动画*/
            mStampIv.clearAnimation();
            // The crown is cleared and hidden, so it stays invisible until the tag animation ends
            // and brings it back.
            mStampIv.setVisibility(View.INVISIBLE);


            // 添加对象
            if (animationScrownSet == null) {
                // Scales the crown from 0 to 1 on both axes around its center over 500 ms;
                // fillAfter keeps the final full-size state.
                animationScrownSet = new AnimationSet(true);
                ScaleAnimation scaleAnimationCrownSet = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimationCrownSet.setDuration(500);
                scaleAnimationCrownSet.setFillAfter(true);
                scaleAnimationCrownSet.setInterpolator(new AccelerateDecelerateInterpolator());

                animationScrownSet.addAnimation(scaleAnimationCrownSet);
            }

            if (animationExperienceSet == null) {
                animationExperienceSet = new AnimationSet(true);
                // Scales the tag's width from 0 to 1 while its height stays at 1, so it grows
                // sideways from its horizontal center over 500 ms.
                ScaleAnimation scaleAnimationExperienceSet = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 1f);
                scaleAnimationExperienceSet.setDuration(500);
                scaleAnimationExperienceSet.setInterpolator(new AccelerateDecelerateInterpolator());

                animationExperienceSet.addAnimation(scaleAnimationExperienceSet);

                // Chains the two animations: when the 500 ms tag stretch ends, the crown is shown
                // and scaled in over another 500 ms, about 1000 ms in all.
                animationExperienceSet.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // 显示出皇冠
                        mStampIv.setVisibility(VISIBLE);
                        // 执行放大动画
                        mStampIv.startAnimation(animationScrownSet);
                    }
                });
            }


            // 执行动画 - 超级导航
            mRouteTagExperience.startAnimation(animationExperienceSet);
        }
    }

    /**
     * 设置皇冠可见/隐藏
     * @param isVisible
     */
    public void setCrownVisible(boolean isVisible) {
        if (isVisible) {
            mStampIv.setVisibility(View.VISIBLE);
        } else {
            // Clearing before hiding drops a running or filled-after crown scale, so the next show
            // starts without a leftover transform.
            mStampIv.clearAnimation();
            mStampIv.setVisibility(View.INVISIBLE);
        }
    }

}
