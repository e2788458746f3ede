/*
 * Wraps org.json's JSONStringer as a chained builder. Each call appends to one shared stringer and
 * returns this, so calls can be strung together. Calls must follow JSON nesting: a key comes
 * before its value inside an open object, and every object or array that is opened must be closed.
 * When a call is out of order, the checked JSONException is rethrown as an unchecked
 * IllegalStateException. getJson and toString read back the text written so far.
 */
package com.baidu.platform.comapi.util;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 逐步拼 JSON 文本：object/key/value/endObject，array/endArray
 */
public class JsonBuilder {
    /**
     * Holds all of the builder's state, so one builder writes one JSON document.
     */
    private final JSONStringer stringer = new JSONStringer();

    public JsonBuilder object() {
        try {
            stringer.object();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public JsonBuilder endObject() {
        try {
            stringer.endObject();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public JsonBuilder array() {
        try {
            stringer.array();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public JsonBuilder endArray() {
        try {
            stringer.endArray();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public JsonBuilder key(String key) {
        try {
            stringer.key(key);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public JsonBuilder value(Object value) {
        try {
            stringer.value(value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public JsonBuilder value(long value) {
        return value((Object) value);
    }

    public JsonBuilder value(double value) {
        // The value is boxed so it goes through the Object overload and its exception wrapping. A
        // NaN or infinite double is rejected by JSONStringer and surfaces here as an
        // IllegalStateException.
        return value((Object) value);
    }

    public JsonBuilder value(boolean value) {
        return value((Object) value);
    }

    public JsonBuilder putStringValue(String key, String value) {
        // Valid only while an object is open. A null value is written as JSON null.
        return key(key).value(value);
    }

    public String getJson() {
        // The text is complete JSON only once every object and array that was opened has been
        // closed.
        return stringer.toString();
    }

    @Override
    public String toString() {
        return getJson();
    }
}
