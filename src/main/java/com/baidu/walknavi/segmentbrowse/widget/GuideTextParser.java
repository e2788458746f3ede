package com.baidu.walknavi.segmentbrowse.widget;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Reads the guidance sentences of a segment from the engine's bundle: "guide_text" holds one or
 * two sentences, each with '|' where the line is split (dropped from the text).
 */
public class GuideTextParser {
    public static ArrayList<GuideText> parseFromBundle(Bundle data, boolean split) {
        ArrayList<GuideText> list = new ArrayList<GuideText>();
        if (data == null) {
            return list;
        }
        String[] texts = data.getStringArray("guide_text");
        if (texts == null && data.getString("guide_text") != null) {
            texts = new String[] {data.getString("guide_text")};
        }
        if (texts == null) {
            return list;
        }
        for (String t : texts) {
            if (t == null) {
                continue;
            }
            int bar = split ? t.indexOf('|') : -1;
            String plain = bar >= 0 ? t.substring(0, bar) + t.substring(bar + 1) : t;
            list.add(new GuideText(plain.toCharArray(), bar >= 0 ? bar : plain.length()));
        }
        return list;
    }
}
