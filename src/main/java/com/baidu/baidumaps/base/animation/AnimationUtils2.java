/*
 * Static helpers that start one-shot view animations: scaling, alpha fades, background and text
 * colour changes, and slides in or out. Each method returns early on a null view and starts its
 * animation at once, so callers only choose when to call it. Most use ObjectAnimator, which
 * changes real view properties. The last two use TranslateAnimation, which moves only what is
 * drawn. The alpha and Y-slide methods return their ObjectAnimator so a caller can attach
 * listeners or cancel it, and the colour methods come in opposite pairs that switch between white
 * and blue or between dark text and blue.
 */
package com.baidu.baidumaps.base.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * 动画的封装类，包含各种实用动画
 */
public class AnimationUtils2 {

	/**
	 * Highlight blue that every single-view background and text transition starts or ends on; the
	 * two-view methods parse the same value again inline.
	 */
	public static final int colorBlue = Color.parseColor("#3385ff");
	/**
	 * Resting text colour that textToBlue starts from and textToDark returns to.
	 */
	public static final int colorDarkText = Color.parseColor("#333333");

	/**
	 * Shrinks the view to zero size around its pivot; the view keeps its layout space and stays at
	 * scale 0 until something resets it, for example scaleUp.
	 */
	public static void scaleDown(final View view) {
		if (view == null)
			return;
		ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(
				view, "scaleX", 1f, 0f);
		ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(
				view, "scaleY", 1f, 0f);
		AnimatorSet scaleDown = new AnimatorSet();

		// Duration and interpolator set on the AnimatorSet apply to both children, so X and Y
		// shrink in step.
		scaleDown.setDuration(200);
		scaleDown.setInterpolator(new AccelerateInterpolator());
		scaleDown.playTogether(scaleDownX, scaleDownY);
		scaleDown.start();
	}

	/**
	 * Reverse of scaleDown; it always starts from scale 0, so a view that is already showing first
	 * jumps to nothing and then grows.
	 */
	public static void scaleUp(final View view) {
		if (view == null)
			return;
		ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(
				view, "scaleX", 0f, 1f);
		ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(
				view, "scaleY", 0f, 1f);
		AnimatorSet scaleUp = new AnimatorSet();

		scaleUp.setDuration(200);
		scaleUp.setInterpolator(new AccelerateInterpolator());
		scaleUp.playTogether(scaleUpX, scaleUpY);
		scaleUp.start();
	}

	public static void fadeBackgroundToBlue(final View view) {
		if (view == null)
			return;
		// ofInt alone would interpolate the packed ARGB value as one integer and pass through
		// unrelated colours; the ArgbEvaluator set below blends each channel separately.
		ObjectAnimator backgroundColorAnimator = ObjectAnimator.ofInt(view,
				"backgroundColor", Color.WHITE, colorBlue);
		backgroundColorAnimator.setInterpolator(new AccelerateInterpolator());
		backgroundColorAnimator.setEvaluator(new ArgbEvaluator());
		backgroundColorAnimator.setDuration(300);
		backgroundColorAnimator.start();
	}

	/**
	 * Reverse of fadeBackgroundToBlue; it always starts from blue, so on a white view it snaps to
	 * blue before fading.
	 */
	public static void fadeBackgroundToWhite(final View view) {
		if (view == null)
			return;
		ObjectAnimator backgroundColorAnimator = ObjectAnimator.ofInt(view,
				"backgroundColor", colorBlue, Color.WHITE);
		backgroundColorAnimator.setInterpolator(new AccelerateInterpolator());
		backgroundColorAnimator.setEvaluator(new ArgbEvaluator());
		backgroundColorAnimator.setDuration(300);
		backgroundColorAnimator.start();
	}

	public static void textToBlue(final TextView view) {
		if (view == null)
			return;
		// Drives TextView.setTextColor(int) through the textColor property; the start colour is
		// fixed, so whatever colour the text had is replaced on the first frame.
		ObjectAnimator backgroundColorAnimator = ObjectAnimator.ofInt(view,
				"textColor", colorDarkText, colorBlue);
		backgroundColorAnimator.setInterpolator(new AccelerateInterpolator());
		backgroundColorAnimator.setEvaluator(new ArgbEvaluator());
		backgroundColorAnimator.setDuration(300);
		backgroundColorAnimator.start();
	}

