/*
 * Static accessor that returns whatever Wi-Fi scanner LocationState.getWifiScanner provides.
 */
package com.baidu.location.state;

public final class WifiScanManager {
    /**
     * 获取当前WiFi扫描实例
     * @return WiFi扫描实例
     */
    public static WifiScanBase getInstance() {
    	
    	return LocationState.getWifiScanner();

    }

   
    
    
}
