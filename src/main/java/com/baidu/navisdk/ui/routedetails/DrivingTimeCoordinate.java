/*
 * A custom view that draws a labelled vertical value axis for an array of ints. The constructor
 * converts the sizes to pixels, then finds the data range and tick step. onDraw uses these to draw
 * the axis line and five ticks with labels, mapping each value to a pixel row through
 * getYcordinate.
 */
package com.baidu.navisdk.ui.routedetails;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Pair;
import android.view.View;

import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.util.common.ScreenUtil;

public class DrivingTimeCoordinate extends View {

	private int[] times;
	private int mReferenceLineWidth = 4;
	private int mMaxTime = Integer.MIN_VALUE;
	private int mMinTime = Integer.MAX_VALUE;
	private Pair<Integer, Integer> mOriginalPoint;
	private int mYTransScale;
	private int mYMin;
	private int mYMax;
	private int mHeight;
	private int mEdge;
	private int mYLength;
	private int mYDiv = 6;
	private int mTextSize = 30;

	public DrivingTimeCoordinate(Context context, int[] times) {
		super(context);
		this.times = times;
		setStyle();
		dataProcess();
	}

	private void setStyle() {
		mReferenceLineWidth = ScreenUtil.getInstance().dip2px(1);
		mTextSize = ScreenUtil.getInstance().dip2px(12);
		mHeight = ScreenUtil.getInstance().dip2px(140);
		mEdge = ScreenUtil.getInstance().dip2px(30);
		// The axis length leaves half an edge below the origin and one full edge above the axis
		// top.
		mYLength = mHeight - mEdge * 3 / 2;
	}

	private void dataProcess() {

		// 计算Y轴最大最小值
		for (int i = 0; i < times.length; i++) {
			if (times[i] > mMaxTime) {
				mMaxTime = times[i];
			}
			if (times[i] < mMinTime) {
				mMinTime = times[i];
			}
		}
		// The origin sits one edge in from the left and half an edge up from the bottom.
		mOriginalPoint = new Pair<Integer, Integer>(mEdge, mHeight - mEdge / 2);

		// The bounds are rounded outward to multiples of 4; for example, times {13, 30} give mYMax
		// 32, mYMin 12 and a step of ceil(20/4) = 5.
		mYMax = (int) Math.ceil(mMaxTime * 1.0 / 4) * 4;
		mYMin = (int) Math.floor(mMinTime * 1.0 / 4) * 4;
		mYTransScale = (int) Math.ceil((mYMax - mYMin) * 1.0 / 4);
		// When every value is the same multiple of 4 (for example all 8), the step would be 0, and
		// getYcordinate would divide by zero.
		if (mYTransScale < 1) {
			mYTransScale = 1;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawYAxix(canvas);
		super.onDraw(canvas);
	}

	/**
	 * 画坐标系Y轴
	 * 
	 * @param canvas
	 */
	private void drawYAxix(Canvas canvas) {
		Paint paintYAxis = new Paint();
		paintYAxis.setStrokeWidth(mReferenceLineWidth);
		paintYAxis.setAntiAlias(true);
		paintYAxis.setTextSize(mTextSize);
		paintYAxis.setColor(BNStyleManager
				.getColor(R.color.nsdk_route_detial_drive_axix));
		canvas.drawLine(mOriginalPoint.first, mOriginalPoint.second - mYLength,
				mOriginalPoint.first, mOriginalPoint.second, paintYAxis);
		getYcordinate(mYMin);
		for (int i = 0; i < mYDiv - 1; i++) {
			paintYAxis.setColor(BNStyleManager
					.getColor(R.color.nsdk_route_detial_drive_axix));
			int y = getYcordinate(mYMin + mYTransScale * i);
			canvas.drawLine(mOriginalPoint.first, y, mOriginalPoint.first
					+ mReferenceLineWidth * 3, y, paintYAxis);
			paintYAxis.setColor(BNStyleManager
					.getColor(R.color.nsdk_route_detial_drive_text));
			// Labels of four or more digits start a full edge left of the axis so they have room.
			if (mYMax >= 1000) {
				canvas.drawText(mYMin + mYTransScale * i + "", mOriginalPoint.first - mEdge, y,
						paintYAxis);
			} else {
				canvas.drawText(mYMin + mYTransScale * i + "", mOriginalPoint.first - mEdge * 2 / 3, y,
						paintYAxis);
			}

		}
	}

	private int getYcordinate(int y) {
		// Six steps span mYLength, and mYMin lands one step above the origin; integer division
		// truncates the pixel offset.
		return mOriginalPoint.second
				- (y - (mYMin - mYTransScale)) * mYLength / (mYTransScale * 6);
	}
}
