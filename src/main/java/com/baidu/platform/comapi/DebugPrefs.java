/*
 * Singleton store of debug settings kept in the private SharedPreferences file "mapdebug-env",
 * read and written only when isDevBuild is true. The instance opens the file and one shared editor
 * in its constructor using MapSdk's application context, so in a dev build MapSdk.init must run
 * before the first getInstance. Named setters persist with apply, while putValue uses commit and
 * reports the result. When isDevBuild is false, getters return fixed or caller-supplied defaults
 * and setters do nothing.
 */
package com.baidu.platform.comapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * 便于调试，单例模式，需要使用 Preference 来保存各种变量，
 * 应尽量使用 int， boolean, String。
 */

public class DebugPrefs {

	/**
	 * 是否是开发版本（dev ready pub)
	 */
	public static final boolean isDevBuild = "pub".equals("dev");
	/**
	 * 是否是调试版本（dev dbg)
	 */
	public static final boolean isDebugBuild = isDevBuild;

	/**
	 * Both stay null unless isDevBuild is true, so every method checks the flag before touching
	 * them.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	private DebugPrefs() {
		if (isDevBuild) {
			prefs = MapSdk.getAppContext().getSharedPreferences("mapdebug-env",
					Context.MODE_PRIVATE);
			prefsEditor = prefs.edit();
		}
	}

	/**
	 * The holder defers construction to the first getInstance call, and class initialization makes
	 * that one-time creation thread-safe.
	 */
	private static final class DebugPrefsHolder {
		private static DebugPrefs instance = new DebugPrefs();
	}

	/**
	 * Get DebugPrefs instance
	 */
	public static DebugPrefs getInstance() {
		return DebugPrefsHolder.instance;
	}

	/**
	 * 设置longlink Domain
	 */
	@SuppressLint("NewApi")
	public void setLongLinkDomain(String longLinkDebugDomain) {
		if (isDevBuild) {
			prefsEditor.putString("longlink", longLinkDebugDomain);
			prefsEditor.apply();
		}
	}

	/**
	 * 获取longlink Domain
	 */
	public String getLongLinkDomain() {
		// In a dev build a missing key yields an empty string; in any other build this returns
		// null.
		if (isDevBuild) return prefs.getString("longlink", "");
		return null;
	}

	/**
	 * 设置是否使用mmproxy
	 */
	@SuppressLint("NewApi")
	public void setUseMmproxy(boolean useMmproxy) {
		if (isDevBuild) {
			prefsEditor.putBoolean("mmproxy", useMmproxy);
			prefsEditor.apply();
		}
	}

	/**
	 * 是否使用mmproxy
	 */
	public boolean isUseMmproxy() {
		if (isDevBuild) return prefs.getBoolean("mmproxy", false);
		return false;
	}

	/**
	 * 放入自定义属性
	 */
	@SuppressLint("NewApi")
	public boolean putValue(String key, Object val) {
		// A value of an unlisted type writes nothing but still commits. commit runs synchronously
		// and returns whether the values reached persistent storage.
		if (isDevBuild && val != null) {
			if (val instanceof String) prefsEditor.putString(key, (String) val);
			else if (val instanceof Float) prefsEditor.putFloat(key, (Float) val);
			else if (val instanceof Boolean) prefsEditor.putBoolean(key, (Boolean) val);
			else if (val instanceof Integer) prefsEditor.putInt(key, (Integer) val);
			else if (val instanceof Long) prefsEditor.putLong(key, (Long) val);
			else if (val instanceof Set) prefsEditor.putStringSet(key, (Set) val);
			return prefsEditor.commit();
		}
		return false;
	}

	/**
	 * 获取自定义属性
	 *
	 * @param type   String.class, etc...
	 * @param defVal default value if no value found.
	 */
	@SuppressWarnings("unchecked")
	@SuppressLint("NewApi")
	public Object getValue(String key, Class<?> type, Object defVal) {
		// type picks the getter, and an unlisted type returns defVal unchanged. For Boolean,
		// Float, Integer and Long, defVal is unboxed, so it must not be null. Example: getValue(k,
		// Integer.class, 5) yields 5 when k is absent.
		if (isDevBuild) {
			if (type.equals(Boolean.class)) {
				defVal = prefs.getBoolean(key, (Boolean) defVal);
			} else if (type.equals(String.class)) {
				defVal = prefs.getString(key, (String) defVal);
			} else if (type.equals(Float.class)) {
				defVal = prefs.getFloat(key, (Float) defVal);
			} else if (type.equals(Integer.class)) {
				defVal = prefs.getInt(key, (Integer) defVal);
			} else if (type.equals(Long.class)) {
				defVal = prefs.getLong(key, (Long) defVal);
			} else if (type.equals(Set.class)) {
				defVal = prefs.getStringSet(key, (Set) defVal);
			}
		}
		return defVal;
	}

}
