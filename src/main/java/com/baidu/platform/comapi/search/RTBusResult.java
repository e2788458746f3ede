package com.baidu.platform.comapi.search;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the buses are now: per station, the line and the next bus.
 */
public class RTBusResult extends ResultBase {
    /** A station asked about. */
    public static class Station {
        /** The line at the station. */
        public static class Line {
            public String uid;
            public String name;
        }

        /** The next bus coming. */
        public static class NextBusInfo {
            public int remain_stops;
        }

        public String uid;
        public Line line = new Line();
        public NextBusInfo nextBusInfo = new NextBusInfo();
    }

    public static class Content {
        public List<Station> stations = new ArrayList<Station>();
    }

    public static class Result {
        public int error;
    }

    public Content content;
    public Result result;
}
