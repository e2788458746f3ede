// Stand-in for the offline search engine SDK (com.baidu.offlinesearch): answers the city of a
// point and offline search requests (the request text the params build) from the local data file
// (searchserver.SearchData), with the same computation the search server stand-in uses. Answers
// are handed to the callback on the main thread.
package com.baidu.offlinesearch;

import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.micro.MessageMicro;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import searchserver.LocalSearchServer;
import searchserver.SearchData;

public class CityLookup {
    /** Error code for a request the offline data cannot answer. */
    public static final int ERROR_NO_DATA = 22;

    public interface Callback {
        void onSuccess(int reqId, int resultType, List<MessageMicro> msgs);

        void onError(int reqId, int resultType, int errorCode);
    }

    private static final CityLookup INSTANCE = new CityLookup();

    private final AtomicInteger ids = new AtomicInteger();
    private final Set<Integer> running = ConcurrentHashMap.newKeySet();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static CityLookup getInstance() {
        return INSTANCE;
    }

    /** The code of the city holding the point, or 0 when no known city holds it. */
    public static int getCityId(int x, int y) {
        SearchData.City city = SearchData.get().cityAt(x, y);
        return city != null ? city.code : 0;
    }

    /**
     * Starts an offline search for the request text and returns its id; the callback gets the
     * answer later. Throws for text that is not a request.
     */
    public int search(String json, final Callback callback) throws CityLookupException {
        final JSONObject req;
        try {
            req = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            throw new CityLookupException("not a search request");
        }
        final int id = ids.incrementAndGet();
        JSONObject ext = req.optJSONObject("ext_param");
        final int type = ext != null ? ext.optInt("type", -1) : -1;
        final Map<String, String> params = new HashMap<>();
        JSONObject uri = req.optJSONObject("uri_param");
        if (uri != null) {
            Iterator<String> keys = uri.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                params.put(k, uri.optString(k));
            }
        }
        running.add(id);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!running.remove(id)) {
                    return;
                }
                LocalSearchServer.Answer answer;
                try {
                    answer = LocalSearchServer.answerOffline(params, type);
                } catch (JSONException | RuntimeException e) {
                    answer = null;
                }
                if (answer == null) {
                    callback.onError(id, type, ERROR_NO_DATA);
                } else if (answer.error != null) {
                    callback.onError(id, answer.resultType, answer.error);
                } else {
                    callback.onSuccess(id, answer.resultType, answer.msgs);
                }
            }
        });
        return id;
    }

    public void cancel(int requestId) {
        running.remove(requestId);
    }
}
