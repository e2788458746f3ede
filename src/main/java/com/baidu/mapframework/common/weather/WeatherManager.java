/*
 * Singleton that passes each weather request to one WeatherFetcher, which is created on the first
 * request that has a callback.
 */
package com.baidu.mapframework.common.weather;

/**
 * 天气：按定位城市请求（有新鲜缓存时先给缓存）
 */
public class WeatherManager {
    private static final WeatherManager INSTANCE = new WeatherManager();

    private WeatherFetcher fetcher;

    public static WeatherManager getInstance() {
        return INSTANCE;
    }

    /** theme：请求的天气图标主题 */
    public synchronized void requestWeather(WeatherCallback callback, int theme) {
        if (callback == null) {
            return;
        }
        // Synchronized, so concurrent first requests create only one fetcher. A null callback
        // returns before any fetcher is made.
        if (fetcher == null) {
            fetcher = new WeatherFetcher();
        }
        fetcher.fetch(callback, theme);
    }
}
