/*
 * Carries the car's latest position and heading. Gson leaves primitive fields at 0 when they are
 * absent, so a missing location reads as 0,0 with a heading of 0.
 */
package com.baidu.adt.hmi.taxihailingandroid.network.response;

public class CarLocationInfoResponse extends BaseResponse {
    public CarLocation data;

    public CarLocation getData() {
        return data;
    }

    public static class CarLocation {
        public double lat;
        public double lng;
        /** Heading in degrees. */
        public float angle;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public float getAngle() {
            return angle;
        }
    }
}
