package com.baidu.baidumaps.push;

import org.json.JSONObject;

/**
 * A nearby-offer push: {"aps": {"alert": title, "sound": "default"}, "ext": {"t": type, "d": {"s":
 * text, "wd": keyword, "x": x, "y": y, "r": radius, "pt": point string}}}. The keys of "d" are the
 * ones the tapped notification hands back.
 */
public class PushMessage {
    public String title;
    public String sound;
    public String content;
    public String keyword;
    public int x;
    public int y;
    public int radius;
    public String pt;

    /**
     * Returns null when the text is not such a push or has no title.
     */
    public static PushMessage parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject aps = obj.getJSONObject("aps");
            PushMessage message = new PushMessage();
            message.title = aps.optString("alert", null);
            if (message.title == null || message.title.length() == 0) {
                return null;
            }
            message.sound = aps.optString("sound", null);
            JSONObject ext = obj.optJSONObject("ext");
            JSONObject d = ext == null ? null : ext.optJSONObject("d");
            if (d != null) {
                message.content = d.optString("s", null);
                message.keyword = d.optString("wd", null);
                message.x = d.optInt("x", 0);
                message.y = d.optInt("y", 0);
                message.radius = d.optInt("r", 0);
                message.pt = d.optString("pt", null);
            }
            return message;
        } catch (Exception e) {
            return null;
        }
    }
}