	public static void textToDark(final TextView view) {
		if (view == null)
			return;
		ObjectAnimator backgroundColorAnimator = ObjectAnimator.ofInt(view,
				"textColor", colorBlue, colorDarkText);
		backgroundColorAnimator.setInterpolator(new AccelerateInterpolator());
		backgroundColorAnimator.setEvaluator(new ArgbEvaluator());
		backgroundColorAnimator.setDuration(300);
		backgroundColorAnimator.start();
	}

	/**
	 * view背景色渐变至白色，另一个view背景色渐变至蓝色
	 *
	 * @param view1 原始背景色为蓝色
	 * @param view2 原始背景色为白色
	 */
	public static void fadeBackgroundsToWhite(final View view1, final View view2) {
		// Both views are required, otherwise neither animates, so the pair never gets out of step.
		if (view1 == null || view2 == null)
			return;
		ObjectAnimator backgroundColorAnimator1 = ObjectAnimator.ofInt(view1,
				"backgroundColor", Color.parseColor("#3385FF"), Color.parseColor("#ffffff"));
		backgroundColorAnimator1.setEvaluator(new ArgbEvaluator());

		ObjectAnimator backgroundColorAnimator2 = ObjectAnimator.ofInt(view2,
				"backgroundColor", Color.parseColor("#ffffff"), Color.parseColor("#3385FF"));
		backgroundColorAnimator2.setEvaluator(new ArgbEvaluator());

		AnimatorSet animatorSet = new AnimatorSet();
		// Interpolator and duration on the set override the children's, so the two colour swaps
		// run and finish together.
		animatorSet.setInterpolator(new AccelerateInterpolator());
		animatorSet.setDuration(300);
		animatorSet.playTogether(backgroundColorAnimator1, backgroundColorAnimator2);
		animatorSet.start();
	}

