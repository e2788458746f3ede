package com.baidu.location.sdcard;

/**
 * The location server's address; a setting may point it elsewhere (setLocationUrl).
 */
public final class ServerConfig {
    private static String locationUrl = "http://loc.map.example/sdk.php";

    private ServerConfig() {
    }

    public static synchronized String getLocationUrl() {
        return locationUrl;
    }

    public static synchronized void setLocationUrl(String url) {
        locationUrl = url;
    }
}
