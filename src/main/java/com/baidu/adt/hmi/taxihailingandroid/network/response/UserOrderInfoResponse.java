/*
 * Carries the user's orders under data.order_info. Each entry is parsed into the same
 * OrderStatusData used by the order detail reply, so list entries and single orders share one
 * shape.
 */
package com.baidu.adt.hmi.taxihailingandroid.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserOrderInfoResponse extends BaseResponse {
    public OrderListData data;

    public OrderListData getData() {
        return data;
    }

    public static class OrderListData {
        @SerializedName("order_info")
        public ArrayList<OrderDetailResponse.OrderStatusData> orderInfoList;

        public ArrayList<OrderDetailResponse.OrderStatusData> getOrderInfoList() {
            return orderInfoList;
        }
    }
}
