/*
 * Opens an order either in a native component or in the web shell page. jump asks hasComponent
 * whether the template number maps to a component package whose cloud switch is on, with the
 * switch defaulting to off. If so, dispatchToComponent sends that package a DISPATCH request
 * carrying the order data; otherwise openWebShell navigates to the given url. Neither route
 * returns anything, and dispatch errors are only logged.
 */
package com.baidu.baidumaps.ugc.usercenter.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.ugc.usercenter.data.OrderTemplateConfig;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.HashMap;

/**
 * 依据标记，分发到相应的组件
 */
public class ComponentJumper {

	/**
	 * 跳转
	 */
	public static void jump(Context context, int tpl, String url, String orderNo, boolean ispay) {

		if (hasComponent(tpl)) {
			dispatchToComponent(context, tpl,url,orderNo,ispay);
		} else {
			openWebShell(context, url);
		}
	}

	/**
	 * 判断组件是否存在
	 */
	private static boolean hasComponent(int tpl) {
		// An empty or missing package name counts as no component, as does a cloud switch that is
		// off or unset.
		String packageName = OrderTemplateConfig.componentPackages.get(tpl);
		if (!TextUtils.isEmpty(packageName) && ComponentManager.getComponentManager().queryComponentCloudSwitch(packageName,false )) {
			return true;
		}
		return false;
	}

	private static void openWebShell(Context context, String url) {
		Bundle bundle = new Bundle();
		bundle.putString("webview_url", url);
		// The two flag bits are OR-ed into one int, 12, which is passed under webshell_flag_key.
		int mode = 4 | 8;
		bundle.putInt("webshell_flag_key", mode);
		TaskManagerFactory.getTaskManager().navigateTo(context, WebShellPage.class.getName(), bundle);
	}

	private static void dispatchToComponent(Context context, int tpl, String url, String orderNo, boolean ispay) {
		String packageName = OrderTemplateConfig.componentPackages.get(tpl);
		// The package is looked up again; if it is empty at this point, the order still opens in
		// the web shell.
		if (!TextUtils.isEmpty(packageName)) {
			ComRequest comRequest = new DefaultComRequestFactory().newComRequest(packageName, "DISPATCH");
			ComBaseParams param = new ComBaseParams();
			param.setTargetParameter("order_detail");

			HashMap<String, Object> hashMap = new HashMap<>();
			hashMap.put("order_source_url", url);
			hashMap.put("order_no", orderNo);
			hashMap.put("", tpl);
			if (ispay) {
				hashMap.put("action", "pay");
			} else {
				hashMap.put("action", "");
			}

			param.setBaseParameters(hashMap);
			comRequest.setParams(param);
			// A ComException is logged and swallowed, so a failed dispatch shows nothing and does
			// not fall back to the web shell.
			try {
				ComponentManager.getComponentManager().dispatch(comRequest);
			} catch (ComException e) {
				LogUtil2.d(e.getMessage());
			}
		} else {

			openWebShell(context,url);

		}
	}
}
