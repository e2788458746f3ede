/*
 * execBean(Class) turns the subclass's NameValuePair list into an ordered map and sends it with
 * bean id, url and method through WalletServer on the calling thread. It then reads ret and msg
 * from the JSON answer. On success, fromJson and convert map the content onto the response class,
 * recursing through nested objects, arrays and lists. Each outcome reaches the callback through
 * one Runnable on the main looper.
 */
package com.baidu.wallet.core.beans;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.wallet.core.net.WalletServer;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the wallet server. Subclasses give the bean id, url, method, encoding and
 * parameters; execBean(Class) sends it and hands the parsed answer to the response callback on
 * the main thread. Answers are JSON: {"ret": 0, "msg": "...", "content": {...}}; ret 0 is success.
 */
public abstract class BaseBean {
    public static final int ERROR_NETWORK = -2;
    public static final int ERROR_PARSE = -3;

    protected Context mContext;
    protected IBeanResponseCallback mRspCallback;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public BaseBean(Context context) {
        mContext = context;
    }

    public abstract void execBean();

    public abstract List generateRequestParam();

    public abstract int getBeanId();

    public abstract String getUrl();

    public String getEncode() {
        return "utf-8";
    }

    /** 0 = GET, 1 = POST. */
    public int getHttpMethod() {
        return 1;
    }

    public void setResponseCallback(IBeanResponseCallback callback) {
        mRspCallback = callback;
    }

    protected void execBean(final Class<?> responseClass) {
        final int beanId = getBeanId();
        Map<String, String> params = new LinkedHashMap<String, String>();
        // Each item must be a NameValuePair; any other throws ClassCastException to the caller
        // before the request, and no callback follows. A repeated name keeps its first position
        // but takes the last value.
        List list = generateRequestParam();
        if (list != null) {
            for (Object o : list) {
                NameValuePair pair = (NameValuePair) o;
                params.put(pair.getName(), pair.getValue());
            }
        }
        int ret;
        String msg;
        Object parsed = null;
        try {
            JSONObject answer = new JSONObject(WalletServer.getInstance().request(mContext, beanId,
                    getUrl(), getHttpMethod(), params));
            // An answer without ret counts as a parse failure (-3), not success.
            ret = answer.optInt("ret", ERROR_PARSE);
            msg = answer.optString("msg", "");
            if (ret == 0 && responseClass != null) {
                Object content = answer.opt("content");
                // Content that is not an object, such as an array, a string, or null when absent,
                // passes through as is; a null responseClass gives a null result.
                parsed = content instanceof JSONObject ? fromJson((JSONObject) content, responseClass)
                        : content;
            }
        } catch (java.io.IOException e) {
            // Network errors give -2 with the exception message; malformed JSON or any mapping
            // error gives -3 with the exception text.
            ret = ERROR_NETWORK;
            msg = e.getMessage();
        } catch (Exception e) {
            ret = ERROR_PARSE;
            msg = e.toString();
        }
        final int code = ret;
        final String message = msg;
        final Object result = parsed;
        MAIN.post(new Runnable() {
            public void run() {
                // The callback is read when this runs, so one set or cleared after execBean
                // decides; with none the outcome is dropped.
                IBeanResponseCallback callback = mRspCallback;
                if (callback == null) {
                    return;
                }
                if (code == 0) {
                    callback.onBeanExecSuccess(beanId, result, message);
                } else {
                    callback.onBeanExecFailure(beanId, code, message);
                }
            }
        });
    }

    /** As execBean(Class); the error content of a failed answer has no fields the pages read. */
    protected void execBean(Class<?> responseClass, Class<?> errorContentClass) {
        execBean(responseClass);
    }

    /** Fills the public fields of a new responseClass from the JSON object of the same names. */
    public static <T> T fromJson(JSONObject json, Class<T> cls) throws Exception {
        java.lang.reflect.Constructor<T> ctor = cls.getDeclaredConstructor();
        ctor.setAccessible(true);
        T obj = ctor.newInstance();
        // Sets every non-static field of any access, in the class and its superclasses up to
        // Object, whose name is a key; fields with no key keep defaults.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || !json.has(f.getName())) {
                    continue;
                }
                f.setAccessible(true);
                f.set(obj, convert(json.get(f.getName()), f.getType(), f.getGenericType()));
            }
        }
        return obj;
    }

    private static Object convert(Object v, Class<?> type, Type generic) throws Exception {
        // JSON null on a primitive field makes Field.set throw, which ends as a parse error.
        if (v == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            return String.valueOf(v);
        }
        if (type == int.class || type == Integer.class) {
            // Numbers are truncated (3.9 gives 3) and strings parsed ("12" gives 12); a
            // non-numeric string throws.
            return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(String.valueOf(v));
        }
        if (type == long.class || type == Long.class) {
            return v instanceof Number ? ((Number) v).longValue() : Long.parseLong(String.valueOf(v));
        }
        if (type == float.class || type == Float.class) {
            return Float.parseFloat(String.valueOf(v));
        }
        if (type == double.class || type == Double.class) {
            return Double.parseDouble(String.valueOf(v));
        }
        if (type == boolean.class || type == Boolean.class) {
            // Only a JSON true or the text "true" in any case gives true; "1" gives false.
            return v instanceof Boolean ? v : Boolean.parseBoolean(String.valueOf(v));
        }
        // Elements convert to the component type, so objects in bond_card_list become BondCard
        // instances through fromJson.
        if (type.isArray() && v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            Object arr = java.lang.reflect.Array.newInstance(type.getComponentType(), a.length());
            for (int i = 0; i < a.length(); i++) {
                java.lang.reflect.Array.set(arr, i, convert(a.get(i), type.getComponentType(),
                        type.getComponentType()));
            }
            return arr;
        }
        if (List.class.isAssignableFrom(type) && v instanceof JSONArray) {
            Class<?> item = Object.class;
            // The item type comes from the field's generic parameter when it is a plain class;
            // otherwise raw JSON elements are kept.
            if (generic instanceof ParameterizedType) {
                Type t = ((ParameterizedType) generic).getActualTypeArguments()[0];
                if (t instanceof Class) {
                    item = (Class<?>) t;
                }
            }
            JSONArray a = (JSONArray) v;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < a.length(); i++) {
                list.add(item == Object.class ? a.get(i) : convert(a.get(i), item, item));
            }
            return list;
        }
        if (v instanceof JSONObject && !type.isPrimitive()) {
            return fromJson((JSONObject) v, type);
        }
        // Any other value is returned unchanged and fails at Field.set if the types do not fit.
        return v;
    }
}
