/*
 * Holds the order-list LiveData that the screen observes and passes each page request to the
 * repository, which posts the result into that same LiveData.
 */
package com.baidu.adt.hmi.taxihailingandroid.usercentermodule.order;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.baidu.adt.hmi.taxihailingandroid.network.response.OrderDetailResponse;

import java.util.ArrayList;

public class UserOrdersViewModel extends ViewModel {
    /**
     * Each result replaces the value, so it holds only the latest page, never the whole list.
     */
    public MutableLiveData<ArrayList<OrderDetailResponse.OrderStatusData>> userOrderList = new MutableLiveData<>();
    public UserOrdersRepository repository;

    public UserOrdersViewModel(UserOrdersRepository repository) {
        this.repository = repository;
    }

    public void getOrderList(int page, int size) {
        repository.getUserOrderList(page, size, userOrderList);
    }
}
