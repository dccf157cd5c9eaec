/*
 * Carries a planned route's length, travel time and points. Only duration and path have getters,
 * so distance is read from the field.
 */
package com.baidu.adt.hmi.taxihailingandroid.network.response;

import java.util.ArrayList;

public class PlanningPathResponse extends BaseResponse {
    public PathData data;

    public PathData getData() {
        return data;
    }

    public static class PathData {
        /** Metres. */
        public double distance;
        /** Seconds. */
        public int duration;
        /** The path's points, each [lat, lng]. */
        public ArrayList<ArrayList<Double>> path;

        /**
         * Duration is in whole seconds, so 90 means a minute and a half.
         */
        public int getDuration() {
            return duration;
        }

        public ArrayList<ArrayList<Double>> getPath() {
            return path;
        }
    }
}
