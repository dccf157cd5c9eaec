/*
 * Carries an order number, read from the order_no key inside data. It is null if either level is
 * missing from the reply.
 */
package com.baidu.adt.hmi.taxihailingandroid.network.response;

import com.google.gson.annotations.SerializedName;

public class TaxiOrderInfoResponse extends BaseResponse {
    public OrderData data;

    public OrderData getData() {
        return data;
    }

    public static class OrderData {
        @SerializedName("order_no")
        public String orderNo;

        public String getOrderNo() {
            return orderNo;
        }
    }
}
