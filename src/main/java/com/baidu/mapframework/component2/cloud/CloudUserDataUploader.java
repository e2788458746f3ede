/*
 * Reports each component's version and enabled status to a cloud service and fetches the data
 * stored there for this device. The two upload paths and the single fetch path all send the device
 * CUID, the fixed key "component" and a JSON value, and each request carries a sign built by
 * signParams from the same fields. Uploads run as fire-and-forget tasks on a cached thread pool,
 * while fetchComUserData blocks its caller. Statuses for a list of components come from the owning
 * ComponentCloudController, and components are keyed in the JSON by the last dot-separated part of
 * their id.
 */
package com.baidu.mapframework.component2.cloud;

import android.text.TextUtils;

import com.baidu.components.uploadpic.util.DigestUtil;
import com.baidu.mapframework.commonlib.utils.ProcessUtil;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NamedThreadFactory;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description
 *    云端用户数据管理核心类
 *    组件信息与云端服务端传输辅助类：上报组件信息至服务端及从服务端拉取组件配置
 **/

public class CloudUserDataUploader {

  public static final int STATUS_ENABLED = 1;
  public static final int STATUS_DISABLED = 0;

  /**
   * Gates all three network methods: while false, uploads do nothing and fetchComUserData returns
   * "".
   */
  private boolean enabled = true;

  private static final String BASE_URL = "http://ulog.service.example/ccapi?c=baseframe";
  private static final String SAVE_URL = "http://ulog.service.example/ccapi?c=baseframe&m=save";
  private static final String GET_URL = "http://ulog.service.example/ccapi?c=baseframe&m=get";

  private static final String COMPONENT_KEY = "component";
  private static final String CUID_KEY = "cuid";
  private static final String VALUE_KEY = "val";
  private static final String SIGN_KEY = "sign";
  private static final String KEY_NAME = "key";

  /**
   * Appended to the concatenated parameter values before hashing in computeSign, so the server
   * must hold the same value to verify a sign.
   */
  private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";

  /**
   * Sent with value "dau" only by reportComStatus, and only when it runs outside the main process;
   * it is not part of the sign.
   */
  private static final String STAT_EXC_KEY = "stat_exc";

  /**
   * May be null; buildComStatusJson then reports every component as enabled instead of asking the
   * cloud config.
   */
  private ComponentCloudController cloud;
  private HttpClient httpClient;
  private Executor executor;

