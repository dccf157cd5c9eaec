package com.baidu.adt.hmi.taxihailingandroid.network.response;

public class PointInAreaResponse extends BaseResponse {
    public AreaCity data;

    public AreaCity getData() {
        return data;
    }

    public static class AreaCity {
        /** The open city whose area holds the point; empty when none does. */
        public String city;

        public String getCity() {
            return city;
        }
    }
}
