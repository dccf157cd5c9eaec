/*
 * Fetches open-city and station data over the network and delivers each result by posting it into
 * a MutableLiveData supplied by the caller. A single shared instance is created lazily. Both calls
 * use SchedulerProvider's schedulers. They post the payload on success, and null when the response
 * or its data is null or when the request errors. Callers must therefore read null as failure, and
 * ChooseStationViewModel passes its own LiveData fields in for this.
 */
package com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.choosestation;

import androidx.lifecycle.MutableLiveData;

import android.annotation.SuppressLint;

import com.baidu.adt.hmi.taxihailingandroid.network.NetManager;
import com.baidu.adt.hmi.taxihailingandroid.network.SchedulerProvider;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.model.StationInfo;

import java.util.ArrayList;

/**
 * description 选择站点 Model层
 */

@SuppressLint("CheckResult")
public class ChooseStationRepository {

    /**
     * volatile makes double-checked locking in getInstance publish a fully built instance to other
     * threads.
     */
    public volatile static ChooseStationRepository instance;

    public static ChooseStationRepository getInstance() {
        // The second null check inside the lock stops two threads that both saw null from creating
        // two instances.
        if (instance == null) {
            synchronized (ChooseStationRepository.class) {
                if (instance == null) {
                    instance = new ChooseStationRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 获取可运营城市列表
     */
    public void getOperateCityList(MutableLiveData<ArrayList<String>> data) {
        NetManager.getService().getOpenCity()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(openCityResData -> {
                    // Posts the city list only when both the response and its data are present.
                    if (openCityResData != null && openCityResData.getData() != null) {
                        data.postValue(openCityResData.getData());
                    } else {
                        data.postValue(null);
                    }

                }, throwable -> {
                    data.postValue(null);
                });
    }

    /**
     * 获取站点信息
     *
     * @param city        城市
     * @param type        获取终点时为起点站id，获取起点时为空
     * @param mLatitude   纬度（获取终点时为起点站纬度）
     * @param mLongitude  经度（获取终点时为起点站经度）
     * @param data        站点数据
     */
    public void getStation(String city, String mLatitude, String mLongitude, String type, MutableLiveData<ArrayList<StationInfo>> data) {
        // The channel value from NetManager is sent along with the city, coordinates and
        // start-station id.
        NetManager.getService().getStationInfo(city, mLatitude, mLongitude, type, NetManager.getChannel())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(stationInfoResponse -> {
                    if (stationInfoResponse != null && stationInfoResponse.getData() != null) {
                        // The stations are copied into a new ArrayList, because the LiveData is
                        // typed as ArrayList.
                        data.postValue(new ArrayList<>(stationInfoResponse.getData().getStations()));
                    } else {
                        data.postValue(null);
                    }
                }, throwable -> {
                    // Errors post null, just like an empty response.
                    data.postValue(null);
                });
    }
}
