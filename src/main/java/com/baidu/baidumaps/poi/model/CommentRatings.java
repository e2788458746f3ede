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
        private final int code;
        private final String title;

        public CommentCategory(int code, String title) {
            this.code = code;
            this.title = title;
        }

        public int getCode() {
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
            return categories("口味", "环境", "服务");
        } else if ("hotel".equals(industry)) {
            return categories("卫生", "设施", "服务");
        } else if ("scope".equals(industry)) {
            return categories("景色", "趣味", "性价比");
        } else if ("cinema".equals(industry)) {
            return categories("效果", "环境", "服务");
        } else if ("life".equals(industry)) {
            return categories("质量", "环境", "服务");
        }
        return null;
    }

    /** The titles, coded 1, 2, 3… in order. */
    private static List<CommentCategory> categories(String... titles) {
        List<CommentCategory> list = new ArrayList<CommentCategory>();
        for (int i = 0; i < titles.length; i++) {
            list.add(new CommentCategory(i + 1, titles[i]));
        }
        return list;
    }

    /** "" for no rating (0) or one out of range. */
    public static String getRatingText(int rating) {
        return rating > 0 && rating < RATING_TEXTS.length ? RATING_TEXTS[rating] : "";
    }

}
