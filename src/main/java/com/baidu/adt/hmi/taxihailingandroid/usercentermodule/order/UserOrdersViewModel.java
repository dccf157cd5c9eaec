package com.baidu.adt.hmi.taxihailingandroid.usercentermodule.order;

import a.m.p;
import a.m.u;

import com.baidu.adt.hmi.taxihailingandroid.network.response.OrderDetailResponse;

import java.util.ArrayList;

/**
 * Holds the order list LiveData; each request posts its page of results into userOrderList.
 */
public class UserOrdersViewModel extends u {
    public p<ArrayList<OrderDetailResponse.OrderStatusData>> userOrderList = new p<>();
    public UserOrdersRepository repository;

    public UserOrdersViewModel(UserOrdersRepository repository) {
        this.repository = repository;
    }

    public void getOrderList(int page, int size) {
        // Results arrive later through userOrderList, not as a return value.
        repository.getUserOrderList(page, size, userOrderList);
    }
}
