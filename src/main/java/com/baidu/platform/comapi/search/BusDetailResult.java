package com.baidu.platform.comapi.search;

import com.baidu.platform.comapi.basestruct.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail of a bus or subway line: one OneLineInfo per direction.
 */
public class BusDetailResult extends ResultBase {
    /** One direction of a line with its stations. */
    public static class OneLineInfo {
        /** The same line in the other direction. */
        public static class PairLine {
            public String uid;
            public String name;
            public int kindType;
            public String startTime;
            public String endTime;
        }

        /** The rectangle the line's path covers. */
        public static class PathGeo {
            public Point mLL;
            public Point mRu;
        }

        /** The next bus coming to a station. */
        public static class NextVehicle {
            public int has_next_vehicle;
            public int remain_stops;
        }

        /** Real-time state of a station. */
        public static class RealTimeInfo {
            public NextVehicle nextVehicle = new NextVehicle();
        }

        /** A station of the line. */
        public static class Station {
            /** A subway line that can be changed to at the station. */
            public static class SubwayInfo {
                public String name;
                public String backgroundColor;
            }

            public String uid;
            public String name;
            public Point pt;
            public RealTimeInfo realTimeInfo;
            public ArrayList<SubwayInfo> subwaysInfo = new ArrayList<SubwayInfo>();

            public boolean hasValidRealTimeInfo() {
                return realTimeInfo != null && realTimeInfo.nextVehicle != null
                        && realTimeInfo.nextVehicle.has_next_vehicle != 0;
            }
        }

        /** A user's report about the line. */
        public static class UgcInfo {
            public int type;
            public String user;
        }

        /** A period of service. */
        public static class WorkTime {
            public String start;
            public String end;
        }

        public String uid;
        public String name;
        public int kindtype;
        public String starttime;
        public String endtime;
        public int nearestStationIdx = -1;
        public int rtbusUpdateTime;
        public int rtbusNu;
        public int maxprice;
        public boolean ismonticket;
        public List<String> workingTimeDesc = new ArrayList<String>();
        public PathGeo pathGeo;
        private PairLine pairLine;
        private int isDisplay;
        private final ArrayList<Station> stations = new ArrayList<Station>();
        private final ArrayList<WorkTime> workTimes = new ArrayList<WorkTime>();
        private final ArrayList<UgcInfo> ugcInfos = new ArrayList<UgcInfo>();

        public PairLine getPairLine() {
            return pairLine;
        }

        public void setPairLine(PairLine pairLine) {
            this.pairLine = pairLine;
        }

        public int getIsDisplay() {
            return isDisplay;
        }

        public void setIsDisplay(int isDisplay) {
            this.isDisplay = isDisplay;
        }

        public ArrayList<Station> getStations() {
            return stations;
        }

        public Station getStations(int index) {
            return stations.get(index);
        }

        public ArrayList<WorkTime> getWorkTimes() {
            return workTimes;
        }

        public List<UgcInfo> getUgcInfoList() {
            return ugcInfos;
        }
    }

    public int rtinfoSY;
    private final ArrayList<OneLineInfo> details = new ArrayList<OneLineInfo>();

    public ArrayList<OneLineInfo> getDetails() {
        return details;
    }

    public OneLineInfo getDetails(int index) {
        return details.get(index);
    }
}
