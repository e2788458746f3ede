package com.baidu.baidumaps.route.util;

import android.content.Context;

/** The plate of the user's car, sent with car searches so the plan avoids its driving limits. */
public class CarPlateManager {
    private static final String PREFS = "route_car_plate";
    private static CarPlateManager instance;

    public static synchronized CarPlateManager getInstance() {
        if (instance == null) {
            instance = new CarPlateManager();
        }
        return instance;
    }

    /** The saved plate, "" when none is saved. */
    public String getCarPlate(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("car_plate", "");
    }

    public void setCarPlate(Context context, String plate) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("car_plate", plate).apply();
    }
}
