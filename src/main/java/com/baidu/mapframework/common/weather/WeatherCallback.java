/*
 * Receives one weather result: the info on success, or an error number and its cause on failure.
 */
package com.baidu.mapframework.common.weather;

/**
 * 天气结果的回调
 */
public interface WeatherCallback {
    void onSuccess(WeatherInfo weatherInfo);

    void onFailure(int errorNo, Throwable error);
}
