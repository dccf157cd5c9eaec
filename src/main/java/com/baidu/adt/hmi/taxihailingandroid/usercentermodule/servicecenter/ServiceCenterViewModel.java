/*
 * Backs the service-center pages. It loads the bundled FAQ and asks the back end, through
 * NetManager's RxJava calls, for the open cities, service hours, service areas and account
 * deletion, posting each outcome to its own LiveData. reqAvailableTime has the most steps: without
 * a city it reads the device location, asks the back end which city that point lies in, then
 * checks whether that city is open and requests its hours. cityList is shared state:
 * isCurrentCityOpen reuses it once it is filled, and setCitys lets a caller supply it.
 */
package com.baidu.adt.hmi.taxihailingandroid.usercentermodule.servicecenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.baidu.adt.hmi.taxihailingandroid.TaxiApplication;
import com.baidu.adt.hmi.taxihailingandroid.log.HLog;
import com.baidu.adt.hmi.taxihailingandroid.network.NetManager;
import com.baidu.adt.hmi.taxihailingandroid.network.SchedulerProvider;
import com.baidu.adt.hmi.taxihailingandroid.network.response.AvailableAreaResponse;
import com.baidu.adt.hmi.taxihailingandroid.network.response.AvailableTimeResponse;
import com.baidu.adt.hmi.taxihailingandroid.network.response.BaseResponse;
import com.baidu.adt.hmi.taxihailingandroid.utils.CollectionUtils;
import com.baidu.adt.hmi.taxihailingandroid.utils.NetUtils;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

/**
 * Lets the subscribe calls below discard the Disposable they return.
 */
@SuppressLint("CheckResult")
public class ServiceCenterViewModel extends ViewModel {
    public static final String FAQ_ASSET = "faq.json";

    public MutableLiveData<FAQModel> faqLiveData = new MutableLiveData<>();
    public MutableLiveData<ArrayList<String>> cityList = new MutableLiveData<>();
    public MutableLiveData<ArrayList<AvailableTimeResponse.Period>> availableTime = new MutableLiveData<>();
    public MutableLiveData<String> city = new MutableLiveData<>();
    /**
     * Besides a closed city, this is also set to false whenever the location, the city lookup or
     * the city list can't be had.
     */
    public MutableLiveData<Boolean> currentIsOp = new MutableLiveData<>();
    public MutableLiveData<ArrayList<AvailableAreaResponse.AreaData>> areaInfo = new MutableLiveData<>();
    public MutableLiveData<BaseResponse> cancelResult = new MutableLiveData<>();

    public MutableLiveData<FAQModel> getFaqLiveData() {
        return faqLiveData;
    }

    public MutableLiveData<ArrayList<String>> getCityList() {
        return cityList;
    }

    public MutableLiveData<ArrayList<AvailableTimeResponse.Period>> getAvailableTime() {
        return availableTime;
    }

    public MutableLiveData<String> getCity() {
        return city;
    }

    public MutableLiveData<Boolean> getCurrentIsOp() {
        return currentIsOp;
    }

    public MutableLiveData<ArrayList<AvailableAreaResponse.AreaData>> getAreaInfo() {
        return areaInfo;
    }

    public MutableLiveData<BaseResponse> getCancelResult() {
        return cancelResult;
    }

    /** The FAQ shipped as an asset, parsed and posted. */
    public void loadFaq() {
        // Reads the asset as UTF-8 and closes it through try-with-resources; any exception, such
        // as a missing asset, bad JSON or a failing parse, is only logged, and faqLiveData keeps
        // its earlier value.
        try (Reader reader = new InputStreamReader(TaxiApplication.getApplication().getAssets().open(FAQ_ASSET), "UTF-8")) {
            FAQModel model = new Gson().fromJson(reader, FAQModel.class);
            // parse() runs before posting, so observers only receive a model that has already been
            // parsed.
            model.parse();
            faqLiveData.setValue(model);
        } catch (Exception e) {
            HLog.d("load faq error ->" + e);
        }
    }

