package com.baidu.nfc.datamodel;

import java.io.Serializable;
import java.util.List;

/**
 * The cities whose bus cards can be charged.
 */
public class BusCardGetSurportCityResponse implements Serializable {
    public List<City> cities;

    public static class City implements Serializable {
        public String cityCode;
        public String cityName;
    }
}
