package com.baidu.mapframework.commonlib.jsonparser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 解析器的基类：子类把一个 JSON 对象解析成 BaseObject
 */
public abstract class BaseParser {
    public abstract BaseObject parse(JSONObject jsonObj) throws JSONException;

    /** 先把文本解析成 JSON 对象再交给 parse(JSONObject)；空文本得到 null */
    public BaseObject parse(String json) throws JSONException {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        return parse(new JSONObject(json));
    }
}
