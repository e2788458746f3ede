/*
 * Runs indoor positioning as a lazily created singleton. start() launches the ScanController
 * (steps, motion state, step callbacks), a WatchdogThread that triggers wifi scans and posts
 * refresh messages, and, when the sensors and the AlriRex class are present, an IndoorLocator
 * client. IndoorRequest sends wifi or beacon data to the server; onResponse records the floor in
 * floorHistory and posts message 21 to EventHandler, which checks the floor, smooths the
 * coordinates and emits them through sendLocation. Between server fixes, step callbacks extend the
 * last position by dead reckoning. While requests fail, local data supplies fixes through message
 * 28. stop() tears everything down and resets the shared state; it runs on too many failures, on
 * repeated fixes with no building, or on a 60 s timeout.
 */
package com.baidu.location.indoor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.Jni;
import com.baidu.location.LocationService;
import com.baidu.location.engine.LocationDispatcher;
import com.baidu.location.engine.LocationRecorder;
import com.baidu.location.indoor.beacon.BeaconManager;
import com.baidu.location.indoor3.IndoorLocator;
import com.baidu.location.indoor2.IndoorSmoothLocator;
import com.baidu.location.sdcard.HttpTask;
import com.baidu.location.sdcard.LocationConstants;
import com.baidu.location.sdcard.RequestParams;
import com.baidu.location.sdcard.ServerConfig;
import com.baidu.location.state.CellManager;
import com.baidu.location.state.LocationResult;
import com.baidu.location.state.StateMonitor;
import com.baidu.location.state.WifiScanManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class IndoorLocationManager implements LocationConstants {

	/**
	 * AlriRex 客户端
	 */
	private IndoorLocator alriRexClient;
	/**
	 * AlriRex 定位监听器
	 */
	private BDLocationListener locationListener;

	/**
	 * received first sensor callback
	 */
	boolean sensorReady = false;

	/**
	 * sensor is running and producing valid signals
	 */
	boolean sensorActive = false;
	/**
	 * 两次wifi定位请求之间的步数间隔阈值
	 */
	private int maxScanGap = 5;

	/**
	 * 触发wifi扫描的最小间隔（ms）
	 */
	private long scanInterval = 3 * 1000;

	/**
	 * 是否需要尽快触发一次wifi扫描
	 */
	volatile private boolean scanRequested = true;

	/**
	 * 事件处理类
	 */
	public EventHandler handler = null;

	/**
	 * 定位结果的网络定位类型
	 */
	String networkType = null;

	/**
	 * Reports step count and motion state, and calls back onLocation with each step displacement;
	 * created once in the constructor and started and stopped with the manager.
	 */
	ScanController wifiManager = null;

	private WatchdogThread watchdog = null;// 室内实时定位看门狗
	private IndoorRequest requestClient = null;
	/**
	 * Set only by refreshIndoorFix; once it is more than 22 s old the watchdog posts message 41
	 * every 2 s until a refresh runs.
	 */
	private long lastSensorTime = 0;// 上次刷新室内定位的时间（单位ms）
	private boolean running = false;

	/**
	 * 当前室内定位结果是否有效
	 */
	boolean indoorFixValid = false;

	/**
	 * Once this is more than 60 s old the watchdog stops the manager; it is set by start, by a
	 * server reply carrying a floor and by local fixes.
	 */
	private long lastFixTime = 0;// 上次获得定位结果时间

	/**
	 * Shared by both failure paths: the 11th consecutive 63 result stops the manager in
	 * handleLocationResult, and the 41st failed request stops it in onResponse.
	 */
	private int noFixCount = 0;// 定位连续失败

	/**
	 * Counts consecutive 161 results without a building id; the fourth one stops the manager.
	 */
	private int noBuildingCount = 0;// 定位没有返回建筑物的次数

	/**
	 * 进入室内定位后由传感器推算输出的次数，初始值为0
	 */
	int indoorFixCount = 0;

	private int scanCount = 0;

	/**
	 * 当前楼层，初始值为null
	 */
	String floor = null;

	/**
	 * 当前定位建筑物id，初始化为null
	 */
	String buildingId = null;

	/**
	 * 当前定位建筑物名称，初始化为null
	 */
	String buildingName = null;

	/**
	 * 服务器最近一次返回的建筑物名称
	 */
	private String lastBuildingName = null;

	private boolean bleFixed = false;

	/**
	 * 是否装有停车
	 */
	int parkAvailable = 0;

	private boolean fixPreferred = true;

	/**
	 * 楼层历史记录长度
	 */
	private int scanWindowSize = 7;

	/**
	 * 最近几次定位的楼层记录
	 */
	private BoundedList floorHistory = null;

	/**
	 * 历史坐标记录长度
	 */
	private int historyLimit = 20;

	private BoundedList coordHistory = null;

	/*
	 * 融合数据
	 */
	double lastLongitude = 0.0;// 上一时刻定位结果
	double lastLatitude = 0.0;

	/**
	 * Weight given to the previous position when blending: 0.5 on the wifi path and 0.75 on the
	 * beacon path; with 0.5, a previous latitude of 40.0 and a new one of 40.1 give 40.05.
	 */
	double smoothingFactor = 0.5;

	/**
	 * Set when the server floor carries "-a"; handleLocationResult then outputs the server
	 * coordinates without blending.
	 */
	private boolean isFloorAlias = false;
	/**
	 * 是否尚未收到ble定位结果
	 */
	private boolean firstBleFix = true;
	/**
	 * 服务器请求失败时，使用本地数据定位
	 */
	private boolean usingCachedFix = false;
	public SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Set by start only when hasAlriRexSensors succeeds; it decides whether sendLocation feeds
	 * AlriRex or goes straight to the dispatcher.
	 */
	private boolean sensorsAvailable = false;

	/**
	 * Passed to IndoorLocator.getInstance in start, so AlriRex output flows back through
	 * LocationListenerAdapter.
	 */
	private BDLocationListener innerListener = new LocationListenerAdapter(
			this);

	private ScanController.ScanCallback callback;

	/**
	 * 输出位置
	 */
	final void sendLocation(BDLocation obj, int type) {
		if (sensorsAvailable && locationListener != null) {
			obj.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
					.format(new Date(System.currentTimeMillis())));
			// Any type containing "2" loses its last character before reaching AlriRex, as
			// "wf2" becomes "wf". Other types are copied and sent as message 801 to
			// forwardToSensor on the handler thread.
			if (obj.getNetworkLocationType().contains("2")) {
				String lcType = obj.getNetworkLocationType();

				// 去掉类型末尾的标记后交给 AlriRex
				obj.setNetworkLocationType(lcType.substring(0,
						lcType.length() - 1));
				locationListener.onReceiveLocation(obj);
			} else {
				// The handler gets its own copy, so later changes the caller makes to obj do not
				// reach the queued message.
				BDLocation s = new BDLocation(obj);
				Message msg = handler.obtainMessage(801);
				msg.obj = s;
				msg.sendToTarget();
			}
		} else {
			// Without AlriRex sensors and listener, results go straight to the dispatcher.
			LocationDispatcher.getInstance().dispatchLocation(obj, type);
		}
	}

	/**
	 * 处理服务器返回的定位结果
	 */
	private void handleLocationResult(Message msg) {
		BDLocation obj = (BDLocation) msg.obj;

		// 161 is handled as a server fix and 63 as a failed one; any other type only clears
		// validity and the failure count.
		if (obj.getLocType() == 161) {

			noFixCount = 0;// 连续失败次数

			if (obj.getBuildingID() == null) {
				indoorFixValid = false;// 当前位置不处于建筑物中
				noBuildingCount++;// 定位没有返回建筑物的次数

				if (noBuildingCount > 3) {
					this.stop();
				}
			} else {
				indoorFixCount = 0;
				noBuildingCount = 0;// 当前没有返回建筑物的次数
				indoorFixValid = true;
				obj.setIndoorLocMode(true);

				// Zero coordinates mean no earlier position exists, so the first fix seeds the
				// blend instead of being averaged toward 0,0.
				if (lastLongitude < 0.1 || lastLatitude < 0.1) {
					lastLatitude = obj.getLatitude();// 上一时定位结果
					lastLongitude = obj.getLongitude();
				}

				if (floor == null) {
					floor = obj.getFloor();
				}
				buildingId = obj.getBuildingID();
				buildingName = obj.getBuildingName();// 建筑名

				networkType = obj.getNetworkLocationType();

				// 第一次ble定位结果直接作为平滑起点
				if (networkType.equals("ble") && firstBleFix) {
					lastLatitude = obj.getLatitude();
					lastLongitude = obj.getLongitude();

					firstBleFix = false;
				}

				parkAvailable = obj.isParkAvailable();

				// 与最近几次的主要楼层不一致时不输出
				if (!(obj.getFloor().equals(this.getMostCommonFloor()))) {
					return;
				}
				floor = obj.getFloor();

				// Weighted blend of old and new; the 1e6 factors cancel. With weight 0.5, an old
				// longitude of 116.3000 and a new one of 116.3002 give 116.3001, which becomes the
				// next reference.
				if (!isFloorAlias) {
					// 与上一次结果加权平滑
					double dMercX = (smoothingFactor * lastLongitude * 1000000L + (1 - smoothingFactor)
							* (obj.getLongitude() * 1000000L))
							/ 1000000L;

					obj.setLatitude((smoothingFactor * lastLatitude
							* 1000000L + (1 - smoothingFactor)
							* (obj.getLatitude() * 1000000L))
							/ 1000000L);
					obj.setLongitude(dMercX);
				}

				lastLatitude = obj.getLatitude();
				lastLongitude = obj.getLongitude();

			}

			// Beacon fixes are not passed to LocationRecorder.
			if (!obj.getNetworkLocationType().equals("ble")) {
				LocationRecorder.getInstance().record(obj);
			}

		} else if (obj.getLocType() == 63) {
			// 无效位置结果

			noFixCount++;
			indoorFixValid = false;
			usingCachedFix = true;

			// The first ten consecutive 63 results return here, before output and before
			// flushPending.
			if (noFixCount <= 10)
				return;
			this.stop();
		} else {
			noFixCount = 0;
			indoorFixValid = false;
		}

		// Two outputs follow: the fix itself and a copy run through IndoorSmoothLocator. When
		// correctLocation returns false, the copy gets a "2" suffix, which sendLocation strips
		// before handing it directly to the AlriRex listener.
		if (indoorFixValid && !StateMonitor.getInstance().isSuppressed()) {

			if (obj.getTime() == null) {
				Date date = new Date();
				obj.setTime(timeFormat.format((date)));
			}

			sendLocation(obj, 21);

			BDLocation smoothLocation = new BDLocation(obj);
			if (IndoorSmoothLocator.getInstance().correctLocation(smoothLocation)) {
				sendLocation(smoothLocation, 21);
			} else {
				smoothLocation.setNetworkLocationType(smoothLocation
						.getNetworkLocationType() + "2");
				sendLocation(smoothLocation, 21);
			}
		}

		// If a request was asked for while the last one was in flight, it is sent now.
		this.requestClient.flushPending();// 本次请求终了，发送等待中的定位请求
	}

	/**
	 * 楼层平滑 处理 楼层突变
	 * 
	 * @param msg
	 */
	private void handleFloorResult(Message msg) {
		// Handles message 28 (local fixes): adds the floor to history, replaces it with the
		// smoothed floor and always blends the coordinates, even when a floor alias is in effect.
		BDLocation obj = (BDLocation) msg.obj;

		if (lastLongitude < 0.1 || lastLatitude < 0.1) {
			lastLatitude = obj.getLatitude();
			lastLongitude = obj.getLongitude();
		}

		// 楼层平滑插入
		floorHistory.add(obj.getFloor());
		// 楼层
		floor = getMostCommonFloor();
		obj.setFloor(floor);

		// 平滑位置

		double dMercX = (smoothingFactor * lastLongitude * 1000000L + (1 - smoothingFactor)
				* (obj.getLongitude() * 1000000L))
				/ 1000000L;

		obj.setLatitude((smoothingFactor * lastLatitude * 1000000L + (1 - smoothingFactor)
				* (obj.getLatitude() * 1000000L))
				/ 1000000L);
		obj.setLongitude(dMercX);
		Date date = new Date();
		obj.setTime(timeFormat.format((date)));

		lastLatitude = obj.getLatitude();
		lastLongitude = obj.getLongitude();

		if (!StateMonitor.getInstance().isSuppressed())
			sendLocation(obj, 21);
	}

	/**
	 * 定时刷新室内定位
	 */
	private void refreshIndoorFix() {

		// Runs for message 41, which the watchdog posts when no refresh has happened for 22 s.
		if (!running)
			return;

		// Lets the watchdog scan after 3 s instead of 10 s while motion state is 1.
		this.scanRequested = true;

		String scanResultStr = WifiScanManager.getInstance().getResult().buildLookupString(32);
		// Without a beacon location string, the wifi request path is taken here; beacon requests
		// are made by handleAtlasFix.
		if (!this.isBleSupported()
				|| BeaconManager.getInstance().getLocationString() == null) {
			this.requestClient.requestLocation();
		}

		// 服务器请求失败时使用本地数据定位
		if (usingCachedFix) {
			applyWifiFix(scanResultStr);
		}
		// Refreshed even when no request was sent, so the watchdog's next 41 comes at least 22 s
		// later.
		this.lastSensorTime = System.currentTimeMillis();
	}

	/**
	 * 楼层识别
	 * 
	 * @return
	 */
	private String getMostCommonFloor() {
		// Picks the most frequent floor in history, with ties going to HashMap iteration order,
		// then applies hysteresis. With a full window whose majority differs from the current
		// floor, it switches only if the last three entries equal that majority: [1,1,1,2,2,2,2]
		// with floor "1" gives "2", but [2,2,2,2,1,1,2] with floor "1" keeps "1". A window with
		// fewer entries takes the last three when they agree. Any exception, such as from a null
		// floor with a full window, returns the current floor.
		Map fm = new HashMap();
		int nMax = -1;
		String sz = null;
		int sLen = this.floorHistory.size();
		try {
			String fHistoryStr = "";
			for (int i = 0; i < sLen; i++) {
				String elem = (String) this.floorHistory.get(i);
				fHistoryStr += elem + "|";
				if (fm.containsKey(elem)) {
					fm.put(elem, ((Integer) fm.get(elem)).intValue() + 1);
				} else {
					fm.put(elem, 1);
				}
			}
			for (Iterator iterator = fm.keySet().iterator(); iterator
					.hasNext();) {
				String key = (String) iterator.next();
				if (((Integer) fm.get(key)).intValue() > nMax) {
					nMax = ((Integer) fm.get(key)).intValue();
					sz = key;
				}
			}

			// 历史已满时，只有最近三次都是新楼层才切换
			if (sLen == this.scanWindowSize && !this.floor.equals(sz)) {
				if (((String) this.floorHistory.get(sLen - 3)).equals(sz)
						&& ((String) this.floorHistory.get(sLen - 2))
								.equals(sz)
						&& ((String) this.floorHistory.get(sLen - 1))
								.equals(sz)) {
				} else {
					sz = this.floor;
				}
			} else if (sz == null) {
				sz = this.floor;
			} else if (sLen >= 3 && sLen <= this.scanWindowSize) {
				if (((String) this.floorHistory.get(sLen - 3))
						.equals(this.floorHistory.get(sLen - 1))
						&& ((String) this.floorHistory.get(sLen - 2))
								.equals(this.floorHistory.get(sLen - 1))) {
					if (!((String) this.floorHistory.get(sLen - 1)).equals(sz)) {
						sz = (String) this.floorHistory.get(sLen - 1);
					}
				}
			}
		} catch (Exception e) {
			sz = this.floor;
		}
		return sz;
	}

	/**
	 * 复位参数 楼层 位置 建筑物 停车 等
	 */
	private void resetState() {

		// Called only from stop(), so a restart begins with no floor, building or reference
		// position.
		this.floorHistory.clear();

		this.coordHistory.clear();

		lastFixTime = 0;
		noFixCount = 0;

		parkAvailable = 0;

		scanCount = 0;

		floor = null;

		usingCachedFix = false;

		buildingId = null;
		buildingName = null;
		lastBuildingName = null;

		networkType = null;

		bleFixed = false;
		fixPreferred = true;

		smoothingFactor = 0.5;

		lastLongitude = 0.0;
		lastLatitude = 0.0;

		indoorFixCount = 0;
		noBuildingCount = 0;

		isFloorAlias = false;
	}

	/**
	 * 处理蓝牙定位结果（消息120）
	 */
	private void handleAtlasFix() {
		// Runs for message 120; it always sends a server request, and while requests fail it also
		// tries a local beacon fix from the text after the first "=" of the beacon string.
		if (!running)
			return;

		String wloc = BeaconManager.getInstance().getLocationString();
		this.requestClient.requestLocation();

		if (usingCachedFix) {
			applyAtlasFix(wloc.split("=")[1]);
		}

	}

	/**
	 * Created on first call; the constructor builds a Handler, so that first call must come from a
	 * thread with a Looper.
	 */
	public static IndoorLocationManager getInstance() {
		if (instance == null)
			instance = new IndoorLocationManager();
		return instance;
	}

	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so every message below is
	 * handled on that thread.
	 */
	private IndoorLocationManager() {
		handler = new EventHandler();
		Context serviceContext = LocationService.getServiceContext();
		LocalIndoorLocator.getInstance().open();

		callback = new ScanController.ScanCallback() {

			@Override
			public void onLocation(double dx, double dy) {

				// A step callback marks the sensors usable; onResponse clears sensorActive again
				// when the step count is -1.
				sensorReady = true;
				sensorActive = true;

				smoothingFactor = 0.5;

				// Dead reckoning needs a reference point, so nothing is output before the first
				// fix.
				if (lastLongitude > 0.1 || lastLatitude > 0.1) {

					// dx is used as the distance in metres and dy as the bearing in degrees.
					double[] arr = computeDestination(lastLatitude,
							lastLongitude, dx, dy);

					// 输出传感器推算的位置
					try {
						BDLocation location = new BDLocation();
						location.setLocType(161);

						location.setLatitude(arr[0]);
						location.setLongitude(arr[1]);
						location.setRadius(15.0F);

						Date date = new Date();

						location.setTime(timeFormat.format(date));

						lastLatitude = arr[0];
						lastLongitude = arr[1];

						// 楼层
						if (floor != null)
							location.setFloor(floor);

						// 室内建筑物id 建筑名
						if (buildingId != null)
							location.setBuildingID(buildingId);
						if (buildingName != null)
							location.setBuildingName(buildingName);

						location.setParkAvailable(parkAvailable);
						if (networkType != null) {
							location.setNetworkLocationType(networkType);
						} else {
							location.setNetworkLocationType("wf");
						}
						// Outputs only while a fix is valid. indoorFixCount is reset by each fix,
						// so calls 1 to 59 after a fix may output and later ones only move the
						// reference point. Within that range, output happens only when the step
						// count is a multiple of 3.
						if (indoorFixValid && !StateMonitor.getInstance()
								.isSuppressed()) {
							location.setIndoorLocMode(true);
							indoorFixCount++;

							if (indoorFixCount < 60) {

								if (wifiManager.getStepCount() % 3 == 0) {

									location.setNetworkLocationType("dr");

									sendLocation(location, 21);

									BDLocation smoothLocation = new BDLocation(
											location);
									if (IndoorSmoothLocator.getInstance()
											.correctLocation(smoothLocation)) {
										sendLocation(smoothLocation, 21);
									} else {
										smoothLocation
												.setNetworkLocationType("dr2");
										sendLocation(smoothLocation, 21);
									}
								}
							}
						}
					} catch (Exception e) {
					}
				}
			}

		};

		wifiManager = new ScanController(
				serviceContext, this.callback);

		this.requestClient = new IndoorRequest();

		this.floorHistory = new BoundedList(scanWindowSize);
		this.coordHistory = new BoundedList(historyLimit);
	}

	/**
	 * 是否具备陀螺仪、加速度计、磁力计并且包含 AlriRex 库
	 */
	private boolean hasAlriRexSensors() {
		// All three sensors are required; the AlriRex class must also load.
		SensorManager geo = (SensorManager)LocationService.getServiceContext().getSystemService(Context.SENSOR_SERVICE);
		if (null == geo.getDefaultSensor(Sensor.TYPE_GYROSCOPE) ||
		    null == geo.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ||
		    null == geo.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)) {
			return false;
		}
		try {
			// The AlriRex library is optional and detected at runtime by class loading.
			this.getClass().getClassLoader().loadClass("com.alrirex.android.AlriRex");
			return true;
		}
		catch (ClassNotFoundException exc) {
			return false;
		}
	}

	private boolean isBleSupported() {
		int sdk = Build.VERSION.SDK_INT;

		//range for BLE
		if (sdk <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return false;
		}

		Context context = LocationService.getServiceContext();

		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE);
	}

	/**
	 * 将室内定位结果交给融合模块
	 */
	private void forwardToSensor(BDLocation location) {
		// Passes the last non-null building name the server returned, which resetState clears.
		FusionManager.getInstance().update(location, lastBuildingName);
	}

	/**
	 * 使用本地wifi数据定位
	 */
	private void applyWifiFix(String scanResultStr) {
		BDLocation location = LocalIndoorLocator.getInstance().locateByWifi(scanResultStr);
		// A local fix counts only once a floor is known; it posts message 28 so floor smoothing
		// runs on the handler thread.
		if (location != null && floor != null) {
			lastFixTime = System.currentTimeMillis();
			indoorFixValid = true;
			indoorFixCount = 0;
			Message msg = handler.obtainMessage(28);
			msg.obj = location;
			msg.sendToTarget();
		}
	}

	/**
	 * 使用本地蓝牙数据定位
	 */
	private void applyAtlasFix(String beaconStr) {
		BDLocation location = LocalIndoorLocator.getInstance().locateByBeacon(beaconStr);
		if (location != null && floor != null) {
			lastFixTime = System.currentTimeMillis();
			indoorFixValid = true;
			indoorFixCount = 0;
			Message msg = handler.obtainMessage(28);
			msg.obj = location;
			msg.sendToTarget();
		}
	}

	/**
	 * 由起点经纬度、距离（米）和方位角（度）推算终点经纬度
	 */
	final double[] computeDestination(double latitude, double longitude,
			double distance, double bearing) {
		// Great-circle destination on a sphere. Example: bearing 0 and 111 m from latitude 40 give
		// about 40.001, since 111/6378137 rad is about 0.001 degrees.
		double[] result = new double[2];
		double lat1 = Math.toRadians(latitude);
		double lon1 = Math.toRadians(longitude);
		double brng = Math.toRadians(bearing);
		// 6378137 为地球赤道半径（米）
		double lat2 = Math.asin(Math.sin(lat1) * Math.cos(distance / 6.378137E06)
				+ Math.cos(lat1) * Math.sin(distance / 6.378137E06) * Math.cos(brng));
		double lon2 = Math.atan2(Math.sin(brng) * Math.sin(distance / 6.378137E06) * Math.cos(lat1),
				Math.cos(distance / 6.378137E06) - Math.sin(lat1) * Math.sin(lat2)) + lon1;
		result[0] = Math.toDegrees(lat2);
		result[1] = Math.toDegrees(lon2);
		return result;
	}

	/**
	 * 采集位置和扫描
	 */

	public class EventHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// All messages are ignored while LocationService.isServing is false.
			if (LocationService.isServing) {
				switch (msg.what) {
					// 服务器定位结果
					case 21:
						handleLocationResult(msg);
						break;
					// 定时刷新
					case 41:
						refreshIndoorFix();
						break;
					case 28:// 楼层处理
						handleFloorResult(msg);
						break;
					case 801:

						BDLocation obj = (BDLocation) msg.obj;
						forwardToSensor(obj);
						break;
					case 120:
						handleAtlasFix();
						break;

					default:
						super.handleMessage(msg);
						break;
				}

			}
		}
	}

	/**
	 * 清理楼层记录
	 */
	public synchronized void clearHistory() {
		if (running)
			floorHistory.clear();
	}

	public String getBuildingName() {
		return buildingName;
	}

	public void onWifiChanged() {
		// Lets the next beacon fix seed the blend again, and stops beacon scanning.
		this.firstBleFix = true;
		if (running && isBleSupported()) {
			BeaconManager.getInstance().stop();
		}
	}

	/**
	 * 获取定位状态
	 */
	public boolean isRunning() {
		return running;
	}

	/**
	 * 获取当前定位建筑物id
	 */
	public String getBuildingId() {
		return buildingId;
	}

	public synchronized void flushAtlas() {
		if (sensorsAvailable) {
			IndoorLocator ips = this.alriRexClient;
			if (ips != null) {
				ips.flush();
			}
		}
	}

	public synchronized void start() {

		// Calling start twice has no effect; stop must run first.
		if (running)
			return;

		// Restarts the 60 s timeout, so the watchdog does not stop the manager on its first pass.
		this.lastFixTime = System.currentTimeMillis();

		wifiManager.start();
		// stop() closes the local data, so each start opens it again.
		LocalIndoorLocator.getInstance().open();

		this.watchdog = new WatchdogThread();

		this.watchdog.start();

		indoorFixValid = false;

		running = true;

		// The AlriRex client is started only if the sensor check passes, and its listener becomes
		// the target of sendLocation.
		if (this.hasAlriRexSensors()) {
			sensorsAvailable = true;
			this.alriRexClient = IndoorLocator.getInstance(innerListener);
			this.alriRexClient.start();
			locationListener = alriRexClient.getInternalListener();
		}
	}

	/**
	 * 停止定位服务
	 */
	public synchronized void stop() {
		// Can be called from the watchdog thread itself; clearing its flag and interrupting makes
		// its next sleep throw, ending the loop.
		if (!running)
			return;
		wifiManager.stop();

		LocalIndoorLocator.getInstance().close();

		if (this.alriRexClient != null) {
			this.alriRexClient.stop();
		}

		if (watchdog != null) {
			watchdog.running = false;
			watchdog.interrupt();

			watchdog = null;
		}

		// 蓝牙
		if (isBleSupported()) {// BLE
			BeaconManager.getInstance().stop();
		}
		// resetState runs before running is cleared; the fusion state is cleared last.
		resetState();

		indoorFixValid = false;
		running = false;
		LocationDispatcher.getInstance().onIndoorStopped();

		FusionManager.getInstance().reset();
	}

	/**
	 * 获取当前定位建筑物楼层
	 */
	public String getFloor() {
		return floor;
	}

	/**
	 * 是否正在运行且有有效的室内定位结果
	 * @return
	 */
	public boolean isLocating() {
		return running && indoorFixValid;
	}

	/**
	 * Unlike start, this starts beacon scanning on every call when BLE is supported.
	 */
	public void ensureStarted() {
		if (!running) this.start();
		if (isBleSupported()) {
			BeaconManager.getInstance().start();
		}
	}

	/**
	 * 定位处理看门狗
	 */
	class WatchdogThread extends Thread {
		private volatile boolean running = true;
		private long lastRunTime = 0;

		@Override
		public void run() {

			// Since && binds tighter than ||, this scans when motion state is 1 and either a scan
			// was requested and 3 s have passed or 10 s have passed, and in any state after 17.5
			// s. lastRunTime starts at 0, so the first pass always scans.
			while (running) {

				// 按运动状态或超时触发wifi扫描
				if ((scanRequested
						&& System.currentTimeMillis() - lastRunTime > scanInterval
						|| System.currentTimeMillis() - lastRunTime > (10 * 1000))
						&& wifiManager.getMotionState() == 1
						|| System.currentTimeMillis() - lastRunTime > 17500) {

					WifiScanManager.getInstance().startScan();

					wifiManager.onScanRequested();

					lastRunTime = System.currentTimeMillis();
					scanRequested = false;
				}

				if ((System.currentTimeMillis() - lastSensorTime) > (20 * 1000 + 2 * 1000)) {
					handler
							.sendEmptyMessage(41);
				}

				// 长时间没有定位结果则停止
				if (System.currentTimeMillis() - lastFixTime > (60 * 1000))
				{
					IndoorLocationManager.getInstance().stop();
				}

				try {
					Thread.sleep(2000);
				} catch (InterruptedException ie) {
					running = false;
					break;
				}
			}

		}
	}

	/**
	 * 最近定位点的环形缓冲
	 */
	class RingBuffer {
		/**
		 * One array slot stays empty to tell full from empty: the default size keeps 5 points in 6
		 * slots, and the buffer is full when (tail+1) % 6 == head.
		 */
		private int head;
		private int tail;

		static final int DEFAULT_CAPACITY = 5;

		private LocationPoint[] items;

		public RingBuffer() { items = new LocationPoint[DEFAULT_CAPACITY + 1]; }

		public RingBuffer(int capacity) {
			items = new LocationPoint[capacity + 1];
			head = 0; tail = 0; }

		public boolean offer(LocationPoint b) {
			if (isFull())
				return false;
			items[tail] = b;
			tail = (tail + 1) % items.length;
			return true;
		}

		public boolean pollHead() {
			if (head == tail)
				return false;
			head = (head + 1) % items.length;
			return true;
		}

		public boolean isFull() {
			return (tail + 1) % items.length == head;
		}

		public boolean isEmpty() {
			return tail == head;
		}

		/**
		 * 新定位点是否与最近的点或已确认的点相近
		 * @param b
		 * @return
		 */
		public boolean hasNearbyPoint(LocationPoint b) {
			// A point is accepted when the buffer is empty or it is near the newest point, or, if
			// the newest point is unconfirmed, when it is near any confirmed point. getItem(0) is
			// the newest point.
			boolean ok = false;
			if (isEmpty())
				ok = true;
			else {
				if (b.isNear(last())) ok = true;
				else if (!last().isConfirmed()) {
					for (int i = 0; i < this.size(); i++) {
						LocationPoint test = this.getItem(i);
						if (test.isConfirmed() && test.isNear(b)) {
							ok = true; break; }
					}
				}
			}
			return ok;
		}

		/**
		 * A point with the same step count as the newest one is averaged into it rather than
		 * stored; otherwise the oldest point is dropped when the buffer is full.
		 */
		public void addOrMerge(LocationPoint b) {
			boolean merge = false;
			if (!isEmpty()) {
				LocationPoint last = last();
				if (last.getStepCount() == b.getStepCount()) {
					merge = true;
				}

				if (merge) {
					double longitude = (last.getLongitude() + b.getLongitude())
							/ 2;
					double latitude = (last.getLatitude() + b.getLatitude()) / 2;
					last.setLongitude(longitude);
					last.setLatitude(latitude);
					return;
				}
			}

			if (isFull())
				pollHead();
			offer(b);
		}

		public void dump() {
			System.out.println(head + "\t" + tail);
			for (int i = 0; i < this.size(); i++) {
				LocationPoint item = this.items[(head + i) % items.length];
				System.out.println(item.longitude + "\t" + item.latitude
						+ "\t" + item.stepCount + "\t" + item.timestamp);
			}
		}

		/**
		 * Only meaningful when the buffer is not empty.
		 */
		public LocationPoint last() { return items[(tail - 1 + items.length) % items.length]; }

		public int size() { return (tail - head + items.length) % items.length; }

		public ArrayList toList() {
			ArrayList lst = new ArrayList(size());
			for (int i = 0; i < this.size(); i++) {
				lst.add(items[(head + i) % items.length]);
			}
			return lst;
		}

		public LocationPoint getItem(int offsetFromTail) {
			return items[(tail - 1 + items.length - offsetFromTail)
					% items.length];
		}

		@Override
		public String toString() {
			String ret = "";
			for (int i = 0; i < this.size(); i++) {
				ret += items[(head + i) % items.length].longitude + ",";
			}
			ret += "  ";

			for (int i = 0; i < this.size(); i++) {
				ret += items[(head + i) % items.length].latitude + ",";
			}
			ret += "  ";

			for (int i = 0; i < this.size(); i++) {
				ret += items[(head + i) % items.length].stepCount + ",";
			}
			ret += "  ";

			return ret;
		}
	}

	/**
	 * 带步数的定位点
	 */
	class LocationPoint {
		double longitude;
		double latitude;
		int stepCount;
		boolean confirmed;
		long timestamp;

		public LocationPoint(double longitude, double latitude, long timestamp,
				int stepCount) {
			this.longitude = longitude;
			this.latitude = latitude;
			this.timestamp = timestamp;
			this.stepCount = stepCount;
			confirmed = false;
		}

		public float distanceTo(LocationPoint b) {

			float[] result = new float[1];
			Location.distanceBetween(latitude, longitude, b.latitude,
					b.longitude, result);
			return result[0];
		}

		/**
		 * Equal step counts are never near. Otherwise the metres per step must not exceed 1 + 0.5
		 * * 1.2^(1 - n): 1.5 m for one step, about 2.83 m in total for two, and close to 1 m per
		 * step for large n.
		 */
		public boolean isNear(LocationPoint another) {

			boolean ok = true;
			int stepDiff = this.stepDiff(another);

			if (stepDiff == 0) {
				ok = false;
			}

			else {
				if (this.distanceTo(another) / (stepDiff) > (1.0 + 0.5 * Math
						.pow(1.2, 1 - stepDiff))) {
					ok = false;
				}
			}

			return ok;
		}

		public double getLongitude() { return longitude;	}
		public void setLongitude(double longitude) { this.longitude = longitude; }
		public double getLatitude() { return latitude;	}
		public void setLatitude(double latitude) { this.latitude = latitude; }

		public int getStepCount() {
			return stepCount;
		}

		public int stepDiff(LocationPoint another) {
			return Math.abs(this.stepCount - another.getStepCount());
		}

		public boolean isConfirmed() {
			return this.confirmed;
		}

		public void setConfirmed(boolean confirmed) {
			this.confirmed = confirmed;
		}

		public long getTimestamp() {
			return this.timestamp;
		}
	}

	/**
	 * 定位请求更新
	 */
	class IndoorRequest extends HttpTask {
		/**
		 * These flags hold at most one deferred request while a reply is outstanding.
		 */
		private boolean requesting = false;// 用以标记是否正在请求
		private boolean pending = false;// 请求期间是否有新的请求等待
		private String requestString = null;// 请求的内容

		private String lastWifiString = null;

		/**
		 * 上一次请求时的wifi指纹
		 */
		private WifiFingerprint lastFingerprint = null;

		private RingBuffer pointBuffer = null;
		private int lastStepCount = -1;

		public IndoorRequest() {
			this.params = new ArrayList();

			this.pointBuffer = new RingBuffer();

		}

		/**
		 * wifi指纹与上次请求相似度不超过阈值时才需要请求
		 */
		private boolean shouldRequest(LocationResult results,
				double level) {

			// The first call always requests. A fingerprint more similar than level to the stored
			// one skips the request and keeps the stored one, so later scans are compared with the
			// last fingerprint that triggered a request.
			boolean request = true;

			WifiFingerprint current = new WifiFingerprint(results);

			if (lastFingerprint != null) {
				double similarity = current.similarity(lastFingerprint);

				if (similarity > level) {
					request = false;
				} else {
					this.lastFingerprint = current;
				}

			} else {
				this.lastFingerprint = current;
			}
			return request;
		}

		/**
		 * 处理服务器返回结果
		 */
		@Override
		public void onResponse(boolean isSuccess) {
			// 判断是否成功返回
			if (isSuccess && entity != null) {
				try {

					String json = EntityUtils.toString(entity, "utf-8");

					// 解析 获取到的 参数们
					BDLocation location = new BDLocation(json);

					// 清除失败状态
					usingCachedFix = false;

					// A step count of -1 marks the step sensor inactive, so later replies take the
					// unfiltered path below.
					if (wifiManager.getStepCount() == -1) {

						sensorActive = false;
					}

					if (location.getBuildingName() != null) {
						lastBuildingName = location.getBuildingName();
					}
					if (location.getFloor() != null) {
						lastFixTime = System.currentTimeMillis();

						// The floor is cut at its first "-", so "F3-a" becomes "F3", and
						// isFloorAlias turns blending off.
						if (location.getFloor().contains("-a")) {
							isFloorAlias = true;
							location.setFloor(location.getFloor().split("-")[0]);
						} else {
							isFloorAlias = false;
						}
						floorHistory.add(location.getFloor());

					}

					// With working sensors, a server fix is posted only if it fits recent walking;
					// any fix carrying a floor enters the buffer either way.
					if (sensorReady && sensorActive) {

						LocationPoint sp = new LocationPoint(
								location.getLongitude(), location.getLatitude(),
								System.currentTimeMillis(),
								wifiManager.getStepCount());

						if (pointBuffer.hasNearbyPoint(sp)) {
							sp.setConfirmed(true);
							Message msg = handler
									.obtainMessage(21);
							msg.obj = location;
							msg.sendToTarget();
						}
						if( location.getFloor() != null)
						pointBuffer.addOrMerge(sp);

					} else {
						Message msg = handler
								.obtainMessage(21);
						msg.obj = location;
						msg.sendToTarget();
					}
				} catch (Exception e1) {
				}

			} else {

				// 连续失败次数
				noFixCount++;
				// 当前不能正常定位，改用本地数据定位
				usingCachedFix = true;

				requesting = false;
				if (params != null)
					params.clear();

				// The 41st consecutive failure stops the manager. Earlier failures clear
				// requesting and params.
				if (noFixCount <= 40) {
					return;
				}

				IndoorLocationManager.this.stop();

			}

			// requesting must be cleared, or requestLocation would only set pending from then on.
			if (params != null)
				params.clear();
			requesting = false;

		}

		/**
		 * 组装请求参数
		 */
		@Override
		public void buildRequest() {
			url = ServerConfig.getLocationUrl();

			requestType = 1;

			String encodedString = Jni
					.Q(requestString);

			// Each built request uses the stored string once.
			requestString = null;

			params.add(new BasicNameValuePair("bloc", encodedString));
		}

		public synchronized void flushPending() {
			if (requesting)
				return;
			if (pending) {
				pending = false;
				requestLocation();
			}
		}

		/**
		 * 正在请求时记下等待，否则发起一次定位请求
		 */
		public void requestLocation() {

			// 正在请求 不再进行后面的
			if (requesting) {
				pending = true;
				return;
			}

			StringBuffer sb = new StringBuffer(1024);

			String cellStr = CellManager.getInstance().getCellInfo().toRequestString();

			// The beacon path always sends and gives the previous position weight 0.75.
			if (isBleSupported()
					&& BeaconManager.getInstance().isAvailable()
					&& BeaconManager.getInstance().getLocationString() != null) {

				fixPreferred = true;
				smoothingFactor = 0.75;

				String sensorStr = BeaconManager.getInstance().getLocationString();

				requesting = true;

				requestString = sb.append("&coor=gcj02").append(cellStr).append(sensorStr)
						.append(RequestParams.getInstance().build(false))
						.toString();
				execute();

			} else {

				smoothingFactor = 0.5;

				LocationResult wifiInfo = WifiScanManager
						.getInstance()
						.getResult();

				String wifiStr = wifiInfo.buildRequestString(32);

				// A wifi string shorter than 10 characters, or identical to the last one built,
				// sends nothing.
				if (wifiStr == null || wifiStr.length() < 10) {
					return;
				} else {

					if (lastWifiString == null || !lastWifiString.equals(wifiStr)) {
						// 变化
						lastWifiString = wifiStr;
					} else {
						// 未变化
						return;
					}
				}

				int stepCount = wifiManager.getStepCount();

				// 距上次请求已走过足够步数
				boolean stepsElapsed = !(lastStepCount >= 0
						&& stepCount - lastStepCount <= maxScanGap);

				boolean needRequest;
				// Without sensors every request is sent until one arrives, and similarity must
				// fall to 0.7 instead of 0.8 before a changed fingerprint counts.
				if (sensorReady && sensorActive) {
					needRequest = !indoorFixValid
							|| shouldRequest(wifiInfo, 0.8)
							|| stepsElapsed;
				} else {
					needRequest = !sensorReady
							|| !indoorFixValid
							|| shouldRequest(wifiInfo, 0.7)
							|| stepsElapsed;
				}

				if (!needRequest)
					return;

				// Only updated when a request is actually sent.
				lastStepCount = stepCount;

				requesting = true;

				requestString = sb.append(cellStr).append("&coor=gcj02")
						.append("&lt=1").append(wifiStr)
						.append(RequestParams.getInstance().build(false))
						.toString();
				execute();
			}

		}

	}

	/**
	 * wifi信号指纹
	 */
	class WifiFingerprint {
		public static final double HIGH_THRESHOLD = 0.8;
		public static final double LOW_THRESHOLD = 0.7;
		private double norm = 0;
		private HashMap levels = new HashMap();

		/**
		 * Each access point has weight 100 - |RSSI|, so stronger signals count more. One AP at -40
		 * has weight 60 and norm sqrt(3600 + 1), about 60.008. With no scan results, norm stays 0.
		 */
		public WifiFingerprint(LocationResult wifiInfo) {

			if (wifiInfo.scanResults != null) {

				for (ScanResult result : wifiInfo.scanResults) {
					int signal = Math.abs(result.level);
					levels.put(result.BSSID, signal);
					norm += ((100 - signal) * (100 - signal));
				}
				norm += 1;
				norm = Math.sqrt(norm);
			}

		}

		public double getNorm() { return norm; }
		double similarity(WifiFingerprint another) {
			double product = 0;
			for (String bssid : (Set<String>) this.levels.keySet()) {
				int signal1 = (Integer) this.levels.get(bssid); Integer temp = (Integer) another.getLevels().get(bssid);
				if (temp != null) {
					int signal2 = temp.intValue(); product += ((100 - signal1) * (100 - signal2));
				}
			}

			// Cosine-like score over shared BSSIDs: two identical one-AP fingerprints give
			// 3600/3601, about 0.9997. Two zero norms give NaN, which fails the > level test, so a
			// request is made.
			return product / (this.norm * another.getNorm());
		}
		
		public HashMap getLevels() { return this.levels; }
		
	}

	private static IndoorLocationManager instance;
}
