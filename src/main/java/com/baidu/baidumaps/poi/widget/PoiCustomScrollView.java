/*
 * A scroll view whose touchEnabled flag can switch off touch scrolling, and which hides an
 * optional guide view as soon as a touch reaches it.
 */
package com.baidu.baidumaps.poi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapframework.widget.CustomScrollView;

public class PoiCustomScrollView extends CustomScrollView {

	public boolean touchEnabled = true;

	public PoiCustomScrollView(Context context) {
		this(context, null);
	}

	public PoiCustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PoiCustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = false;
		switch (ev.getAction()) {
		// With touch disabled a down event is not passed on and false is returned, so the rest of
		// that gesture is not delivered to this view.
		case MotionEvent.ACTION_DOWN:
			if (touchEnabled) {
				result = super.onTouchEvent(ev);
			}
			break;
		default:
			result = super.onTouchEvent(ev);
		}
		return result;
	}
	
	private View userGuideView;
	public void setUserGuideView(View userGuideView){
		this.userGuideView=userGuideView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The guide is hidden before the touchEnabled check, so it goes away even while scrolling
		// is off.
		if (userGuideView!=null&&userGuideView.getVisibility()==View.VISIBLE) {
			userGuideView.setVisibility(View.INVISIBLE);
		}
		if (!touchEnabled) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
