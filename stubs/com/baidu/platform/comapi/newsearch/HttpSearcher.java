// Stand-in for the map engine's native search component: sends each search request over HTTP to
// the search server that SearchServerSetting names and turns the answer into search results. A
// protobuf answer is a 4-byte big-endian length, a RepHead naming each message, then the
// messages; the server gives the result type in the X-Result-Type header and a failure in
// X-Error. Offline requests go to the offline lookup (CityLookup).
package com.baidu.platform.comapi.newsearch;

import android.os.Handler;
import android.os.Looper;

import com.baidu.entity.pb.RepHead;
import com.baidu.offlinesearch.CityLookup;
import com.baidu.platform.comapi.newsearch.result.BytesSearchResult;
import com.baidu.platform.comapi.newsearch.result.CurrentCityResult;
import com.baidu.platform.comapi.newsearch.result.JsonSearchResult;
import com.baidu.platform.comapi.newsearch.result.ListSearchResult;
import com.baidu.platform.comapi.newsearch.result.SearchCountResult;
import com.baidu.platform.comapi.newsearch.result.SearchErrorResult;
import com.baidu.platform.comapi.newsearch.result.SearchResult;
import com.baidu.platform.comapi.newsearch.result.SearchSuccessResult;
import com.google.protobuf.micro.MessageMicro;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

class HttpSearcher implements Searcher {
    /** Error codes the app knows (SearchModel.getErrorInfo). */
    static final int ERROR_NETWORK = 1060;
    static final int ERROR_NOT_CONNECTED = 1061;
    static final int ERROR_BAD_DATA = 600;

    private static final AtomicInteger ONLINE_IDS = new AtomicInteger();
    private static final AtomicInteger OFFLINE_IDS = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "search");
        t.setDaemon(true);
        return t;
    });

    private final List<OnSearchResultListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<Integer> running = ConcurrentHashMap.newKeySet();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile SearchUrlProvider urlProvider = new DefaultSearchUrlProvider();

    @Override
    public void search(SearchRequest request) {
        if (request == null || request.getParams() == null) {
            return;
        }
        final String json = request.getParams().build(urlProvider);
        if (json == null || json.isEmpty()) {
            return;
        }
        final JSONObject req;
        try {
            req = new JSONObject(json);
        } catch (Exception e) {
            return;
        }
        final boolean offline = req.optInt("OFFLINE_SEARCH") == 1;
        final int id = offline ? -OFFLINE_IDS.incrementAndGet() : ONLINE_IDS.incrementAndGet();
        request.setRequestId(id);
        final int type = req.optJSONObject("ext_param") != null
                ? req.optJSONObject("ext_param").optInt("type", -1) : -1;
        running.add(id);
        if (offline) {
            searchOffline(id, type, json);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                deliver(id, fetch(id, type, req));
            }
        });
    }

    private void searchOffline(final int id, final int type, String json) {
        try {
            CityLookup.getInstance().search(json, new CityLookup.Callback() {
                @Override
                public void onSuccess(int reqId, int resultType, List<MessageMicro> msgs) {
                    deliver(id, toResult(id, resultType, msgs));
                }

                @Override
                public void onError(int reqId, int resultType, int errorCode) {
                    deliver(id, new SearchErrorResult(id, resultType, errorCode));
                }
            });
        } catch (Exception e) {
            deliver(id, new SearchErrorResult(id, type, ERROR_BAD_DATA));
        }
    }

    private SearchResult fetch(int id, int type, JSONObject req) {
        String target = SearchServerSetting.resolve(req.optString("domain"));
        if (target == null) {
            return new SearchErrorResult(id, type, ERROR_NOT_CONNECTED);
        }
        JSONObject ext = req.optJSONObject("ext_param");
        String format = ext != null ? ext.optString("data_format", "pb") : "pb";
        boolean post = ext != null && "post".equals(ext.optString("method"));
        HttpURLConnection conn = null;
        try {
            String query = encode(req.optJSONObject("uri_param"));
            URL url = new URL(query.isEmpty() ? target : target + (target.contains("?") ? "&" : "?") + query);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestProperty("X-Data-Format", format);
            conn.setRequestProperty("X-Result-Type", String.valueOf(type));
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                byte[] body = encode(req.optJSONObject("query_param")).getBytes("UTF-8");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            int resultType = parseInt(conn.getHeaderField("X-Result-Type"), type);
            if (code != 200) {
                return new SearchErrorResult(id, resultType, code);
            }
            String error = conn.getHeaderField("X-Error");
            byte[] data;
            try (InputStream in = conn.getInputStream()) {
                data = in.readAllBytes();
            }
            if (error != null) {
                return new SearchErrorResult(id, resultType, parseInt(error, ERROR_BAD_DATA));
            }
            if ("json".equals(format)) {
                String text = new String(data, "UTF-8");
                return resultType == 4 ? new CurrentCityResult(id, resultType, text)
                        : new JsonSearchResult(id, resultType, text);
            }
            if ("pb".equals(format)) {
                return toResult(id, resultType, readMessages(data));
            }
            return new BytesSearchResult(id, resultType, data);
        } catch (IOException e) {
            return new SearchErrorResult(id, type, ERROR_NETWORK);
        } catch (RuntimeException e) {
            return new SearchErrorResult(id, type, ERROR_BAD_DATA);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static SearchResult toResult(int id, int resultType, List<MessageMicro> msgs) {
        if (msgs == null || msgs.isEmpty()) {
            return new SearchCountResult(id, resultType);
        }
        if (msgs.size() == 1) {
            return new SearchSuccessResult(id, resultType, msgs.get(0));
        }
        return new ListSearchResult(id, resultType, msgs);
    }

    /** Reads the framed messages of a protobuf answer; each message head names its class. */
    static List<MessageMicro> readMessages(byte[] data) throws IOException {
        List<MessageMicro> msgs = new ArrayList<>();
        if (data.length < 4) {
            return msgs;
        }
        int headLen = ByteBuffer.wrap(data, 0, 4).getInt();
        if (headLen < 0 || 4 + headLen > data.length) {
            throw new IOException("bad reply head");
        }
        RepHead head = RepHead.parseFrom(data, 4, headLen);
        int base = 4 + headLen;
        for (int i = 0; i < head.getMessageHeadCount(); i++) {
            RepHead.MessageHead mh = head.getMessageHead(i);
            int off = base + mh.getOffset();
            if (off < base || mh.getLength() < 0 || off + mh.getLength() > data.length) {
                throw new IOException("bad message head");
            }
            try {
                Class<?> cls = Class.forName("com.baidu.entity.pb." + mh.getName());
                MessageMicro msg = (MessageMicro) cls.getDeclaredConstructor().newInstance();
                msg.mergeFrom(data, off, mh.getLength());
                msgs.add(msg);
            } catch (ReflectiveOperationException e) {
                throw new IOException("unknown message " + mh.getName(), e);
            }
        }
        return msgs;
    }

    private void deliver(final int id, final SearchResult result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!running.remove(id)) {
                    return; // cancelled
                }
                for (OnSearchResultListener l : listeners) {
                    l.onGetResult(result);
                }
            }
        });
    }

    private static String encode(JSONObject params) throws IOException {
        if (params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(params.optString(key), "UTF-8"));
        }
        return sb.toString();
    }

    private static int parseInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    @Override
    public void cancel(int requestId) {
        running.remove(requestId);
    }

    @Override
    public void addListener(OnSearchResultListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(OnSearchResultListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setUrlProvider(SearchUrlProvider provider) {
        if (provider != null) {
            urlProvider = provider;
        }
    }
}
