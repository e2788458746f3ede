package com.baidu.wnplatform.routeguider;

/** Values in the guidance info bundles of walk/bike navigation ("updatetype"). */
public class RouteGuideConstants {
    public static class UpdateType {
        /** The next turn changed: "nRemainDist", "resid", "roadname" (the road after it). */
        public static final int TURN_INFO = 1;
        /** What is left of the route: "totaldist", "totaltime". */
        public static final int TOTAL_INFO = 2;
    }
}
