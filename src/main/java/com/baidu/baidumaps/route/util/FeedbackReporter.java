package com.baidu.baidumaps.route.util;

/**
 * The choices of the "report an error" form of a bus plan: the city (name and code), then the
 * lines and the stations of the plan that may be wrong.
 */
public class FeedbackReporter {
    private static final FeedbackReporter INSTANCE = new FeedbackReporter();

    public static FeedbackReporter getInstance() {
        return INSTANCE;
    }

    private FeedbackReporter() {
    }

    /** head (city name, then the "none" choice), the city code, the lines, the stations, in that order. */
    public String[] buildFeedbackInfo(String[] head, int cityCode, String[] busLines, String[] busStations) {
        int headCount = head != null ? head.length : 0;
        String[] info = new String[headCount + 1 + busLines.length + busStations.length];
        int i = 0;
        for (int k = 0; k < headCount; k++) {
            info[i++] = head[k];
        }
        info[i++] = String.valueOf(cityCode);
        for (String line : busLines) {
            info[i++] = line;
        }
        for (String station : busStations) {
            info[i++] = station;
        }
        return info;
    }
}
