/*
 * Builds a compact weather row by inflating a layout into this RelativeLayout and keeping
 * references to its condition image, temperature, city, pollution and divider views. Every
 * constructor chains to the three-argument one, which inflates right away, so the setters can be
 * called as soon as the view exists. Callers push text, image URLs and visibility through the
 * setters, and the view keeps no weather data of its own.
 */
package com.baidu.baidumaps.ugc.usercenter.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;

public class MyWeatherView extends RelativeLayout {
	
	private UserCenterImageView conditionView;
	private TextView tempView;
	private TextView cityView;
	private TextView pollutionView;
	private View dividerView;
	
	private Context context;

	public MyWeatherView(Context context) {
		this(context, null);
	}

	public MyWeatherView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public MyWeatherView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflateViews();
	}
	
	private void inflateViews() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.user_center_weather_layout, this);
		conditionView = (UserCenterImageView) findViewById(R.id.weather_condition);
		// With this flag off, the condition icon is shown as fetched and is not cropped into a
		// circle.
		conditionView.setIsRoundImageView(false);
		
		tempView = (TextView) findViewById(R.id.weather_temp);
		cityView = (TextView) findViewById(R.id.weather_city);
		pollutionView = (TextView) findViewById(R.id.weather_pollution);
		dividerView = findViewById(R.id.weather_divider);
	}
	
	
	public void setWeatherCondition(String imageUrl) {
		conditionView.setImageUrl(imageUrl);
	}
	
	public void setWeatherTemp(String weatherTemp) {
		tempView.setText(weatherTemp);
	}
	
	public void setWeatherCity(String weatherCity) {
		cityView.setText(weatherCity);
	}

	public void setPollution(int pollutionValue, String pollutionDesc) {
		// The value and description are joined by one space, so (75, "moderate") shows "75
		// moderate".
		pollutionView.setText(pollutionValue+" "+pollutionDesc);
	}
	
	public void setConditionVisible(boolean shouldDisplay) {
		if (shouldDisplay) {
			conditionView.setVisibility(View.VISIBLE);
		} else {
			conditionView.setVisibility(View.GONE);
		}
	}
	
	public void setTempVisible(boolean shouldDisplay) {
		if (shouldDisplay) {
			tempView.setVisibility(View.VISIBLE);
		} else {
			tempView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * GONE rather than INVISIBLE, so hidden parts give up their space; the divider is switched
	 * together with the pollution text so it is not left standing alone.
	 */
	public void setPollutionVisible(boolean shouldDisplay) {
		if (shouldDisplay) {
			pollutionView.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);
		} else {
			pollutionView.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
		}
	}
}
