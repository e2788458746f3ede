/*
 * Collects what one server request needs and serializes it to a JSON description in toString. It
 * holds the domain, URI and query parameters, monitoring action, response format, HTTP method and
 * flags. An instance is built either from a RequestBuilder, which leaves url empty, or from a URL
 * string, whose query part toString moves into the URI parameters. Most setters return this for
 * chaining; the boolean flag and geoName setters return void. Both parameter maps keep insertion
 * order, so the JSON lists keys in the order they were added.
 */
package com.baidu.platform.comapi.newsearch;

import android.text.TextUtils;

import com.baidu.platform.comapi.DebugPrefs;
import com.baidu.platform.comapi.newsearch.params.RequestBuilder;
import com.baidu.platform.comapi.util.JsonBuilder;
import com.baidu.platform.comjni.tools.JNITools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 搜索请求对象.<br>
 * 搜索请求对象主要用于跟服务端请求数据的url封装参数处理工作
 */
public class SearchRequest {
    /**
     * Empty unless the String constructor ran; toString trims the query part away, so after the
     * first call this holds only the text before '?'.
     */
    private String url = "";
    /**
     * Typed as HashMap but created as LinkedHashMap so iteration follows insertion order;
     * re-adding a key keeps its first position and takes the new value.
     */
    private HashMap<String, String> uriParams = new LinkedHashMap<String, String>(32);
    private HashMap<String, String> queryParams = new LinkedHashMap<String, String>(32);
    /**
     * -1 means no action; monitor_param is then written as an empty object.
     */
    private int monitorAction = -1;
    private boolean cache = true;
    private HttpMethod httpMethod = HttpMethod.GET;
    private DataFormat dataFormat = DataFormat.PROTOBUF;
    private int resultType = -1;
    /**
     * The boolean flags are written as the b_ keys of ext_param in toString; all but useMmproxy
     * default to true.
     */
    private boolean hasPhoneInfo = true;
    private boolean hasSign = true;
    private boolean encode = true;
    private boolean useMmproxy = false;
    private boolean offlineSearch = false;
    private String geoName;
    private RequestBuilder params;
    private int requestId;

    /**
     * A request to send: the Searcher builds its text from params and gives it an id.
     */
    public SearchRequest(RequestBuilder params) {
        // url stays the empty string on this path, so toString would write an empty domain unless
        // a URL is supplied another way.
        this.params = params;
    }

    public SearchRequest(String url) {
        // TextUtils.isEmpty rejects both null and the empty string.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url is a empty string!");
        }

        this.url = url;

