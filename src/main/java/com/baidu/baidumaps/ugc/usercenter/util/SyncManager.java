/*
 * Syncs the home and company addresses with a server. uploadAddresses and syncFromServer collect
 * the items and call requestSync, which sends a signed GET asynchronously. SyncResponseHandler
 * then stamps lastSyncTime, parses the updates and posts a SyncEvent on the default EventBus. It
 * writes the server's home and company entries to CommonPlaceManager only for automatic syncs.
 * syncIfStale uses the static lastSyncTime to trigger an automatic sync once it has passed an
 * hour.
 */
package com.baidu.baidumaps.ugc.usercenter.util;

import android.net.Uri;

import com.baidu.baidumaps.ugc.commonplace.CommonPlaceManager;
import com.baidu.baidumaps.ugc.usercenter.data.CommonPlaceItem;
import com.baidu.baidumaps.ugc.usercenter.event.SyncEvent;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;
import com.baidu.platform.comapi.util.SignUtils;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.JNITools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncManager {

	/**
	 * Milliseconds of the last successful response. 0 means none yet, so the first syncIfStale
	 * call always syncs.
	 */
	public static Long lastSyncTime = (long) 0;
	private static SyncManager instance = null;

	/**
	 * The synchronized method keeps concurrent first calls from creating two instances.
	 */
	public static synchronized SyncManager getInstance() {
		if (instance == null) {
			instance = new SyncManager();
		}
		return instance;
	}

	private SyncManager() {

	}

	private void requestSync(List<CommonPlaceItem> datas, AsyncHttpResponseHandler responseHandler, boolean isAuto) {

		Uri uri = Uri.parse("https://sync-api.example/usync/");
		Uri.Builder builder = new Uri.Builder();
		builder.scheme(uri.getScheme());
		builder.encodedAuthority(uri.getAuthority());
		builder.encodedPath(uri.getPath());
		builder.appendQueryParameter("cuid", SysOSAPIv2.getInstance().getCuid());
		builder.appendQueryParameter("", "usync");
		builder.appendQueryParameter("bduss", AccountManager2.getInstance().getUidOrEmpty());
		builder.appendQueryParameter("", String.valueOf(CommonPlaceItem.getSyncCount(datas)));
		// sync_trigger is 1 for automatic syncs and 2 for user-initiated ones.
		builder.appendQueryParameter("sync_trigger", String.valueOf(isAuto ? 1 : 2));
		JSONArray dataArray = new JSONArray();
		if (datas != null) {
			for (CommonPlaceItem syncData : datas) {
				if (syncData != null)
					dataArray.put(syncData.toJson());
			}
		}
		builder.appendQueryParameter("sync_data", dataArray.toString());

		// The map repeats the query values, so the signature is computed over the same data sent
		// in the URL.
		Map<String, String> mapParam = new HashMap<String, String>();
		mapParam.put("cuid", SysOSAPIv2.getInstance().getCuid());
		mapParam.put("", "usync");
		mapParam.put("bduss", AccountManager2.getInstance().getUidOrEmpty());
		mapParam.put("", String.valueOf(CommonPlaceItem.getSyncCount(datas)));
		mapParam.put("sync_trigger", String.valueOf(isAuto ? 1 : 2));
		mapParam.put("sync_data", dataArray.toString());
		String sign = "";
		// Pairs are joined as key=value& in HashMap iteration order, then the trailing & is cut.
		// The map always has entries, so the string is never empty when trimmed.
		for (String key : mapParam.keySet()) {
			sign += key + "=";
			sign += JNITools.UrlEncode(mapParam.get(key)) + "&";
		}
		builder.appendQueryParameter("sign",
				SignUtils.sign(sign.substring(0, sign.length() - 1)));

		String url = builder.build().toString();
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.get(url, responseHandler);

	}

	public void uploadAddresses(CommonPlaceItem homeInfo, CommonPlaceItem companyInfo) {
		List<CommonPlaceItem> datas = new ArrayList<CommonPlaceItem>();
		datas.add(homeInfo);
		datas.add(companyInfo);
		// remove(null) drops only the first null, so if both arguments are null one null stays in
		// the list; requestSync skips it when building sync_data.
		datas.remove(null);
		requestSync(datas, new SyncResponseHandler(false), false);

	}

	/**
	 * Sends the locally stored home and company as an automatic sync, so the server's reply is
	 * applied locally.
	 */
	public void syncFromServer() {

		List<CommonPlaceItem> datas = new ArrayList<CommonPlaceItem>();
		CommonPlaceItem homeInfo = CommonPlaceItem.getHome(false);
		datas.add(homeInfo);
		CommonPlaceItem companyInfo = CommonPlaceItem.getCompany(false);
		datas.add(companyInfo);
		datas.remove(null);

		requestSync(datas, new SyncResponseHandler(true), true);

	}

	public void syncIfStale() {
		// One hour is 3,600,000 ms. Failures leave lastSyncTime unchanged, so a failed sync is
		// retried on the next call.
		if (System.currentTimeMillis() - lastSyncTime > 60 * 60 * 1000) {
			syncFromServer();
		}
	}

	/**
	 * Entries of any other type are ignored; for home and company, both the address and the uid
	 * are overwritten.
	 */
	public static void applyAddressData(List<CommonPlaceItem> datas) {
		// 应用服务端数据至本地地址簿
		for (CommonPlaceItem info : datas) {
			if ("home".equals(info.getType())) {
				CommonPlaceManager.getInstance().setHomeAddress(info.getAddress());
				CommonPlaceManager.getInstance().setHomeUid(info.getUid());
			}

			if ("company".equals(info.getType())) {
				CommonPlaceManager.getInstance().setCompanyAddress(info.getAddress());
				CommonPlaceManager.getInstance().setCompanyUid(info.getUid());
			}
		}
	}

	public static class SyncResponseHandler extends TextHttpResponseHandler {

		boolean isAuto = false;

		public SyncResponseHandler(boolean isAuto) {
			this.isAuto = isAuto;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

			SyncEvent ucEvent = new SyncEvent();
			// 1: 自动同步失败, 3: 同步失败
			ucEvent.type = isAuto ? 1 : 3;
			EventBus.getDefault().post(ucEvent);

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {

			// The time is stamped before the body is checked, so a reply carrying a nonzero error
			// still resets the hourly timer.
			synchronized (lastSyncTime) {
				lastSyncTime = System.currentTimeMillis();
			}

			SyncEvent ucEvent = new SyncEvent();
			// Starts with the failure code, so every early exit posts a failure event.
			ucEvent.type = isAuto ? 1 : 3;

			try {
				List<CommonPlaceItem> datas = new ArrayList<CommonPlaceItem>();
				JSONObject jsonResult = new JSONObject(responseString);
				// A missing error, data or sync_result key makes get throw, and the catch then
				// falls through to the failure event below.
				if (jsonResult.get("error") == null || jsonResult.getInt("error") != 0 || jsonResult.get("data") == null || jsonResult.getJSONObject("data").get("sync_result") == null) {
					EventBus.getDefault().post(ucEvent);
					return;
				} else {
					// A missing updates array also throws and ends in the failure event.
					JSONArray updatesJsonArray = jsonResult.getJSONObject("data").getJSONArray("updates");
					for (int i = 0; i < updatesJsonArray.length(); i++) {
						JSONObject updateStr = updatesJsonArray.getJSONObject(i);
						CommonPlaceItem info = CommonPlaceItem.fromJson(updateStr.toString());
						datas.add(info);
						// Only automatic syncs write to the local address book; manual ones just
						// return the items in the event.
						if (isAuto) {
							// 应用服务端数据至本地地址簿
							if ("home".equals(info.getType())) {
								CommonPlaceManager.getInstance().setHomeAddress(info.getAddress());
								CommonPlaceManager.getInstance().setHomeUid(info.getUid());
							}

							if ("company".equals(info.getType())) {
								CommonPlaceManager.getInstance().setCompanyAddress(info.getAddress());
								CommonPlaceManager.getInstance().setCompanyUid(info.getUid());
							}
						}
					}
					// 0: 自动同步成功, 2: 同步成功
					ucEvent.type = isAuto ? 0 : 2;
					ucEvent.datas = datas;
					EventBus.getDefault().post(ucEvent);
					return;
				}
			} catch (JSONException e) {
			}
			EventBus.getDefault().post(ucEvent);
			return;
		}

	}

}