	/**
	 * view背景色渐变至蓝色，另一个view背景色渐变至白色
	 *
	 * @param view1 原始背景色为白色
	 * @param view2 原始背景色为蓝色
	 */
	public static void fadeBackgroundsToBlue(final View view1, final View view2) {
		// Mirror of fadeBackgroundsToWhite with the roles of the two views swapped.
		if (view1 == null || view2 == null)
			return;
		ObjectAnimator backgroundColorAnimator11 = ObjectAnimator.ofInt(view1,
				"backgroundColor", Color.parseColor("#ffffff"), Color.parseColor("#3385FF"));
		backgroundColorAnimator11.setEvaluator(new ArgbEvaluator());

		ObjectAnimator backgroundColorAnimator22 = ObjectAnimator.ofInt(view2,
				"backgroundColor", Color.parseColor("#3385FF"), Color.parseColor("#ffffff"));
		backgroundColorAnimator22.setEvaluator(new ArgbEvaluator());

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new AccelerateInterpolator());
		animatorSet.setDuration(300);
		animatorSet.playTogether(backgroundColorAnimator11, backgroundColorAnimator22);
		animatorSet.start();
	}

	/**
	 * 渐隐消失，当动画结束时调用View.setVisibility(View.GONE)，设置view不可见
	 *
	 * @param time 消失所用时间(ms)
	 */
	public static ObjectAnimator fadeOut(final View view, int time) {
		if (view == null)
			return null;
		// The alpha animator is returned rather than the set, so callers can add listeners to it
		// or cancel it; its duration is the one the set applies.
		ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha",
				1, 0);
		AnimatorSet rotationAnimatorSet = new AnimatorSet();
		rotationAnimatorSet.setDuration(time);
		rotationAnimatorSet.setInterpolator(new AccelerateInterpolator());
		rotationAnimatorSet.play(alpha);
		alpha.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// GONE after the fade frees the layout space and leaves the view at alpha 0.
				// Android also calls onAnimationEnd after a cancel, so a cancelled fade still
				// hides the view.
				if (view != null) {
					view.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});
		rotationAnimatorSet.start();
		return alpha;
	}

	public static ObjectAnimator fadeOutQuick(final View view) {
		// 200 ms matches the fixed duration of fadeIn.
		return fadeOut(view, 200);
	}

	/**
	 * 渐显，先清除view上的动画并设为可见
	 */
	public static ObjectAnimator fadeIn(final View view) {
		if (view == null)
			return null;
		// Removes any running view Animation, such as the slide-ins below, which would otherwise
		// keep moving the drawing while the alpha changes; visibility is set before the fade so
		// frames are drawn from alpha 0.
		view.clearAnimation();
		view.setVisibility(View.VISIBLE);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha",
				0, 1);
		AnimatorSet rotationAnimatorSet = new AnimatorSet();

		rotationAnimatorSet.setDuration(200);
		rotationAnimatorSet.setInterpolator(new AccelerateInterpolator());
		rotationAnimatorSet.play(alpha);
		rotationAnimatorSet.start();
		return alpha;
	}

	/**
	 * 向上滑出屏幕
	 */
	public static ObjectAnimator slideOutUp(final View view, int duration) {
		if (view == null)
			return null;
		// Y is the absolute top position in the parent, so the view moves from the parent's top
		// edge to fully above it by its measured height; an unmeasured view has height 0 and does
		// not move.
		ObjectAnimator translationUp = ObjectAnimator.ofFloat(
				view, "Y", 0, -(view.getMeasuredHeight()));
		translationUp.setInterpolator(new AccelerateInterpolator());
		translationUp.setDuration(duration);
		translationUp.start();
		view.setVisibility(View.VISIBLE);
		return translationUp;
	}

	/**
	 * 从屏幕底部滑入
	 */
	public static ObjectAnimator slideInFromBottom(final View view, int duration) {
		if (view == null)
			return null;
		// Starts one measured height down in parent coordinates and ends at Y 0, e.g. a 120 px
		// view travels from 120 to 0.
		ObjectAnimator translationUp = ObjectAnimator.ofFloat(
				view, "Y", view.getMeasuredHeight(), 0);
		translationUp.setInterpolator(new AccelerateInterpolator());
		translationUp.setDuration(duration);
		translationUp.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
				// Visibility changes only when the animator starts, so a hidden view does not show
				// at its final spot before it moves.
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});
		translationUp.start();
		return translationUp;
	}

	/**
	 * 从屏幕外上方滑入
	 */
	public static ObjectAnimator slideInFromTop(final View view, int duration) {
		if (view == null)
			return null;
		// Mirror of slideInFromBottom, starting one measured height above the parent's top edge.
		ObjectAnimator translationUp = ObjectAnimator.ofFloat(
				view, "Y", -(view.getMeasuredHeight()), 0);
		translationUp.setInterpolator(new AccelerateInterpolator());
		translationUp.setDuration(duration);
		translationUp.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});
		translationUp.start();
		return translationUp;
	}

	public static void slideInTopAndBottom(final View topView,
										   final View bottomView) {
		if (topView == null || bottomView == null)
			return;
		// RELATIVE_TO_SELF -1 starts the top view one of its own heights above its layout position
		// and moves it to 0; only the drawing moves, the layout and touch area stay put.
		TranslateAnimation titleAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
		// 设置动画完成时间 ms
		titleAnimation.setDuration(300);

		// Starts one own height below, so the two views come in from opposite edges over the same
		// 300 ms.
		TranslateAnimation nearByAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
		// 设置动画完成时间 ms
		nearByAnimation.setDuration(300);

		if (topView != null) {
			topView.setVisibility(View.VISIBLE);
			topView.startAnimation(titleAnimation);
		}
		if (bottomView != null) {
			bottomView.setVisibility(View.VISIBLE);
			bottomView.startAnimation(nearByAnimation);
		}
	}

	/**
	 * 界面中的View从屏幕底部上滑进入
	 */
	public static void slideUpIntoView(final View titleView) {
		if (titleView == null)
			return;
		// Same upward entry as the bottom view in slideInTopAndBottom; visibility is set before
		// starting so the movement is drawn.
		TranslateAnimation upAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
		titleView.setVisibility(View.VISIBLE);
		// 设置动画完成时间 ms
		upAnimation.setDuration(300);
		titleView.startAnimation(upAnimation);
	}
}
