/*
 * Drives a nearby-places lookup. startLocating registers a listener, starts the location client
 * and starts a 10-second timer thread. The first usable fix, or the timer, goes to handleLocation,
 * which stops the client, converts the coordinate with RadarJNI and asks a geocoder service for
 * the city at that point. On success the city code and converted point feed searchNearby, whose
 * parsed category counts reach the caller's callback; each failure on that path reaches the same
 * callback's onError instead. searchPlaceNear later reuses the stored city and point, and the
 * class also has shortcut, launch and statistics helpers.
 */
package com.baidu.components.radar;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.components.radar.model.CatalogItemModel;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.map.components.radar.MainActivity;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchServerSetting;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadarManager {
	/**
	 * This field is static, so every instance shares it. startLocating clears it, a successful
	 * city lookup sets it, and the timer thread reads it to decide whether to report TIME_OUT.
	 */
	private static boolean cityResolved = false;
	/**
	 * This field is also static, so each new manager replaces the stats object that every
	 * instance's report methods and searchNearby's common parameters use.
	 */
	private static RadarStats stats;
	private Context context;
	private LocationClient locationClient;
	private RadarLocationListener locationListener;
	private LocationClientOption clientOption;
	private RadarPreferences preferences;
	/**
	 * requestCityId fills this value and searchNearby sends it as the c parameter. It stays empty
	 * until a lookup succeeds.
	 */
	String cityCode = "";
	public String cityName = "";
	/**
	 * Holds the point from the last handled fix, as integers truncated from RadarJNI's conversion.
	 * searchNearby and searchPlaceNear read it.
	 */
	private Point location = new Point();
	/**
	 * Guards handleLocation so the listener callback and the timer thread never run it at the same
	 * time.
	 */
	private Object lock = new Object();

	/**
	 * The list callback can receive TIME_OUT, LOCATION_ERR, UNKNOW_ERR and GET_CITYID_ERR from
	 * handleLocation and searchNearby. SUCCESS only travels through the internal city-lookup
	 * callback.
	 */
	public enum ResultCode {
		SUCCESS, LOCATION_ERR, NET_ERR, UNKNOW_ERR, TIME_OUT, GET_CITYID_ERR
	}

	public static interface Callback<T> {
		void onSuccess(T result);
		void onError(ResultCode errNo);
	}

	private class RadarLocationListener extends BDLocationListener {
		/**
		 * Set once at construction. startLocating reuses the first listener, so a callback passed
		 * on a later call is not the one that gets told.
		 */
		private Callback<ArrayList<CatalogItemModel>> callback;

		public RadarLocationListener(Callback<ArrayList<CatalogItemModel>> callback) {
			super();
			this.callback = callback;
		}

		// Reports a timeout if no city was resolved within 10 seconds
		private Runnable timeoutTask = new Runnable() {
			// The sleep blocks this dedicated thread, not the caller. An interrupt only ends the
			// wait early and falls through to the check below.
			public void run() {
				try {
					Thread.currentThread().sleep(10000);
				} catch (InterruptedException e) {
				}

				// Passing null makes handleLocation report TIME_OUT; not once a fix was handled (its
				// city lookup reports for itself).
				if (!cityResolved && !located) {
					RadarManager.this.handleLocation(callback, null);
				}
			}
		};

		void startTimeout() {
			// Cleared before the timer starts, so a fix from an earlier run cannot suppress this
			// run's timeout.
			located = false;
			try {
				new Thread(timeoutTask).start();
			} catch (Exception e) {
			}
		}

		/**
		 * Volatile because the timer thread reads what the location callback thread writes.
		 */
		private volatile boolean located;

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Type 67 counts as no fix here, matching handleLocation, which ignores that type and
			// leaves the client running for another result.
			located = location != null && location.getLocType() != 67;
			RadarManager.this.handleLocation(callback, location);
		}
	}

	public RadarManager(Context context) {
		if (context == null) {
			throw new NullPointerException("mActivity is null");
		}
		this.context = context;
		preferences = new RadarPreferences(this.context);
		stats = new RadarStats(this.context);
		// On a new instance both checks always pass, so the client and option are built once and
		// reused by every startLocating call.
		if (locationClient == null)
			locationClient = new LocationClient(this.context);
		if (clientOption == null)
			clientOption = buildClientOption();
	}

	private LocationClientOption buildClientOption() {
		LocationClientOption mOption = new LocationClientOption();
		mOption.setCoorType("bd09ll");
		mOption.setScanSpan(0);
		mOption.setAddrType("detail");
		mOption.setServiceName("com.baidu.BaiduMap.service");
		mOption.setLocationNotify(true);
		mOption.setOpenGps(true);
		mOption.setProdName("baidu_map_component_radar");

		return mOption;
	}

	public Point getLocation() {
		return location;
	}

	public void markShortcutCreated() {
		preferences.putBoolean("compontent_radar_create_shoutcut_once_key", true);
	}

	public boolean isShortcutCreated() {
		return preferences.getBoolean("compontent_radar_create_shoutcut_once_key");
	}

	private void stopLocation() {
		// GPS is switched off in the shared option before stopping, so the next start must turn it
		// back on, which startLocating does.
		if (locationClient != null && locationClient.isStarted()) {
			clientOption.setOpenGps(false);
			locationClient.setLocOption(clientOption);
		}

		// Once the listener is unregistered, later fixes from the same start are not delivered.
		// startLocating registers it again.
		if (locationClient != null && locationListener != null) {
			locationClient.unRegisterLocationListener(locationListener);
		}
		if (locationClient != null) {
			locationClient.stop();
		}
	}

	private void handleLocation(
			final Callback<ArrayList<CatalogItemModel>> callback,
			BDLocation location) {

		if (location != null) {
			// Type 67 returns before the lock and without stopping the client, so the request
			// keeps running and the timer can still fire.
			if (location.getLocType() == 67) {
				return;
			}
		}

		synchronized (lock) {

			// Stopping before any check means every outcome below ends the location request,
			// including a timeout.
			stopLocation();
			if (callback == null) {
				return;
			}
			// The timer passes null, so a null location is reported as TIME_OUT. A null fix from
			// the client would be reported the same way.
			if (callback != null && location == null) {
				callback.onError(ResultCode.TIME_OUT);
				return;
			}
			// Only types 61, 161 and 66 pass; any other type is reported as LOCATION_ERR.
			if (!isValidLocation(location)) {
				callback.onError(ResultCode.LOCATION_ERR);
				return;
			}

			// The conversion takes longitude first, and its result is read as x then y. A result
			// with fewer than two values is reported as UNKNOW_ERR.
			double[] transLoaction = RadarJNI.coorEncrypt(
					location.getLongitude(), location.getLatitude(), 0);
			if (transLoaction == null || transLoaction.length < 2) {
				callback.onError(ResultCode.UNKNOW_ERR);
				return;
			}

			// The int casts truncate toward zero, so 12958160.7 becomes 12958160. A component that
			// truncates to 0 is treated as a failed conversion.
			Point point = new Point((int) transLoaction[0],
					(int) transLoaction[1]);
			if (point.getIntX() == 0 || point.getIntY() == 0) {
				callback.onError(ResultCode.LOCATION_ERR);
				return;
			}

			RadarManager.this.location = point;
			// The city lookup gets the raw bd09ll degrees, while the nearby search gets the
			// converted integers stored just above.
			requestCityId(
					location.getLongitude(),
					location.getLatitude(),
					new Callback<ResultCode>() {
						@Override
						public void onSuccess(ResultCode result) {
							// Set before the search starts, so a timer that wakes during the
							// nearby search does not also report TIME_OUT.
							cityResolved = true;
							String geoX = "" + RadarManager.this.location.getIntX();
							String geoY = "" + RadarManager.this.location.getIntY();
							RadarManager.this.searchNearby(geoX, geoY, callback);
						}

						@Override
						public void onError(ResultCode errNo) {
							// Whatever code requestCityId gave, every lookup failure reaches the
							// caller as GET_CITYID_ERR.
							callback.onError(ResultCode.GET_CITYID_ERR);
						}

					});

		}

	}

	private boolean isValidLocation(BDLocation location) {

		if (location == null
				|| !(location.getLocType() == 61
						|| location.getLocType() == 161 || location
						.getLocType() == 66)) {
			return false;
		}

		return true;
	}

	private void requestCityId(double lon, double lat,
			final Callback<ResultCode> callback) {
		// The service takes latitude first, so lat 39.9 and lon 116.4 become location=39.9,116.4.
		String locationStr = lat + "," + lon;
		String url = SearchServerSetting.resolve("http://api.map.baidu.com/geocoder?location="
				+ locationStr + "&coord_type=bd09ll&output=json");
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.get(url, new JsonHttpResponseHandler() {
			// Set once the callback was told, so onFinish does not report a second time.
			private boolean reported;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {

				super.onSuccess(statusCode, headers, response);
				reported = true;

				try {
					// Both fields are assigned before the callback runs. If cityCode parses but
					// city is missing, cityCode keeps the new value, cityName keeps the old one,
					// and UNKNOW_ERR is reported.
					cityCode = response.getJSONObject("result").getString(
							"cityCode");
					cityName = response.getJSONObject("result")
							.getJSONObject("addressComponent").getString("city");
					callback.onSuccess(ResultCode.SUCCESS);
				} catch (JSONException e) {
					callback.onError(ResultCode.UNKNOW_ERR);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				reported = true;
				callback.onError(ResultCode.UNKNOW_ERR);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Reached only when neither overridden handler ran, such as a failure routed to
				// another onFailure overload. It reports GET_CITYID_ERR only if a city code or
				// name is still empty, so a value left by an earlier run suppresses it.
				if (!reported && (TextUtils.isEmpty(cityCode) || TextUtils.isEmpty(cityName))) {
					callback.onError(ResultCode.GET_CITYID_ERR);
				}

			}

		});
	}

	private void searchNearby(String lon, String lat,
			final Callback<ArrayList<CatalogItemModel>> callBack) {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		// lon and lat here are the converted integers as decimal strings, sent as nb_x and nb_y
		// with a fixed 500 radius. cityCode fills c, so an empty code sends c= with no value.
		String url = SearchServerSetting.resolve("http://client.map.baidu.com/?qt=nba&c=" + cityCode
				+ "&wd=%e9%93%b6%e8%a1%8c%24%24%e6%b4%97%e6%b5%b4%24%24%e5%85%ac%e4%ba%a4%e7%ab%99%24%24%e7%be%8e%e9%a3%9f%24%24%e9%85%92%e5%ba%97%24%24KTV%24%24%e7%bd%91%e5%90%a7%24%24%e5%8a%a0%e6%b2%b9%e7%ab%99%24%24%e8%b6%85%e5%b8%82%24%24%e7%94%b5%e5%bd%b1%e9%99%a2&wdn=10&rn=11&nb_x="
				+ lon + "&nb_y=" + lat + "&r=500&ie=utf-8&oue=1&res=api&rn=0&l=12");
		// The statistics common parameters go along as query parameters, so each search also
		// triggers getChannel's file read.
		httpClient.get(url, new RequestParams(stats
				.buildCommonParams()), new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {

				super.onSuccess(statusCode, headers, response);
				try {
					JSONArray array = response.getJSONObject("result")
							.getJSONArray("result_array");
					ArrayList<CatalogItemModel> nearbyList = new ArrayList<CatalogItemModel>();
					int size = array.length();
					for (int i = 0; i < size; i++) {
						JSONObject obj = array.getJSONObject(i);
						// optString gives an empty name when return_query is missing. A missing or
						// non-numeric total throws and turns the whole response into UNKNOW_ERR.
						// An empty result_array yields an empty list through onSuccess.
						CatalogItemModel model = new CatalogItemModel(obj
								.optString("return_query"), obj
								.getInt("total"));
						nearbyList.add(model);
					}

					callBack.onSuccess(nearbyList);
				} catch (JSONException e) {
					callBack.onError(ResultCode.UNKNOW_ERR);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				callBack.onError(ResultCode.UNKNOW_ERR);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

		});

	}

	public void startLocating(Callback<ArrayList<CatalogItemModel>> callback) {
		if (locationListener == null) {
			locationListener = new RadarLocationListener(callback);
		}
		// The listener is registered again on every call because stopLocation unregisters it.
		locationClient.registerLocationListener(locationListener);
		clientOption.setOpenGps(true);
		locationClient.setLocOption(clientOption);
		// Cleared before the timer starts; otherwise a success from an earlier run would suppress
		// this run's timeout.
		cityResolved = false;
		// The timer starts before the client, so the 10 seconds cover the whole wait for a fix.
		locationListener.startTimeout();
		locationClient.start();
	}

	public static void startRadarActivity(Context context) {
		try {
			Intent intent = new Intent(context, MainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("from", "map");
			intent.putExtras(bundle);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	public static void createShortcut(Context context) {

		if (context == null) {
			throw new NullPointerException("context is null");
		}

		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				context.getString(R.string.component_radar_name));
		// duplicate false asks the launcher not to add a second copy. markShortcutCreated is not
		// called here, so callers record the shortcut separately.
		intent.putExtra("duplicate", false);

		Intent mIntent = new Intent();
		mIntent.setAction("android.intent.action.VIEW");
		mIntent.setClassName(context, MainActivity.class.getName());

		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mIntent);
		Intent.ShortcutIconResource icon = Intent.ShortcutIconResource
				.fromContext(context, R.drawable.component_radar_desktop);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		context.sendBroadcast(intent);
		MToast.show(context, "已添加身边雷达快捷方式");
	}

	/**
	 * Search TargetPlace near geo point
	 * @param searchPlace query keyword
	 * @param range search radius, 500 if 0
	 * @param geoX x coordinate
	 * @param geoY y coordinate
	 * @param cityName region, the resolved city if empty
	 */
	public boolean searchPlaceAt(String searchPlace, int range, int geoX,
			int geoY, String cityName) {
		boolean isSuccess = false;
		// The launch URI takes y before x, so geoX 12958160 and geoY 4825923 become
		// location=4825923,12958160, with coord_type bd09mc.
		String location = geoY + "," + geoX;
		// Only zero is replaced; a negative range passes through unchanged.
		if (range == 0) {
			range = 500;
		}
		cityName = TextUtils.isEmpty(cityName) ? this.cityName : cityName;
		try {
			Intent intent = Intent
					.parseUri(
							"intent://map/place/search?coord_type=bd09mc&zoom=&query=" + encodeQueryValue(searchPlace) + "&region=" + encodeQueryValue(cityName)
									+ "&location=" + location + "&radius=" + range + "&bounds=#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",
							0);
			context.startActivity(intent);
			// True means the URI parsed and the activity started without throwing; any exception
			// returns false.
			isSuccess = true;
		} catch (Exception e) {
		}
		return isSuccess;
	}

	/**
	 * Search TargetPlace near current location
	 * @param searchPlace query keyword
	 * @param range search radius, 500 if 0
	 */
	public boolean searchPlaceNear(String searchPlace, int range) {
		boolean isSuccess = false;
		String cityName = this.cityName;
		// Uses the point and city left by the last handled fix and lookup.
		String location = this.location.getIntY() + ","
				+ this.location.getIntX();
		if (range == 0) {
			range = 500;
		}
		try {
			Intent intent = Intent
					.parseUri(
							"intent://map/place/search?coord_type=bd09mc&zoom=&query=" + encodeQueryValue(searchPlace) + "&region=" + encodeQueryValue(cityName)
									+ "&location=" + location + "&radius=" + range + "&bounds=#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",
							0);
			context.startActivity(intent);
			isSuccess = true;
		} catch (Exception e) {
		}
		return isSuccess;
	}

	private static String encodeQueryValue(String value) {
		// String.valueOf turns null into the text "null", which is then encoded as that text
		// instead of failing.
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return Uri.encode(text);
		}
	}

	/**
	 * Stats functions
	 */
	public void reportClick(boolean isShortcut) {
		// Each report method delegates to the static stats object, which belongs to the manager
		// constructed last.
		stats.sendClickStat(isShortcut);
	}

	public void reportInit() {
		stats.sendInitStat();
	}

	public void reportQuickEntry() {
		stats.sendQuickEntryStat();
	}

	public void reportMoreType() {
		stats.sendMoreTypeStat();
	}

	public void reportHotWord(String hotword) {
		stats.sendHotWordStat(hotword);
	}

	public void reportSuggestWord(String suggestword) {
		stats.sendSuggestStat(suggestword);
	}

}
