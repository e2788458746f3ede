/*
 * Shows up to three icons chosen from a template resource list, each centred vertically in this
 * LinearLayout. setIcons clears the old icons and maps each resource id through
 * PoiResultIconMapping. For every id that maps, it adds an ImageView that uses the current
 * margins.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.entity.pb.Template;
import com.baidu.mapframework.place.PoiResultIconMapping;

import java.util.List;

public class PoiListIcons extends LinearLayout {
 
	public PoiListIcons(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PoiListIcons(Context context) {
		this(context, null);
	}
	
	private void init() {
		setGravity(Gravity.CENTER_VERTICAL);
	}

	/**
	 * Always makes the view visible, and iconList must be non-null. Only the first three entries
	 * are considered, and those without an id or mapping to -1 are skipped. For example, five
	 * entries with the second unmapped yield two icons.
	 */
	public void setIcons(List<Template.Resource> iconList) {
		
		this.setVisibility(View.VISIBLE);
		
		removeAllViews();
		
		// 图标最多显示3个
		int maxIconsCount = 3;
		
		if(maxIconsCount > iconList.size()) {
			maxIconsCount = iconList.size();
		}
		
		for(int i = 0; i < maxIconsCount; i++) {
			Template.Resource res = iconList.get(i);
			if(res.hasResourceId()) {
				ImageView iconView = createIconView(res.getResourceId());
				if(iconView != null) {
					addView(iconView);
				}
			}
		}
	}
	
	/**
	 * Returns null when the mapping yields -1, and the caller skips that icon.
	 */
	private ImageView createIconView(int resid) {
		ImageView imgView = new ImageView(getContext());
		
		int iconId = PoiResultIconMapping.getInstance().getIcon(resid);
		if(iconId == -1)
            return null;
        else {
        	imgView.setImageResource(iconId);
	    	LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
			lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
			lp.gravity = Gravity.CENTER_VERTICAL;
			imgView.setLayoutParams(lp);
        }
		
		return imgView;
	}
	
	/**
	 * These margins are in pixels, defaulting to 3 on the left only.
	 */
	private int marginLeft = 3;
	private int marginTop = 0;
	private int marginRight = 0;
	private int marginBottom = 0;
	
	/**
	 * Affects only icons created afterwards, so call it before setIcons.
	 */
	public void setMargins(int left, int top, int right, int bottom) {
		marginLeft = left;
		marginTop = top;
		marginRight = right;
		marginBottom = bottom;
	}
	
}
