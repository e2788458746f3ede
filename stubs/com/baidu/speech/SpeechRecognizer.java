/*
 * Stand-in for the speech SDK's recogniser and its parser server ("lbs_parser"; native code and a
 * remote server in the product). hear() is what reaches the microphone (the words said next).
 * While it listens, after LISTEN_MS, or at once when told to stop, it hands the listener its
 * result as the SDK gives it ({"json_res": "{raw_text, parsed_text, results:[{domain, intent,
 * object}]}"}), the words parsed into a navigation command by a small phrase table; silence (no
 * words) ends listening with no result.
 */
package com.baidu.speech;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {
    public interface Listener {
        void onResult(String result);

        void onNoSpeech();
    }

    public static final long LISTEN_MS = 3000;
    private static SpeechRecognizer sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mHeard;
    private Listener mListener;
    private final Runnable mEnd = new Runnable() {
        @Override
        public void run() {
            stopListening();
        }
    };

    public static synchronized SpeechRecognizer getInstance() {
        if (sInstance == null) {
            sInstance = new SpeechRecognizer();
        }
        return sInstance;
    }

    /** The words the microphone hears next. */
    public void hear(String words) {
        mHeard = words;
    }

    public boolean isListening() {
        return mListener != null;
    }

    public void startListening(String configParams, Listener listener) {
        mListener = listener;
        mHandler.removeCallbacks(mEnd);
        mHandler.postDelayed(mEnd, LISTEN_MS);
    }

    /** Ends listening: what was heard is recognised and handed on. */
    public void stopListening() {
        Listener l = mListener;
        String words = mHeard;
        cancel();
        if (l == null) {
            return;
        }
        if (words == null || words.trim().length() == 0) {
            l.onNoSpeech();
        } else {
            l.onResult(recognise(words.trim()));
        }
    }

    public void cancel() {
        mHandler.removeCallbacks(mEnd);
        mListener = null;
        mHeard = null;
    }

    /** The parser's reading of the words: a navigation query, a search nearby, a yes or no. */
    static String recognise(String words) {
        try {
            JSONObject object = new JSONObject();
            String domain = "lbs_navigate";
            String intent;
            if (words.contains("路况")) {
                intent = "get";
                object.put("focus", "road_condition");
            } else if (words.contains("多久") || words.contains("时间")) {
                intent = "get";
                object.put("focus", "rest_time");
            } else if (words.contains("多远") || words.contains("距离")) {
                intent = "get";
                object.put("focus", "rest_distance");
            } else if (words.startsWith("不") || words.contains("取消")) {
                intent = "confirm";
                object.put("confirm_tag", "no");
            } else if (words.startsWith("是") || words.startsWith("好") || words.contains("确定")) {
                intent = "confirm";
                object.put("confirm_tag", "yes");
            } else if (words.contains("附近") || words.startsWith("找")) {
                intent = "search";
                object.put("keywords", words.replaceAll("^(帮我)?(找|搜索?)?(一下)?(附近|最近)?的?", ""));
            } else {
                domain = "other";
                intent = "unknown";
            }
            JSONObject result = new JSONObject().put("domain", domain).put("intent", intent).put("object", object);
            JSONObject json = new JSONObject().put("raw_text", words).put("parsed_text", words)
                    .put("results", new JSONArray().put(result));
            return new JSONObject().put("json_res", json.toString()).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
