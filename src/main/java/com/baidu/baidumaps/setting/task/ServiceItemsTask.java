/*
 * Shows a static text page from the about_service_items layout. onCreate wires the top-bar back
 * arrow and the hardware back key to the same goBack call, sets a fixed title, hides the top bar's
 * right-hand control, and appends a fixed credits block to the text the layout already holds.
 */
package com.baidu.baidumaps.setting.task;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.app.fpstack.BaseGPSOffTask;

public class ServiceItemsTask extends BaseGPSOffTask {
	private TextView serviceItemsText = null;
	private Context context = null;
	private View rootView = null;
	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		rootView = View.inflate(context, R.layout.about_service_items, null);
		setContentView(rootView);
		backButton = (ImageView) rootView.findViewById(R.id.iv_topbar_left_back);
		backButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		TextView title = (TextView)rootView.findViewById(R.id.tv_topbar_middle_detail);
		title.setText("服务条款");
		rootView.findViewById(R.id.tv_topbar_right_map).setVisibility(View.INVISIBLE);
		serviceItemsText = (TextView) rootView.findViewById(R.id.service_items_txt);
		// Reads back the layout's preset text so the credits below are added after it instead of
		// replacing it.
		String curTxt = (String) serviceItemsText.getText();
		String tmpTxt = " \n数据提供商:Data ©NavInfo & CenNavi & Palmcity & MapKing & 樂客LocalKing & 西南风\r\nImage ©DigitalGlobe & chinasiwei & HERE\r\nTTS ©SinoVoice";
		curTxt += tmpTxt;
		serviceItemsText.setText(curTxt);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the back key is consumed; every other key returns false, so it is reported as
		// unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			result = true;
		}
		return result;
	}
}