        // Only dev builds read the debug preference; other builds keep false until setUseMmproxy
        // is called.
        if (DebugPrefs.isDevBuild) {
            useMmproxy = DebugPrefs.getInstance().isUseMmproxy();
        }
    }

    public RequestBuilder getParams() {
        return params;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public SearchRequest addParam(String key, String value) {
        this.uriParams.put(key, value);
        return this;
    }

    public SearchRequest addIntParam(String key, int value) {
        return addParam(key, String.valueOf(value));
    }

    public SearchRequest addDoubleParam(String key, double value) {
        return addParam(key, String.valueOf(value));
    }

    public SearchRequest addObjectParam(String key, Object value) {
        // value.toString() is called directly, so a null value throws NullPointerException;
        // addQueryObjectParam behaves the same way.
        return this.addParam(key, value.toString());
    }

    public String getParam(String key) {
        return this.uriParams.get(key);
    }

    public SearchRequest addQueryParam(String key, String value) {
        this.queryParams.put(key, value);
        return this;
    }

    public SearchRequest addQueryObjectParam(String key, Object value) {
        return addQueryParam(key, value.toString());
    }

    public SearchRequest addQueryParams(Map<String, String> params) {
        // A null map is ignored; entries are copied one at a time, so an existing key takes the
        // incoming value.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                addQueryParam(entry.getKey(), entry.getValue());
            }
        }

        return this;
    }

    public SearchRequest setMonitorAction(int action) {
        this.monitorAction = action;
        return this;
    }

    public SearchRequest setCache(boolean cache) {
        this.cache = cache;
        return this;
    }

    public SearchRequest setDataFormat(DataFormat dataFormat) {
        // Null keeps the current format, PROTOBUF by default; setHttpMethod treats null the same
        // way.
        if (dataFormat != null) {
            this.dataFormat = dataFormat;
        }
        return this;
    }

    public SearchRequest setHttpMethod(HttpMethod httpMethod) {
        if (httpMethod != null) {
            this.httpMethod = httpMethod;
        }
        return this;
    }

    public SearchRequest setResultType(int resultType) {
        this.resultType = resultType;
        return this;
    }

    public void setHasPhoneInfo(boolean hasPhoneInfo) {
        this.hasPhoneInfo = hasPhoneInfo;
    }

    public void setHasSign(boolean hasSign) {
        this.hasSign = hasSign;
    }

    public void setUseMmproxy(boolean useMmproxy) {
        this.useMmproxy = useMmproxy;
    }

    public void setEncode(boolean encode) {
        this.encode = encode;
    }

    public void setOfflineSearch(boolean offlineSearch) {
        this.offlineSearch = offlineSearch;
    }

    public void setGeoName(String geoName) {
        this.geoName = geoName;
    }

    @Override
    public String toString() {
        JsonBuilder json = new JsonBuilder();
        json.object();

        // A url such as x?a=1&b adds a=1 to uriParams, skips b because it lacks '=', and trims url
        // to x. Since this rewrites the object, a second call finds no '?' and leaves the added
        // parameters in place.
        int start = this.url.indexOf('?');
        if (start != -1) {
            String querys = this.url.substring(start + 1);
            String[] params = querys.split("&");
            if (params != null) {
                for (int i = 0, size = params.length; i < size; i++) {
                    int equal = params[i].indexOf('=');
                    if (equal != -1) {
                        // Only the first '=' splits a pair, so k=a=b gives key k and value a=b;
                        // values are stored without decoding.
                        this.addParam(params[i].substring(0, equal),
                                params[i].substring(equal + 1));
                    }
                }
            }

            this.url = this.url.substring(0, start);
        }

        json.key("domain").value(this.url);
        if (offlineSearch) {
            json.key("OFFLINE_SEARCH").value(1);
        }

        // For GET, query params are written into uri_param after the URI params; the object is
        // written only if at least one of the maps contributes entries.
        if (uriParams.size() > 0 || (httpMethod == HttpMethod.GET && queryParams.size() > 0)) {
            json.key("uri_param").object();

            Iterator<Map.Entry<String, String>> iter = uriParams.entrySet().iterator();
            Map.Entry<String, String> entry;
            while (iter.hasNext()) {
                entry = iter.next();
                json.key(entry.getKey()).value(entry.getValue());
            }

            if (httpMethod == HttpMethod.GET && queryParams.size() > 0) {
                iter = queryParams.entrySet().iterator();
                while (iter.hasNext()) {
                    entry = iter.next();
                    json.key(entry.getKey()).value(entry.getValue());
                }
            }

            json.endObject();
        }

        // For POST, query params go to a separate query_param object and never into uri_param.
        if (httpMethod == HttpMethod.POST && queryParams.size() > 0) {
            json.key("query_param").object();

            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                json.key(entry.getKey()).value(entry.getValue());
            }

            json.endObject();
        }

        // monitor_param and ext_param are written on every call, even when monitor_param ends up
        // empty.
        json.key("monitor_param").object();
        if (monitorAction != -1) {
            json.key("action").value(monitorAction);
        }
        json.endObject();

        json.key("ext_param").object();
        json.key("data_format").value(this.dataFormat);
        json.key("b_cache").value(cache);
        json.key("method").value(this.httpMethod);
        if (resultType != -1) {
            json.key("type").value(this.resultType);
        }
        json.key("b_user_param").value(this.hasPhoneInfo);
        json.key("b_sign").value(this.hasSign);
        json.key("b_encode").value(this.encode);
        json.key("b_mmproxy").value(this.useMmproxy);
        // geoname is written only when it has been set to a non-empty string.
        if (!TextUtils.isEmpty(geoName)) {
            json.key("geoname").value(this.geoName);
        }
        json.endObject();

        json.endObject();
        return json.toString();
    }

    /**
     * Http请求方式
     */
    public enum HttpMethod {
        /**
         * GET请求
         */
        GET("get"),

        /**
         * POST请求
         */
        POST("post");

        /**
         * Short lowercase code returned by toString, get or post; DataFormat uses the same scheme
         * with pb, json and unknown.
         */
        private String code;

        HttpMethod(String code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return this.code;
        }
    }

    /**
     * 返回数据格式
     */
    public enum DataFormat {
        /**
         * PROTOBUF
         */
        PROTOBUF("pb"),

        /**
         * JSON
         */
        JSON("json"),

        /**
         * UNKNOWN
         */
        UNKNOWN("unknown");

        private String code;

        DataFormat(String code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return this.code;
        }
    };

    /**
     * Delegates to the native JNITools.UrlEncode; toString does not call it, so parameter values
     * are written exactly as added.
     */
    public static String urlEncode(String in) {
        return JNITools.UrlEncode(in);
    }
}