  public CloudUserDataUploader(final ComponentCloudController cloud) {
    this.cloud = cloud;
    final DefaultHttpClient defaultClient = new DefaultHttpClient();
    final HttpParams httpParams = defaultClient.getParams();
    // A thread-safe connection manager is needed because this one client is shared by the pool
    // threads and by callers of fetchComUserData. It reuses the default client's params and scheme
    // registry.
    this.httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(httpParams,
        defaultClient.getConnectionManager().getSchemeRegistry()), httpParams);
    // A cached pool starts a new thread when none is idle, so bursts of uploads are not queued
    // behind each other.
    this.executor = Executors.newCachedThreadPool(new NamedThreadFactory("CloudUserData-pool"));
  }

  /**
   * Sends the statuses of all given models in one signed POST on a pool thread. A null list makes
   * buildComStatusJson throw inside the task, so the task ends and nothing is sent.
   */
  public void uploadComUserData(final List<ComInfo> models) {
    if (enabled) {
      LogUtil2.log("saveComUserData");

      final Runnable command = new Runnable() {

        @Override
        public void run() {
          // Any failure, including network errors and a null entity, ends the task with no retry
          // and no log.
          try {
            final List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair(CUID_KEY, SysOSAPIv2.getInstance().getCuid()));
            params.add(new BasicNameValuePair(KEY_NAME, COMPONENT_KEY));
            params.add(new BasicNameValuePair(VALUE_KEY, buildComStatusJson(models)));
            // buildComSign builds the val JSON again on its own call, then signs cuid, key and val
            // together.
            params.add(new BasicNameValuePair(SIGN_KEY, buildComSign(models)));

            final HttpPost httpPost = new HttpPost(SAVE_URL);
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

            LogUtil2.log("saveComUserData post");
            final HttpResponse response = httpClient.execute(httpPost);
            if (response != null) {
              final InputStream input = response.getEntity().getContent();
              final InputStreamReader reader = new InputStreamReader(input);

              final BufferedReader bufReader = new BufferedReader(reader);
              final StringBuilder buf = new StringBuilder();
              String line = null;
              try {
                // Lines are joined without separators, so newlines in the body are dropped from
                // the logged text.
                while ((line = bufReader.readLine()) != null) {
                  buf.append(line);
                }
              } finally {
                // Closing the reader also closes the entity stream, which lets the connection
                // manager reuse the connection.
                bufReader.close();
              }
              final String raw = buf.toString();
              LogUtil2.log("HttpResponse content");
              LogUtil2.log(raw);
            }
          } catch (final Throwable t) {
          }
        }
      };

      executor.execute(command);
    }
  }

  /**
   * Signs the same three fields that uploadComUserData posts; the sign field itself is never part
   * of the digest.
   */
  private String buildComSign(final List<ComInfo> models) {
    final HashMap<String, String> params = new HashMap<String, String>();
    params.put(CUID_KEY, SysOSAPIv2.getInstance().getCuid());
    params.put(KEY_NAME, COMPONENT_KEY);
    params.put(VALUE_KEY, buildComStatusJson(models));
    return signParams(params);
  }

  private String buildSignedComStatus(final ComInfo model, final int status) {
    final HashMap<String, String> params = new HashMap<String, String>();
    params.put(CUID_KEY, SysOSAPIv2.getInstance().getCuid());
    params.put(KEY_NAME, COMPONENT_KEY);
    params.put(VALUE_KEY, buildSingleComStatusJson(model, status));
    return signParams(params);
  }

  private String buildSignedVersionStatus(final String version, final String id, final int status) {
    final HashMap<String, String> params = new HashMap<String, String>();
    params.put(CUID_KEY, SysOSAPIv2.getInstance().getCuid());
    params.put(KEY_NAME, COMPONENT_KEY);
    params.put(VALUE_KEY, buildVersionStatusJson(version, id, status));
    return signParams(params);
  }

  /**
   * The sign is computed while the map holds only the raw cuid, so the server checks a digest of
   * the unencoded cuid plus the secret. Only after that is cuid swapped for its URL-encoded form
   * for the query string.
   */
  private String buildGetRequestUrl() {
    final HashMap<String, String> params = new HashMap<String, String>();
    params.put(CUID_KEY, SysOSAPIv2.getInstance().getCuid());
    params.put(SIGN_KEY, signParams(params));

    try {
      // If UTF-8 were unsupported, the raw cuid stays in the map and the request still goes out.
      params.put(CUID_KEY, URLEncoder.encode(SysOSAPIv2.getInstance().getCuid(), "UTF-8"));
    } catch (final UnsupportedEncodingException e) {
      LogUtil2.logException(CloudUserDataUploader.class.getSimpleName(), "exception", e);
    }
    return buildGetUrl(params);
  }

  /**
   * Appends each entry as "&key=value" after GET_URL. HashMap order is unspecified, so cuid and
   * sign may appear in either order, and values are added without further encoding.
   */
  private String buildGetUrl(final HashMap<String, String> map) {
    if (map == null) {
      return "";
    }

    final StringBuilder builder = new StringBuilder(GET_URL);

    final Iterator<?> it = map.entrySet().iterator();
    while (it.hasNext()) {
      @SuppressWarnings("unchecked")
      final Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
      builder.append("&").append(entry.getKey() + "=" + entry.getValue());
    }
    return builder.toString();
  }

  /**
   * Runs on the caller's thread and returns the response body as one string, or "" when disabled,
   * on any exception, or when no response is returned.
   */
  public String fetchComUserData() {
    if (!enabled) {
      return "";
    }

    try {
      final HttpPost httpPost = new HttpPost(buildGetRequestUrl());

      final HttpResponse response = httpClient.execute(httpPost);
      if (response != null) {
        final InputStream input = response.getEntity().getContent();
        final InputStreamReader reader = new InputStreamReader(input);

        final BufferedReader bufReader = new BufferedReader(reader);
        final StringBuilder buf = new StringBuilder();
        String line = null;
        try {
          while ((line = bufReader.readLine()) != null) {
            buf.append(line);
          }
        } finally {
          bufReader.close();
        }
        final String raw = buf.toString();
        LogUtil2.log(raw);
        return raw;
      }
    } catch (final Exception t) {
      return "";
    }
    return "";
  }

  /**
   * Posts one component's version and status on a pool thread. The response body is not read, only
   * consumed.
   */
  public void reportComStatus(final String version, final String id, final int status) {
    if (enabled) {
      final Runnable command = new Runnable() {
        @Override
        public void run() {
          try {
            final List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair(CUID_KEY, SysOSAPIv2.getInstance().getCuid()));
            params.add(new BasicNameValuePair(KEY_NAME, COMPONENT_KEY));
            params.add(new BasicNameValuePair(VALUE_KEY, buildVersionStatusJson(version, id, status)));
            params.add(new BasicNameValuePair(SIGN_KEY, buildSignedVersionStatus(version, id, status)));

            // Tags requests made from non-main processes so the server can tell them apart; the
            // tag is added after the sign and does not change it.
            if (! ProcessUtil.isMainProcess(MapSdk.getAppContext())) {
              params.add(new BasicNameValuePair(STAT_EXC_KEY, "dau"));
            }
            final HttpPost httpPost = new HttpPost(SAVE_URL);
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            final HttpResponse statusResponse = httpClient.execute(httpPost);
            if (statusResponse != null && statusResponse.getEntity() != null) {
              // Consuming the entity releases the connection back to the thread-safe manager;
              // leaving it unread would hold that connection.
              statusResponse.getEntity().consumeContent();
            }
          } catch (final Throwable t) {
          }
        }
      };

      executor.execute(command);
    }
  }

  /**
   * A null map gives an empty sign instead of reaching computeSign.
   */
  private String signParams(final HashMap<String, String> params) {
    return params == null ? "" : computeSign(params);
  }

  /**
   * Sorts the keys, joins their values in that order and digests the result with the secret
   * appended. For example, keys cuid, key and val sort to that same order, giving cuid value +
   * "component" + val JSON + secret; key names are not included.
   */
  private String computeSign(final HashMap<String, String> params) {
    @SuppressWarnings("rawtypes")
    final Iterator it = params.keySet().iterator();
    final ArrayList<String> al = new ArrayList<String>();

    while (it.hasNext()) {
      al.add((String) it.next());
    }
    // 按key字方式排序
    Collections.sort(al);
    final StringBuffer sb = new StringBuffer();
    for (final String key : al) {
      final String item = params.get(key);
      sb.append(item);
    }

    // 添加密钥签名
    return DigestUtil.digest(sb.toString() + SIGN_SECRET);
  }

  private String buildComStatusJson(final List<ComInfo> models) {
    final JSONObject jsonObject = new JSONObject();

    for (final ComInfo model : models) {
      final JSONObject obj = new JSONObject();
      try {
        obj.put("ver", model.version);
        // The default is replaced in every branch below; with no controller, every component
        // counts as enabled.
        int status = STATUS_DISABLED;
        if (cloud != null) {
          // Passes false as the default, so a component absent from the cloud config, or a lookup
          // that fails, is reported with status 0.
          if (cloud.isComponentEnabled(model.id, false)){
            status = STATUS_ENABLED;
          } else {
            status = STATUS_DISABLED;
          }
        } else {
          status = STATUS_ENABLED;
        }
        obj.put("status", status);
        // Two ids with the same last segment, such as "a.map" and "b.map", share the key "map",
        // and the later model overwrites the earlier one.
        jsonObject.putOpt(toShortComId(model.id), obj);
      } catch (final JSONException e) {
      }
    }
    return jsonObject.toString();
  }

  private String buildSingleComStatusJson(final ComInfo model, final int status) {
    final JSONObject jsonObject = new JSONObject();
    final JSONObject obj = new JSONObject();
    try {
      obj.put("ver", model.version);
      obj.put("status", status);
      jsonObject.putOpt(toShortComId(model.id), obj);
    } catch (final JSONException e) {
    }
    return jsonObject.toString();
  }

  /**
   * For version "1.2", id "com.x.route" and status 1, this yields
   * {"route":{"ver":"1.2","status":1}}.
   */
  private String buildVersionStatusJson(final String version, final String id, final int status) {
    final JSONObject jsonObject = new JSONObject();
    final JSONObject obj = new JSONObject();
    try {
      obj.put("ver", version);
      obj.put("status", status);
      jsonObject.putOpt(toShortComId(id), obj);
    } catch (final JSONException e) {
    }
    return jsonObject.toString();
  }

  // last dot-separated part of the component id
  private String toShortComId(final String comId) {
    // Null or empty ids give "". An id without dots is returned whole, and an id made only of dots
    // such as "..." splits to an empty array and also gives "".
    String shortId = "";
    if (TextUtils.isEmpty(comId)) {
      return shortId;
    }

    final String[] ids = comId.split("\\.");
    if (ids.length >0) {
      shortId = ids[ids.length - 1];
    }
    return shortId;
  }
}
