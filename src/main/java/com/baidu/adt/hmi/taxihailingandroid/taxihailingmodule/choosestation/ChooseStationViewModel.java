/*
 * Holds the choose-station screen's state as three LiveData fields: the station list, the
 * open-city list and the chosen station. Request methods forward to ChooseStationRepository, which
 * posts results into those same fields. The activity observes them. StationAdapter writes
 * chooseStation directly when a station is tapped.
 */
package com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.choosestation;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.model.StationInfo;

import java.util.ArrayList;

/**
 * description 选择站点 ViewModel层
 */

public class ChooseStationViewModel extends ViewModel {

    public ChooseStationRepository repository;
    public MutableLiveData<ArrayList<StationInfo>> stationInfo;
    /**
     * StationAdapter writes this; the activity observes it and finishes with the value.
     */
    public MutableLiveData<StationInfo> chooseStation;
    public MutableLiveData<ArrayList<String>> openCityList;

    /**
     * The repository is injected, presumably by ChooseStationViewModelFactory, which the activity
     * passes to ViewModelProvider.
     */
    public ChooseStationViewModel(ChooseStationRepository repository) {
        this.repository = repository;
        stationInfo = new MutableLiveData<>();
        chooseStation = new MutableLiveData<>();
        openCityList = new MutableLiveData<>();
    }

    /**
     * 请求获取站点数据 - 起点
     * @param city          城市
     * @param mLatitude     当前纬度
     * @param mLongitude    当前经度
     */
    public void reqStartInfo(String city, String mLatitude, String mLongitude) {
        // An empty start-station id marks this as a start-station lookup.
        repository.getStation(city, mLatitude, mLongitude, "", stationInfo);
    }

    /**
     * 请求获取站点数据 - 终点
     * @param city             城市
     * @param stationInfo      起点站位置
     */
    public void reqEndInfo(String city, StationInfo stationInfo) {
        // The parameter shadows the field, so the result goes to this.stationInfo. The start
        // station's coordinates and id drive the end-station lookup, and a null station throws.
        repository.getStation(city, stationInfo.getBdLat(), stationInfo.getBdLng(), stationInfo.getId(), this.stationInfo);
    }

    public MutableLiveData<ArrayList<String>> getOpenCityList() {
        return openCityList;
    }

    public MutableLiveData<ArrayList<StationInfo>> getStationInfo() {
        return stationInfo;
    }

    /**
     * 获取可运营城市列表
     */
    public void reqOpenCityList() {
        // The result, or null on failure, lands in openCityList.
        repository.getOperateCityList(openCityList);
    }

}
