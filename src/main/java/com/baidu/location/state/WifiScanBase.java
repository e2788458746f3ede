package com.baidu.location.state;

import android.text.TextUtils;

import com.baidu.location.scan.SensorCollector;

import java.util.List;
import java.util.regex.Pattern;

/**
 * WIFI 网络管理
 */
public abstract class WifiScanBase {


	/**
	 * 采集开启时写入当前扫描数据
	 */
	public void logScan() {
		
		// Nothing is written unless the shared collector is currently collecting.
		if (SensorCollector.getInstance().collecting) {

			// getScanData must return non-null here, since its result is dereferenced. Each record
			// is "W", a tab, the log string, then a newline.
			StringBuffer scanLog = new StringBuffer(1024).append("W").append("\t")
					.append(getScanData().toLogString(32)).append("\n");
			
			SensorCollector.getInstance().writeRaw(scanLog);	
			
			// saveLog runs only after the raw write.
			saveLog();
		}

	}
	
	public boolean saveLog() {
		return false;
	}
	
		

	


	/**
	 * 检测加密方式是否包含 WPA 或 WEP (不区分大小写)
	 * @param Ienc		加密方式
	 * @return			是否加密
	 */
	public boolean isSecure(String Ienc) {

		// Null or empty input counts as not secure.
		if (TextUtils.isEmpty(Ienc))		
			return false;

		// find matches anywhere and ignores case, so "[WPA2-PSK]" gives true.
		if (Pattern.compile("wpa|wep", Pattern.CASE_INSENSITIVE).matcher(Ienc).find())
			return true;

		return false;
	}

	

	/**
	 * 根据扫描结果构建描述这次扫描数据的结果
	 * 
	 * @param scanResults
	 *            Android系统的扫描数据结果
	 * @return 这次扫描的结果
	 */
	public LocationResult buildResult(List scanResults) {
		// Only null yields null; an empty list still builds a result.
		if (scanResults == null) 
			return null;
		
		return new LocationResult(scanResults, 0L);
	}


	/**
	 * Wifi 扫描网络管理器是否可用
	 * @return WIFI是否可用
	 */
	public boolean isAvailable() {
		return false;
	}
	
	/**
	 * Wifi 是否可连接
	 * @return WIFI是否可用
	 */
	public boolean isConnected() {
		return false;
	}

	
	/**
	 * Wifi 扫描是否锁定
	 * @return WIFI是否锁定
	 */
	public boolean isLocked() {
		return false;
	}

	/**
	 * Wifi 是否可用
	 * @return WIFI是否可用
	 */
	public boolean isWifiReady() {
		return false;
	}

	
	/**
	 * 扫描是否正在进行中
	 * @return 扫描进行状态
	 */
	public boolean isScanning() {
		return false;
	}

	/**
	 * 清除扫描结果
	 */
	public synchronized void clearResults() {
		
		
	}
	

	/**
	 * 开始扫描
	 * @return 扫描是否已开始
	 */
	public synchronized boolean startScan() {
		return false;
	}

	/**
	 * 停止扫描
	 */
	public synchronized void stopScan() {
		

	}

	public String getBssid() {
		
		return null;
	}

	/**
	 * 获取网络信号级别
	 * 
	 * @return 网络信号级别
	 */
	public int getSignalLevel() {
		// The default is -1 rather than zero.
		return -1;
	}

	/**
	 * 获取最后一次扫描的结果
	 * 
	 * @return 最后一次扫描的结果
	 */
	public LocationResult getResult() {
		return null;
	}

	public LocationResult getLastResult() {
		return null;
	}
	
	public String getMacAddress() {
		return null;
	}

	
	public LocationResult getScanData() {
		return null;		
	}

}
