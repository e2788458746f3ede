/*
 * Screen that shows the warranty layout on top of BaseGPSOffTask. The title bar's left button
 * calls goBack, and its right button does nothing.
 */
package com.baidu.mapframework.common.customize.ui;

import android.os.Bundle;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.app.fpstack.BaseGPSOffTask;
import com.baidu.mapframework.widget.TitleBar;

public class WarrantyActivity extends BaseGPSOffTask implements
		TitleBar.OnTitleBarClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warranty);
	}
	@Override
	public void onLeftBtnClick(View view) {
		goBack();
	}

	@Override
	public void onRightBtnClick(View v) {

	}

}
