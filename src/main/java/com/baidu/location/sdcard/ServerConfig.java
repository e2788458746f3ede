/*
 * Holds one fixed server address, which getLocationUrl returns unchanged.
 */
package com.baidu.location.sdcard;

/**
 * The location server's address.
 */
public final class ServerConfig {
    private static final String locationUrl = "http://loc.map.example/sdk.php";

    private ServerConfig() {
    }

    public static String getLocationUrl() {
        return locationUrl;
    }
}
