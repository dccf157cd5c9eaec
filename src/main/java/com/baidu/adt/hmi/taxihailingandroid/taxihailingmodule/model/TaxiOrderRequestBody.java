package com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.model;

import com.google.gson.annotations.SerializedName;

/**
 * The order as sent to ordercar/submit/: the two stations, the passengers and the verified
 * co-rider when there are two.
 */
public class TaxiOrderRequestBody {
    @SerializedName("start_station_id")
    public String startStationId;
    @SerializedName("end_station_id")
    public String endStationId;
    @SerializedName("passenger_num")
    public int passengerNum;
    @SerializedName("peer_name")
    public String peerName;
    @SerializedName("peer_id_num")
    public String peerIdNum;
    public String city;

    public TaxiOrderRequestBody(StationInfo start, StationInfo end, int passengerNum, String peerName, String peerIdNum, String city) {
        this.startStationId = start.getId();
        this.endStationId = end.getId();
        this.passengerNum = passengerNum;
        this.peerName = peerName;
        this.peerIdNum = peerIdNum;
        this.city = city;
    }
}
