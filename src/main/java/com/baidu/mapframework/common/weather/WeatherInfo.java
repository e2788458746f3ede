/*
 * Mutable holder for one weather card: city, temperature, PM2.5 value and label, condition image
 * URL, and the theme it was fetched for. WeatherFetcher fills it through the setters, and toBundle
 * flattens it into a Bundle under fixed keys so it can be passed elsewhere.
 */
package com.baidu.mapframework.common.weather;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * <pre>
 * 天气卡片信息
 *
 * Warning: this class is not thread-safe!
 * </pre>
 */
public class WeatherInfo {
    private static final String KEY_CITY = "bundle_key_weather_city";
    private static final String KEY_TEMP = "bundle_key_weather_temp";
    private static final String KEY_PM25 = "bundle_key_weather_pm25";
    private static final String KEY_PM25T = "bundle_key_weather_pm25t";
    private static final String KEY_CONDITION_URL = "bundle_key_weather_condition_url";
    private static final String KEY_THEME = "bundle_key_weather_theme";

    private String city;
    private String temp;
    /**
     * -1 marks the absence of a PM2.5 value; WeatherFetcher sets it when a response lacks one.
     */
    private int pm25 = -1;
    private String pm25T;
    private String conditionUrl;
    /**
     * 0 means the instance was never filled. WeatherFetcher reuses a cached instance only when its
     * theme is positive and equals the requested theme.
     */
    private int theme;

    public String getCity() {
        return city;
    }

    public void setCity(String weatherCity) {
        city = weatherCity;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String weatherTemp) {
        temp = weatherTemp;
    }

    public int getPm25() {
        return pm25;
    }

    public void setPm25(int weatherPM25) {
        pm25 = weatherPM25;
    }

    public String getPm25T() {
        return pm25T;
    }

    public void setPm25T(String weatherPM25T) {
        pm25T = weatherPM25T;
    }

    public String getConditionUrl() {
        return conditionUrl;
    }

    public void setConditionUrl(String weatherConditionUrl) {
        conditionUrl = weatherConditionUrl;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public int getTheme() {
        return theme;
    }

    /**
     * Null or empty strings become "", so a reader of the Bundle gets "" instead of null for
     * missing text. pm25 and theme are copied as they are, including -1 and 0.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CITY, TextUtils.isEmpty(city)? "" : city);
        bundle.putString(KEY_TEMP, TextUtils.isEmpty(temp)? "" : temp);
        bundle.putString(KEY_PM25T, TextUtils.isEmpty(pm25T)? "" : pm25T);
        bundle.putString(KEY_CONDITION_URL, TextUtils.isEmpty(conditionUrl)? "" : conditionUrl);
        bundle.putInt(KEY_PM25, pm25);
        bundle.putInt(KEY_THEME, theme);
        return bundle;
    }
}
