/*
 * Parses a station list nested one level down, so the JSON shape is data.stations. Either level
 * may be null when absent from the reply.
 */
package com.baidu.adt.hmi.taxihailingandroid.network.response;

import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.model.StationInfo;

import java.util.ArrayList;

public class StationInfoResponse extends BaseResponse {
    public StationData data;

    public StationData getData() {
        return data;
    }

    public static class StationData {
        public ArrayList<StationInfo> stations;

        public ArrayList<StationInfo> getStations() {
            return stations;
        }
    }
}
