package com.baidu.navisdk.model.datastruct;

/** An administrative district (city) of the navigation data: its id, name and type. */
public class DistrictInfo {
    public static final int TYPE_COUNTRY = 0;
    public static final int TYPE_PROVINCE = 1;
    public static final int TYPE_CITY = 2;

    public int mId;
    public int mCityId;
    public int mProvinceId;
    public int mType;
    public String mName;

    public DistrictInfo() {
    }

    public DistrictInfo(int id, int cityId, int provinceId, int type, String name) {
        mId = id;
        mCityId = cityId;
        mProvinceId = provinceId;
        mType = type;
        mName = name;
    }
}
