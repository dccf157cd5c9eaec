/*
 * Describes one order: its number, status code and text, rating, booking time and addresses, car
 * plate, passenger count and both stations. UserOrderInfoResponse reuses OrderStatusData as the
 * element of its order list. Every value except the stations is parsed as a string, including
 * passenger_num and evaluate_score.
 */
package com.baidu.adt.hmi.taxihailingandroid.network.response;

import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.model.StationInfo;

import com.google.gson.annotations.SerializedName;

public class OrderDetailResponse extends BaseResponse {
    public OrderStatusData data;

    public OrderStatusData getData() {
        return data;
    }

    public static class OrderStatusData {
        /**
         * Each SerializedName maps a snake_case JSON key onto a camelCase field. Only status
         * matches its key directly.
         */
        @SerializedName("order_no")
        public String orderNo;
        @SerializedName("status_code")
        public String statusCode;
        public String status;
        @SerializedName("evaluate_score")
        public String evaluateScore;
        @SerializedName("booking_time")
        public String bookingTime;
        @SerializedName("booking_start_addr")
        public String bookingStartAddr;
        @SerializedName("booking_end_addr")
        public String bookingEndAddr;
        @SerializedName("car_plate")
        public String carPlate;
        @SerializedName("passenger_num")
        public String passengerNum;
        /**
         * The stations are parsed as nested StationInfo objects and stay null when the keys are
         * absent.
         */
        @SerializedName("start_station")
        public StationInfo startStation;
        @SerializedName("end_station")
        public StationInfo endStation;

        public String getOrderNo() {
            return orderNo;
        }

        public String getStatusCode() {
            return statusCode;
        }

        /**
         * Status code, status text and score have setters, so a held copy can be updated in place.
         * The other fields expose only getters.
         */
        public void setStatusCode(String statusCode) {
            this.statusCode = statusCode;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getEvaluateScore() {
            return evaluateScore;
        }

        public void setEvaluateScore(String evaluateScore) {
            this.evaluateScore = evaluateScore;
        }

        public String getBookingTime() {
            return bookingTime;
        }

        public String getBookingStartAddr() {
            return bookingStartAddr;
        }

        public String getBookingEndAddr() {
            return bookingEndAddr;
        }

        public String getCarPlate() {
            return carPlate;
        }

        public String getPassengerNum() {
            return passengerNum;
        }

        public StationInfo getStartStation() {
            return startStation;
        }

        public StationInfo getEndStation() {
            return endStation;
        }
    }
}
