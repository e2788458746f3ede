package com.baidu.navisdk.model.modelfactory;

import java.util.HashMap;
import java.util.Map;

/** The navigation module's data models, one of each, looked up by name ("RoutePlanModel"...). */
public class NaviDataEngine {
    private static NaviDataEngine sInstance;
    private final Map<String, Object> mModels = new HashMap<String, Object>();

    public static synchronized NaviDataEngine getInstance() {
        if (sInstance == null) {
            sInstance = new NaviDataEngine();
        }
        return sInstance;
    }

    /** The model of that name, made on first use; null for an unknown name. */
    public synchronized Object getModel(String name) {
        Object m = mModels.get(name);
        if (m == null) {
            if ("RoutePlanModel".equals(name)) {
                m = new RoutePlanModel();
            } else if ("PoiSearchModel".equals(name)) {
                m = new PoiSearchModel();
            }
            if (m != null) {
                mModels.put(name, m);
            }
        }
        return m;
    }
}
