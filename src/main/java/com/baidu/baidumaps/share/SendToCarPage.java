package com.baidu.baidumaps.share;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.platform.comapi.util.SysOSAPIv2;

public class SendToCarPage extends WebShellPage {

	/**
	 * Set by initViews when arguments exist. The goback URL clears it before leaving, so only the
	 * first such URL calls goBack; later ones are still swallowed.
	 */
	private boolean hasArguments;

	private String uid;

	private String poiName;

	private String poiAddr;

	private int poiX;

	private int poiY;

	private String tel;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		initViews();
		return root;
	}

	@Override
	protected boolean handleWebEvent(WebShellEvent event, String action) {
		// Returning true marks the URL as handled here; unmatched URLs fall through to return
		// false.
		switch (event) {
		case ShouldOverrideUrl:
			if (action.startsWith("bdapi://selectlexus")) {
				openMerchantEntry();
				return true;
			} else if (action.startsWith("bdapi://goback")) {
				if (hasArguments) {
					hasArguments = false;
					goBack();
				}
				return true;
			}
			break;

		case PageFinished:
			startLogin();
			break;

		default:
			break;
		}
		return false;
	}

	private void initViews() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			webUrl = "http://client.map.example/sendtocar/";
			uid = bundle.getString("uid");
			poiName = bundle.getString("poi_name");
			poiAddr = bundle.getString("poi_addr");
			tel = bundle.getString("tel");
			poiX = bundle.getInt("poi_x");
			poiY = bundle.getInt("poi_y");
			// A missing address or phone becomes an empty string, and getInt returns 0 for absent
			// coordinates.
			if (poiAddr == null) {
				poiAddr = "";
			}
			if (tel == null) {
				tel = "";
			}
			hasArguments = true;
		}
	}

	private void openMerchantEntry() {
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		bundle.putString("poi_name", poiName);
		bundle.putString("poi_addr", poiAddr);
		bundle.putInt("poi_x", poiX);
		bundle.putInt("poi_y", poiY);
		bundle.putString("tel", tel);
		Intent intent = new Intent();
		intent.setAction("baidumaps.intent.action.SENDTOLEXUS");
		intent.putExtra("com.baidu.BaiduMap.POI_BUNDLE", bundle);
		TaskManagerFactory.getTaskManager().navigateToTask(getActivity(), intent);
		goBack();
	}

	private void startLogin() {
		String bluetooth;
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// The flag only says whether the device has a Bluetooth adapter, not whether it is
		// switched on.
		if (mBluetoothAdapter != null) {
			bluetooth = "1";
		} else {
			bluetooth = "0";
		}
		String strJsfunc = "javascript:%s('{\"uid\":\"%s\",\"x\":\"%s\",\"y\":\"%s\",\"poi_name\":\"%s\",\"poi_cityname\":\"%s\",\"poi_address\":\"%s\",\"cuid\":\"%s\",\"bluetooth\":\"%s\"}')";
		uid = uid == null ? "" : uid;
		poiAddr = poiAddr == null ? "" : poiAddr;
		poiName = poiName == null ? "" : poiName;
		SysOSAPIv2 sysOsApiv2 = SysOSAPIv2.getInstance();
		strJsfunc = String.format(strJsfunc, "setInfo", escapeJs(uid), poiX, poiY, escapeJs(poiName), "", escapeJs(poiAddr), escapeJs(sysOsApiv2.getCuid()), bluetooth);
		webView2.loadUrl(strJsfunc);
	}

	/**
	 * 将值中的引号、反斜杠、百分号和控制字符转为JSON的\\uXXXX转义，使其可以安全放入单引号JS字符串内的JSON中
	 */
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (char ch : value.toCharArray()) {
			if (ch == '"' || ch == '\'' || ch == '\\' || ch == '%' || ch < 0x20 || ch == '\u2028' || ch == '\u2029') {
				sb.append(String.format("\\\\u%04x", (int) ch));
			} else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}
}