    public void setCitys(ArrayList<String> citys) {
        cityList.setValue(citys);
    }

    public void setTime(ArrayList<AvailableTimeResponse.Period> periods) {
        availableTime.setValue(periods);
    }

    /**
     * With no city, the current one is first found from the device's location through the back
     * end, posted to getCity() and checked against the open cities.
     */
    public void reqAvailableTime(String cityName) {
        // A given city skips location entirely; getCity() and getCurrentIsOp() are not updated on
        // this path.
        if (!TextUtils.isEmpty(cityName)) {
            reqTime(cityName);
            return;
        }
        // Uses only the last known GPS fix and never requests a new one, so a device with no
        // stored fix gets false.
        Location location = lastLocation();
        if (location == null) {
            currentIsOp.setValue(false);
            return;
        }
        // Coordinates go as strings made by concatenation, so 39.9 is sent as "39.9".
        NetManager.getService().pointInArea(location.getLatitude() + "", location.getLongitude() + "")
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(response -> {
                    // A failed check, missing data or an empty city name are all treated as not
                    // open.
                    String found = NetUtils.checkRespRaw(response) && response.getData() != null ? response.getData().getCity() : null;
                    if (TextUtils.isEmpty(found)) {
                        currentIsOp.setValue(false);
                        return;
                    }
                    city.setValue(found);
                    // The open check and the hours request are both asynchronous and do not wait
                    // for each other.
                    isCurrentCityOpen(found);
                    reqTime(found);
                }, e -> currentIsOp.setValue(false));
    }

    private void reqTime(String cityName) {
        NetManager.getService().availableTime(cityName)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(response -> {
                    // A failed or empty response leaves the last posted hours in place; request
                    // errors are only logged.
                    if (NetUtils.checkRespRaw(response) && response.getData() != null) {
                        availableTime.setValue(response.getData().getAvailablePeriod());
                    }
                }, e -> HLog.d("available time error ->" + e));
    }

    private Location lastLocation() {
        LocationManager manager = (LocationManager) TaxiApplication.getApplication().getSystemService(Context.LOCATION_SERVICE);
        try {
            return manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    /** Posts whether the city is open, asking the back end for the open cities when none are known. */
    public void isCurrentCityOpen(String cityName) {
        // A non-empty cached list answers at once; an empty or unset one triggers a fetch whose
        // result is also cached in cityList for later calls.
        if (!CollectionUtils.isEmpty(cityList.getValue())) {
            currentIsOp.setValue(isOpen(cityList.getValue(), cityName));
            return;
        }
        NetManager.getService().getOpenCity()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(response -> {
                    if (NetUtils.checkRespRaw(response) && response.getData() != null) {
                        cityList.setValue(response.getData());
                        currentIsOp.setValue(isOpen(response.getData(), cityName));
                    } else {
                        currentIsOp.setValue(false);
                    }
                }, e -> currentIsOp.setValue(false));
    }

    /** The city is open when it is, or contains, one of the open cities. */
    public static boolean isOpen(ArrayList<String> openCities, String cityName) {
        if (openCities == null) {
            return false;
        }
        for (String open : openCities) {
            // Matches exactly or by substring: with "Shanghai" open, both "Shanghai" and "Shanghai
            // City" count as open, while a null or empty name never matches.
            if (!TextUtils.isEmpty(cityName) && (open.equals(cityName) || cityName.contains(open))) {
                return true;
            }
        }
        return false;
    }

    public void reqOpArea(String cityName) {
        // Sends an empty first argument and the app channel; a failed check or a request error
        // posts null, so null stands for failure.
        NetManager.getService().getAvailableAreas("", cityName, NetManager.getChannel())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(response -> areaInfo.setValue(NetUtils.checkRespRaw(response) ? response.getData() : null),
                        e -> areaInfo.setValue(null));
    }

    /** Posts the response when the account was deleted, null otherwise. */
    public void cancelUser() {
        NetManager.getService().cancelUser()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(response -> cancelResult.setValue(NetUtils.checkResp(response) ? response : null),
                        e -> cancelResult.setValue(null));
    }
}
