package com.baidu.baidumaps.nearby.adapter;

import android.content.Context;

import com.baidu.baidumaps.common.hotwords.HotWord;
import com.baidu.baidumaps.common.hotwords.HotWordsManager;
import com.baidu.baidumaps.common.hotwords.HotWordsResult;

/**
 * Tells whether a search word is one of the nearby hot words the server sent for the city.
 */
public final class HotWordChecker {
    private HotWordChecker() {
    }

    public static boolean isHotWord(Context context, String word) {
        return find(word) != null;
    }

    /** The hot word with this text, or null. */
    static HotWord find(String word) {
        if (word == null) {
            return null;
        }
        HotWordsResult result = HotWordsManager.getInstance().getHotWords();
        if (result == null) {
            return null;
        }
        for (HotWord hotWord : result.getWords()) {
            if (word.equals(hotWord.getText())) {
                return hotWord;
            }
        }
        return null;
    }
}
