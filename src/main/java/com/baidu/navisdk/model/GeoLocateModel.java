package com.baidu.navisdk.model;

import com.baidu.navisdk.model.datastruct.DistrictInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Where the user is, as the navigation module knows it: the current district (city) and the
 * cities whose offline navigation data are on the device.
 */
public class GeoLocateModel {
    private static GeoLocateModel sInstance;
    private DistrictInfo mCurrentDistrict = new DistrictInfo();
    private final Set<Integer> mOfflineCities = new HashSet<Integer>();

    public static synchronized GeoLocateModel getInstance() {
        if (sInstance == null) {
            sInstance = new GeoLocateModel();
        }
        return sInstance;
    }

    /** Never null: an unknown place is a district with city id 0. */
    public DistrictInfo getCurrentDistrict() {
        return mCurrentDistrict;
    }

    public void setCurrentDistrict(DistrictInfo district) {
        mCurrentDistrict = district == null ? new DistrictInfo() : district;
    }

    public void addOfflineDataCity(int cityId) {
        mOfflineCities.add(cityId);
    }

    public void removeOfflineDataCity(int cityId) {
        mOfflineCities.remove(cityId);
    }

    public boolean hasCurLocationCityOfflineData() {
        return mCurrentDistrict.mCityId != 0 && mOfflineCities.contains(mCurrentDistrict.mCityId);
    }
}
