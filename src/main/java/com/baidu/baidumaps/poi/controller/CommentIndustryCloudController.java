/*
 * Keeps the comment industry configuration in step with cloud control under the key "ugcindustry":
 * registerCloudControl subscribes this singleton, each pushed result is written back into
 * CloudControlManager and, when it parses, saved to IndustryConfigStore, and getIndustryConfig
 * parses whatever the manager currently holds.
 */
package com.baidu.baidumaps.poi.controller;

import com.baidu.baidumaps.poi.model.IndustryConfig;
import com.baidu.baidumaps.poi.model.IndustryConfigStore;
import com.baidu.mapframework.common.cloudcontrol.CloudControlManager;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;
import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONObject;

/**
 * 点评行业云控
 */
public class CommentIndustryCloudController implements CloudControlListener {

	/**
	 * The holder class delays creating the instance until getInstance first runs, and JVM class
	 * initialization makes it a single instance.
	 */
	private static class SingletonHolder {
		static final CommentIndustryCloudController INSTANCE = new CommentIndustryCloudController();
	}

	public static CommentIndustryCloudController getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public void registerCloudControl() {
		CloudControlManager.getInstance().registerListener(
				"ugcindustry", this);
	}

	/**
	 * 获取点评行业配置
	 */
	public IndustryConfig getIndustryConfig() {
		JSONObject json = null;
		try {
			json = CloudControlManager.getInstance().getConfig(
					"ugcindustry");
		} catch (Exception e) {
			// A failed lookup is logged and fromJson still runs with a null JSON.
			LogUtil2.error("CommentIndustryCloudController", e.getMessage());
		}

		return IndustryConfig.fromJson(json);
	}

	@Override
	public void onCloudControlResult(String k, JSONObject res) {
		// Results for other keys and null payloads are ignored.
		if (k.equals("ugcindustry")) {

			if (res == null) {
				return;

			}

			CloudControlManager.getInstance().putConfig(
					"ugcindustry", res);

			IndustryConfig conf = IndustryConfig.fromJson(res);
			if (conf != null) {
				IndustryConfigStore.save(conf);
			}
		}
	}
}
