/*
 * Gson fills data with named service-area polygons. A field missing from the reply leaves data
 * null, so callers must check it before iterating.
 */
package com.baidu.adt.hmi.taxihailingandroid.network.response;

import java.util.ArrayList;

public class AvailableAreaResponse extends BaseResponse {
    public ArrayList<AreaData> data;

    public ArrayList<AreaData> getData() {
        return data;
    }

    public static class AreaData {
        public String name;
        /** The polygon's corners, each [lat, lng]. */
        public ArrayList<ArrayList<Double>> points;

        public ArrayList<ArrayList<Double>> getPoints() {
            return points;
        }
    }
}
