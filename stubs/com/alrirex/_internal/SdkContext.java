/*
 * Stand-in for the indoor-location SDK's context: the app context, the log level, the SDK's
 * preferences (the processing parameters kept across runs), its status store, and the parameters
 * and statuses reported to it.
 */
package com.alrirex._internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkContext {
    public static class Preferences {
        private final SharedPreferences prefs;

        Preferences(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public String getPersistentParameters(String defaultValue) {
            return prefs.getString("persistent_parameters", defaultValue);
        }

        public SharedPreferences.Editor putPersistentParameters(String json) {
            return prefs.edit().putString("persistent_parameters", json);
        }
    }

    private final Context context;
    private final StatusStore statusStore = new StatusStore();
    private final Map<String, JSONObject> parameters = new HashMap<String, JSONObject>();
    private final List<StatusStore.Entry> statuses = new ArrayList<StatusStore.Entry>();
    private final int logLevel = Log.INFO;

    public SdkContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public Preferences getPreferences() {
        return new Preferences(context.getSharedPreferences("alrirex_sdk", Context.MODE_PRIVATE));
    }

    public StatusStore getStatusStore() {
        return statusStore;
    }

    public synchronized void recordParameters(String source, JSONObject params, boolean replace) {
        if (replace || !parameters.containsKey(source)) {
            parameters.put(source, params);
        }
    }

    public synchronized void addStatus(StatusStore.Entry entry) {
        statuses.add(entry);
        statusStore.put(entry);
    }
}
