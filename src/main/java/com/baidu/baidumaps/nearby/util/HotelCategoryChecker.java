package com.baidu.baidumaps.nearby.util;

import com.baidu.baidumaps.common.hotwords.HotWord;
import com.baidu.baidumaps.common.hotwords.HotWordsManager;
import com.baidu.baidumaps.common.hotwords.HotWordsResult;

/**
 * Whether a nearby category has a promotion now: the server marks such a category hot in the
 * city's hot words.
 */
public final class HotelCategoryChecker {
    private HotelCategoryChecker() {
    }

    public static boolean hasPromotion(String category) {
        HotWordsResult result = HotWordsManager.getInstance().getHotWords();
        if (category == null || result == null) {
            return false;
        }
        for (HotWord word : result.getWords()) {
            if (category.equals(word.getText())) {
                return word.isHot();
            }
        }
        return false;
    }
}
