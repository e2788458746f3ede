package com.baidu.baidumaps.poi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What a place is rated on, by industry (from the saved cloud config, else the built-in lists),
 * and the words for a 1–5 star rating.
 */
public final class CommentRatings {

    /** One thing a place is rated on. */
    public static class CommentCategory {
        private final String code;
        private final String title;

        public CommentCategory(String code, String title) {
            this.code = code;
            this.title = title;
        }

        public String getCode() {
            return code;
        }

        public String getTitle() {
            return title;
        }
    }

    private static final String[] RATING_TEXTS = {"", "很差", "较差", "一般", "不错", "很好"};

    private CommentRatings() {
    }

    /**
     * The categories of the industry (cater, hotel, life, scope, cinema…); null for an industry
     * with none.
     */
    public static List<CommentCategory> getCategories(String industry) {
        if (industry == null) {
            return null;
        }
        IndustryConfig config = IndustryConfigStore.load();
        List<CommentCategory> list = config == null ? null : config.getCategories(industry);
        return list != null ? list : builtIn(industry);
    }

    private static List<CommentCategory> builtIn(String industry) {
        if ("cater".equals(industry)) {
            return categories("taste", "口味", "environment", "环境", "service", "服务");
        } else if ("hotel".equals(industry)) {
            return categories("hygiene", "卫生", "facility", "设施", "service", "服务");
        } else if ("scope".equals(industry)) {
            return categories("scenery", "景色", "fun", "趣味", "price", "性价比");
        } else if ("cinema".equals(industry)) {
            return categories("effect", "效果", "environment", "环境", "service", "服务");
        } else if ("life".equals(industry)) {
            return categories("quality", "质量", "environment", "环境", "service", "服务");
        }
        return null;
    }

    private static List<CommentCategory> categories(String... codeTitle) {
        List<CommentCategory> list = new ArrayList<CommentCategory>();
        for (int i = 0; i + 1 < codeTitle.length; i += 2) {
            list.add(new CommentCategory(codeTitle[i], codeTitle[i + 1]));
        }
        return list;
    }

    /** "" for no rating (0) or one out of range. */
    public static String getRatingText(int rating) {
        return rating > 0 && rating < RATING_TEXTS.length ? RATING_TEXTS[rating] : "";
    }

}
