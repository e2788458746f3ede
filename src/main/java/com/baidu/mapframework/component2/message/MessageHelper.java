package com.baidu.mapframework.component2.message;

import android.os.Bundle;
import android.os.Parcelable;

import com.baidu.mapframework.component2.message.base.ComParams;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Converts component parameters between the Map form of the first framework and Bundles.
 */
public class MessageHelper {

    public static final String KEY_TARGET = "target";
    public static final String KEY_BASE = "base";
    public static final String KEY_ENTITY = "entity";
    public static final String KEY_EXT = "ext";

    private MessageHelper() {
    }

    /**
     * Never null; a null bundle gives an empty map.
     */
    public static Map<String, Object> bundleToMap(Bundle bundle) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, bundle.get(key));
            }
        }
        return map;
    }

    /**
     * Values a Bundle cannot hold (neither String, boxed primitive, Bundle, Parcelable, nor
     * Serializable) are left out.
     */
    public static Bundle mapToBundle(Map<String, Object> map) {
        Bundle bundle = new Bundle();
        if (map == null) {
            return bundle;
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null || value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof Float) {
                bundle.putFloat(key, (Float) value);
            } else if (value instanceof Bundle) {
                bundle.putBundle(key, (Bundle) value);
            } else if (value instanceof Parcelable) {
                bundle.putParcelable(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                bundle.putSerializable(key, (Serializable) value);
            }
        }
        return bundle;
    }

    /**
     * A request bundle from another app: "target", and the "base", "entity" and "ext" bundles. A
     * bundle without those three carries its other values as base parameters.
     */
    public static ComParams createComParamsByBundle(Bundle bundle) {
        ComParams params = new ComParams();
        if (bundle == null) {
            return params;
        }
        params.setTargetParameter(bundle.getString(KEY_TARGET));
        Bundle base = bundle.getBundle(KEY_BASE);
        Bundle entity = bundle.getBundle(KEY_ENTITY);
        Bundle ext = bundle.getBundle(KEY_EXT);
        if (base == null && entity == null && ext == null) {
            base = new Bundle(bundle);
            base.remove(KEY_TARGET);
        }
        params.setBaseParameters(base);
        params.setEntityParameters(entity);
        params.setExtParameters(ext);
        return params;
    }
}
