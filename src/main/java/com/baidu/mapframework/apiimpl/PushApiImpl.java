/*
 * Wraps a push light-app client that arrives asynchronously, exposed as one lazily created
 * instance. The constructor starts fetching the client, and `initialComplete` stores it in
 * `lightapp`. Until then, subscribe calls report `NotAvailable`, query calls return null, and each
 * such call starts another fetch. A package registration requested early is remembered in
 * `pendingRegister` and runs once the client arrives. Registration is skipped when the stored
 * version name matches the app's current one.
 */
package com.baidu.mapframework.apiimpl;

import android.text.TextUtils;

import com.baidu.android.pushservice.IPushLightappListener;
import com.baidu.android.pushservice.PushLightapp;
import com.baidu.mapframework.api2.ComPushApi;
import com.baidu.mapframework.api2.PushCallback;
import com.baidu.mapframework.apiimpl.adapter.CallbackAdapter;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.util.SysOSAPIv2;

/**
 * 轻应用推送api实现
 * @link ComPushApi
 */
public class PushApiImpl implements ComPushApi {
	
	/**
	 * Holds the version name for which registration last succeeded, under
	 * `REGISTERED_VERSION_KEY`.
	 */
	private Preferences prefs = Preferences.build(MapSdk.getAppContext(), 
			"com_push_api_config");
	
	private static final String REGISTERED_VERSION_KEY = "push_light_registered";

	private PushLightapp lightapp;
	
	private String packageName;

	/**
	 * Set by `registerWhenReady` when no client exists yet; `initialComplete` clears it and runs
	 * the deferred registration.
	 */
	private boolean pendingRegister;

	private PushApiImpl() {
		packageName = MapSdk.getAppContext().getPackageName();
		initLightapp();
	}

	private void initLightapp() {
		PushLightapp.getInstanceAsync(MapSdk.getAppContext(), lightappListener);
	}
	
	/**
	 * Holder idiom: the instance is built when `getInstance` first touches this class, and the
	 * JVM's class initialization runs that only once.
	 */
	private static class InstanceHolder {
		private static PushApiImpl instance = new PushApiImpl();
	}
	
	public static PushApiImpl getInstance() {
		return InstanceHolder.instance;
	}
	
	/**
	 * Returns false and restarts the async fetch when no client is held, so callers fail at once
	 * instead of waiting for initialization.
	 */
	private boolean ensureLightapp() {
		boolean ok = true;
		if (lightapp == null) {
			initLightapp();
			ok = false;
		}
		return ok;
	}

	private IPushLightappListener lightappListener = new IPushLightappListener() {

		@Override
		public void onUnbindLightResult(int resultCode, String message) {
		}

		@Override
		public void onUnsubscribeResult(int resultCode, String message) {
		}

		@Override
		public void onSubscribeResult(int resultCode, String message) {
		}

		@Override
		public void onSubscribeByApiKey(int resultCode, String message) {
		}

		@Override
		public void initialComplete(PushLightapp lightapp) {
			// A null client is ignored, so `lightapp` stays null and the next call through
			// `ensureLightapp` starts another fetch.
			if (lightapp != null) {
				PushApiImpl.this.lightapp = lightapp;
				if (pendingRegister) {
					pendingRegister = false;
					registerPackage();
				}
			}
		}
	};

	public void registerWhenReady() {
		if (lightapp != null) {
			registerPackage();
		} else {
			pendingRegister = true;
		}
	}

	/**
	 * Registers at most once per app version. For example, if the stored value is "" (nothing
	 * stored yet) and the current version name differs, `register` is called. The version is
	 * stored only on success, so a failed attempt is retried on the next call. Returns false when
	 * no client is held.
	 */
	private boolean registerPackage() {
		boolean result;
		if (lightapp == null) {
			result = false;
		} else {
			String registerMapVersion = prefs.getString(REGISTERED_VERSION_KEY, "");
			String curMapVersion = SysOSAPIv2.getInstance().getVersionName();
			if (TextUtils.equals(registerMapVersion, curMapVersion)) {
				result = true;
			} else {
				// This local and the `packageName` field both come from `getPackageName` on the
				// app context, so the same name is passed twice.
				String packageName = MapSdk.getAppContext().getPackageName();
				result = lightapp.register(this.packageName, packageName);
				if(result) {
					prefs.putString(REGISTERED_VERSION_KEY, curMapVersion);
				}
			}
		}
		return result;
	}

	@Override
	public void subscribeLight(String appid, String channelId, boolean addShortcut, PushCallback pushCallback) {
		if (!ensureLightapp()) {
			notifyNotAvailable(pushCallback);
			return;
		}
		// The adapter carries the client's results back to the caller's `PushCallback`.
		CallbackAdapter adapter = new CallbackAdapter(pushCallback);
		lightapp.subscribeLight(appid, channelId, addShortcut, adapter);
	}

	@Override
	public void unsubscribeLight(String appid, String channelId, PushCallback pushCallback) {
		if (!ensureLightapp()) {
			notifyNotAvailable(pushCallback);
			return;
		}
		CallbackAdapter adapter = new CallbackAdapter(pushCallback);
		lightapp.unsubscribeLight(appid, channelId, adapter);
	}

	@Override
	public void subscribeLightByApiKey(String apikey, String channelId, boolean addShortcut, String paramJson,
			PushCallback pushCallback) {
		if (!ensureLightapp()) {
			notifyNotAvailable(pushCallback);
			return;
		}
		CallbackAdapter adapter = new CallbackAdapter(pushCallback);
		lightapp.subscribeLightByApiKey(apikey, channelId, addShortcut, paramJson, adapter);
	}

	@Override
	public String getSubscribedApps() {
		if (!ensureLightapp()) {
			return null;
		}
		return lightapp.getSubcribeApps();
	}

	@Override
	public String getSubscribedAppids() {
		if (!ensureLightapp()) {
			return null;
		}
		return lightapp.getSubscribedAppids();
	}

	@Override
	public String getSubscribedAppinfos(String appids) {
		if (!ensureLightapp()) {
			return null;
		}
		return lightapp.getSubscribedAppinfos(appids);
	}
	
	/**
	 * Uses result code -1 and an empty message; a null callback is simply skipped.
	 */
	void notifyNotAvailable(PushCallback pushCallback) {
		if (pushCallback != null) {
			pushCallback.onPushEvent(PushCallback.PushEvent.NotAvailable, -1, "");
		}
	}

}
