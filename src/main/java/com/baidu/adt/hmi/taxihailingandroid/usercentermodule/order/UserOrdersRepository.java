/*
 * Fetches one page of orders from the network service and posts the result into a LiveData
 * supplied by the caller. The view model therefore owns the data holder, and the repository keeps
 * no state beyond its single instance.
 */
package com.baidu.adt.hmi.taxihailingandroid.usercentermodule.order;

import androidx.lifecycle.MutableLiveData;

import android.annotation.SuppressLint;

import com.baidu.adt.hmi.taxihailingandroid.network.NetManager;
import com.baidu.adt.hmi.taxihailingandroid.network.SchedulerProvider;
import com.baidu.adt.hmi.taxihailingandroid.network.response.OrderDetailResponse;

import java.util.ArrayList;

@SuppressLint("CheckResult")
public class UserOrdersRepository {
    public static volatile UserOrdersRepository instance;

    /**
     * Double-checked locking on the volatile field creates the instance at most once, even across
     * threads.
     */
    public static UserOrdersRepository getInstance() {
        if (instance == null) {
            synchronized (UserOrdersRepository.class) {
                if (instance == null) {
                    instance = new UserOrdersRepository();
                }
            }
        }
        return instance;
    }

    public void getUserOrderList(int page, int size, MutableLiveData<ArrayList<OrderDetailResponse.OrderStatusData>> liveData) {

        NetManager.getService().getOrderList(page, size, "2020-01-01 10:00").compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(data -> {
                    if (data == null) {
                        return;
                    }
                    // A null response returns without posting, so the observer is not called for
                    // it. A failure posts null, which the screen treats as a network error.
                    liveData.postValue(data.getData().getOrderInfoList());
                }, throwable -> {
                    liveData.postValue(null);
                });
    }

}
