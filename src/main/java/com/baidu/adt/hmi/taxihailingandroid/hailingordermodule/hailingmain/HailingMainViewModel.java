/*
 * Holds the main screen's state as LiveData that the activity and its managers observe, plus plain
 * fields for the order number and co-rider. Order requests post their answers into result
 * LiveData, or null on a network error, for observers to read. Polling runs through reqOrderDetail
 * and onOrderDetail: each answer becomes a status via statusOf, and the next refresh is scheduled
 * only while the order waits for a taker or is in a route status. A wait beyond MAX_WAIT_TIME
 * cancels the order and sets WAIT_OVER_TIME, and clearOrder or onCleared stops polling.
 */
package com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.hailingmain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.baidu.adt.hmi.taxihailingandroid.constant.MainConstant;
import com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.model.TaxiHailingStatus;
import com.baidu.adt.hmi.taxihailingandroid.log.HLog;
import com.baidu.adt.hmi.taxihailingandroid.network.NetManager;
import com.baidu.adt.hmi.taxihailingandroid.network.SchedulerProvider;
import com.baidu.adt.hmi.taxihailingandroid.network.response.AvailableTimeResponse;
import com.baidu.adt.hmi.taxihailingandroid.network.response.BaseResponse;
import com.baidu.adt.hmi.taxihailingandroid.network.response.CarLocationInfoResponse;
import com.baidu.adt.hmi.taxihailingandroid.network.response.OrderDetailResponse;
import com.baidu.adt.hmi.taxihailingandroid.network.response.TaxiOrderInfoResponse;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.model.EvaluateRequestBody;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.model.StationInfo;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.model.TaxiOrderRequestBody;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.peersinfoverify.PeersInfoVerifyActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login.LoginPhoneActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login.LoginRepository;
import com.baidu.adt.hmi.taxihailingandroid.utils.NetUtils;
import com.baidu.adt.hmi.taxihailingandroid.utils.Util;
import com.baidu.mapapi.map.MyLocationData;
import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;

/**
 * The main screen's state: stations, passengers, location, city and the order under way, which it
 * polls every CAR_REFRESH_TIME seconds on a main-thread timer.
 */
@SuppressLint("CheckResult")
public class HailingMainViewModel extends ViewModel {
    /**
     * Every change reaches the activity's onStatusChange, which refreshes all managers.
     */
    public MutableLiveData<TaxiHailingStatus> taxiHailingStatus = new MutableLiveData<>();
    /**
     * One by default and after each cancel or clearOrder; two after a confirmed co-rider or a
     * resumed two-passenger order.
     */
    public MutableLiveData<Integer> personNum = new MutableLiveData<>(1);
    public MutableLiveData<StationInfo> startStationInfo = new MutableLiveData<>();
    public MutableLiveData<StationInfo> endStationInfo = new MutableLiveData<>();
    public MutableLiveData<MyLocationData> locationData = new MutableLiveData<>();
    public MutableLiveData<String> cityName = new MutableLiveData<>();
    public MutableLiveData<ArrayList<String>> openCityList = new MutableLiveData<>();
    public MutableLiveData<AvailableTimeResponse> availableTime = new MutableLiveData<>();
    /**
     * The latest polled order data; clearOrder sets it back to null.
     */
    public MutableLiveData<OrderDetailResponse.OrderStatusData> orderDetail = new MutableLiveData<>();
    /**
     * These four hold the last answer of their request, or null when the request failed on the
     * network.
     */
    public MutableLiveData<TaxiOrderInfoResponse> submitOrder = new MutableLiveData<>();
    public MutableLiveData<BaseResponse> cancelOrder = new MutableLiveData<>();
    public MutableLiveData<BaseResponse> verifyOrder = new MutableLiveData<>();
    public MutableLiveData<BaseResponse> uploadEvaluate = new MutableLiveData<>();
    /**
     * Set by reqCarPosition; the activity moves the car marker on each value.
     */
    public MutableLiveData<CarLocationInfoResponse.CarLocation> carLocation = new MutableLiveData<>();
    /** Seconds for the car to reach the start station. */
    public MutableLiveData<Integer> toStartTime = new MutableLiveData<>();
    /** Seconds for the rider to walk to the start station. */
    public MutableLiveData<Integer> walkToStartTime = new MutableLiveData<>();
    /** Seconds of the planned trip from the start to the end station. */
    public MutableLiveData<Integer> evaluateTime = new MutableLiveData<>();

    /**
     * The order being polled; when null or empty, reqOrderDetail does nothing.
     */
    public String orderNum;
    /** The verified co-rider, until clearPeerInfo hands it to the next order. */
    public String peerName;
    public String peerIdNum;
    /**
     * The co-rider sent with the next order, copied here by clearPeerInfo.
     */
    public String orderPeerName;
    public String orderPeerIdNum;
    /**
     * Kept so reSubmitOrder can send the same order again after a time-out.
     */
    public TaxiOrderRequestBody lastOrderBody;
    /** When the current order started waiting for a car (uptime ms), 0 when it isn't. */
    public long waitStartTime;

    /**
     * Main-looper handler that runs refresh for polling.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable refresh = new Runnable() {
        @Override
        public void run() {
            reqOrderDetail();
        }
    };

    public MutableLiveData<TaxiHailingStatus> getTaxiHailingStatus() {
        return taxiHailingStatus;
    }

    public MutableLiveData<Integer> getPersonNum() {
        return personNum;
    }

    public MutableLiveData<StationInfo> getStartStationInfo() {
        return startStationInfo;
    }

    public MutableLiveData<StationInfo> getEndStationInfo() {
        return endStationInfo;
    }

    public MutableLiveData<MyLocationData> getLocationData() {
        return locationData;
    }

    public MutableLiveData<String> getCityName() {
        return cityName;
    }

    public MutableLiveData<ArrayList<String>> getOpenCityList() {
        return openCityList;
    }

    public MutableLiveData<AvailableTimeResponse> getAvailableTime() {
        return availableTime;
    }

    public MutableLiveData<OrderDetailResponse.OrderStatusData> getOrderDetail() {
        return orderDetail;
    }

    public MutableLiveData<TaxiOrderInfoResponse> getSubmitOrder() {
        return submitOrder;
    }

    public MutableLiveData<BaseResponse> getCancelOrder() {
        return cancelOrder;
    }

    public MutableLiveData<BaseResponse> getVerifyOrder() {
        return verifyOrder;
    }

    public MutableLiveData<BaseResponse> getUploadEvaluate() {
        return uploadEvaluate;
    }

    public MutableLiveData<Integer> getToStartTime() {
        return toStartTime;
    }

    public MutableLiveData<Integer> getWalkToStartTime() {
        return walkToStartTime;
    }

    public MutableLiveData<Integer> getEvaluateTime() {
        return evaluateTime;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setPeerInfo(String name, String idNum) {
        peerName = name;
        peerIdNum = idNum;
    }

    /** Hands the verified co-rider to the order about to be placed and forgets it. */
    public void clearPeerInfo() {
        // Call before submitOrder: the body takes the co-rider from these copies, not from
        // peerName, and clearing means one verification serves one order.
        orderPeerName = peerName;
        orderPeerIdNum = peerIdNum;
        peerName = null;
        peerIdNum = null;
    }

    /**
     * Not logged in: opens the login page. Profile not complete: opens the profile page for the
     * centre. Returns whether the rider may go on.
     */
    public boolean checkUserInfo(Activity activity) {
        if (Util.notLogin()) {
            // Login is checked first, so a logged-out rider never reaches the profile page.
            LoginPhoneActivity.startNewActivity(activity, false);
            return false;
        }
        // The profile counts as complete only when key_user_info_com holds "1"; any other value,
        // or none, opens the profile page.
        if (!"1".equals(SPUtils.getInstance().getString("key_user_info_com"))) {
            PeersInfoVerifyActivity.perfectUserInfo(activity, false, true, PeersInfoVerifyActivity.REQUEST_PERFECT_CENTER);
            return false;
        }
        return true;
    }

    /** The route is shown while the car comes, waits and drives. */
    public boolean checkDriveRouteShowStatus() {
        TaxiHailingStatus status = taxiHailingStatus.getValue();
        return status == TaxiHailingStatus.WAIT_CAR || status == TaxiHailingStatus.ARRIVE_START
                || status == TaxiHailingStatus.DRIVING;
    }

    public void submitOrder() {
        StationInfo start = startStationInfo.getValue();
        StationInfo end = endStationInfo.getValue();
        // A null count is taken as one passenger.
        int persons = personNum.getValue() == null ? 1 : personNum.getValue();
        // The co-rider goes only with two passengers: with one, both fields are null even if
        // someone was verified.
        lastOrderBody = new TaxiOrderRequestBody(start, end, persons,
                persons == 2 ? orderPeerName : null, persons == 2 ? orderPeerIdNum : null, cityName.getValue());
        reSubmitOrder();
    }

    /** Places the last order again, after no car took it. */
    public void reSubmitOrder() {
        // Needs lastOrderBody from an earlier submitOrder; observers of submitOrder get the answer
        // or null.
        NetManager.getService().submitOrder(lastOrderBody)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(response -> submitOrder.setValue(response), e -> submitOrder.setValue(null));
    }

    public void reqCancelOrder() {
        NetManager.getService().cancelOrder(orderNum)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(response -> cancelOrder.setValue(response), e -> cancelOrder.setValue(null));
    }

    public void reqVerifyOrder(String qrcode) {
        NetManager.getService().verifyOrder(orderNum, LoginRepository.getInstance().getUserPhoneNum(), qrcode)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(response -> {
                    verifyOrder.setValue(response);
                    // A passed verification polls at once, so the status moves on without waiting
                    // for the next refresh.
                    if (NetUtils.checkResp(response)) {
                        reqOrderDetail();
                    }
                }, e -> verifyOrder.setValue(null));
    }

    public void reqSendEvaluate(EvaluateRequestBody body) {
        NetManager.getService().sendEvaluate(body)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(response -> uploadEvaluate.setValue(response), e -> uploadEvaluate.setValue(null));
    }

    /** Resumes an order that is still under way. */
    public void reqOrderInProcess() {
        NetManager.getService().getOrderInProcess()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(response -> {
                    // With no order in process the screen's state is left alone.
                    if (!NetUtils.checkResp(response) || response.getData() == null
                            || TextUtils.isEmpty(response.getData().getOrderNo())) {
                        return;
                    }
                    OrderDetailResponse.OrderStatusData data = response.getData();
                    orderNum = data.getOrderNo();
                    // passengerNum arrives as text and is parsed to the count.
                    personNum.setValue(Integer.parseInt(data.getPassengerNum()));
                    // Stations are set before onOrderDetail, so the status it publishes and the
                    // route drawn for it see them.
                    startStationInfo.setValue(data.getStartStation());
                    endStationInfo.setValue(data.getEndStation());
                    onOrderDetail(data);
                }, e -> HLog.d("order in process error ->" + e));
    }

    public void reqOrderDetail() {
        // Removing a pending refresh first keeps at most one poll scheduled, however often this is
        // called.
        handler.removeCallbacks(refresh);
        if (TextUtils.isEmpty(orderNum)) {
            return;
        }
        NetManager.getService().getOrderStatusInfo(orderNum)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(response -> {
                    if (NetUtils.checkResp(response) && response.getData() != null) {
                        onOrderDetail(response.getData());
                    } else {
                        // A failed answer or network error retries after CAR_REFRESH_TIME seconds;
                        // a good answer leaves the rescheduling to onOrderDetail.
                        handler.postDelayed(refresh, MainConstant.CAR_REFRESH_TIME * 1000L);
                    }
                }, e -> handler.postDelayed(refresh, MainConstant.CAR_REFRESH_TIME * 1000L));
    }

    /** Maps the order's status code to the screen's status and keeps polling while it is under way. */
    public void onOrderDetail(OrderDetailResponse.OrderStatusData data) {
        orderDetail.setValue(data);
        TaxiHailingStatus status = statusOf(data.getStatusCode());
        // Unknown codes stop here, with no new status and no next poll.
        if (status == null) {
            return;
        }
        if (status == TaxiHailingStatus.WAIT_TAKE_ORDER) {
            // The first WAIT_TAKE_ORDER answer starts the wait clock and later ones compare uptime
            // against MAX_WAIT_TIME in ms; as this runs only once per poll, the cancel can come up
            // to one refresh interval late.
            if (waitStartTime == 0) {
                waitStartTime = SystemClock.uptimeMillis();
            } else if (SystemClock.uptimeMillis() - waitStartTime > MainConstant.MAX_WAIT_TIME) {
                cancelOverTime();
                return;
            }
        } else {
            // Any other status ends the wait, so a later wait starts a fresh clock.
            waitStartTime = 0;
        }
        if (status == TaxiHailingStatus.INIT) {
            // cancelled: back to choosing, with the stations kept and one passenger
            orderNum = null;
            personNum.setValue(1);
            // With an end station kept the screen returns to END_STATION, otherwise to
            // START_STATION.
            status = endStationInfo.getValue() != null ? TaxiHailingStatus.END_STATION : TaxiHailingStatus.START_STATION;
        }
        // An equal status is not set again, so polls that report no change do not rerun the
        // activity's status handling.
        if (status != taxiHailingStatus.getValue()) {
            taxiHailingStatus.setValue(status);
        }
        // Polling goes on only while waiting for a taker or in a route status, so ENDING, FINISH
        // and a cancel stop it; the car position is fetched only in route statuses with a plate.
        if (status == TaxiHailingStatus.WAIT_TAKE_ORDER || checkDriveRouteShowStatus()) {
            if (checkDriveRouteShowStatus() && !TextUtils.isEmpty(data.getCarPlate())) {
                reqCarPosition(data.getCarPlate());
            }
            handler.postDelayed(refresh, MainConstant.CAR_REFRESH_TIME * 1000L);
        }
    }

    public static TaxiHailingStatus statusOf(String statusCode) {
        // A null code is treated as empty text and, like any unknown code, maps to null; "13"
        // gives WAIT_CAR and "70" gives INIT.
        switch (statusCode == null ? "" : statusCode) {
            case "5":
                return TaxiHailingStatus.WAIT_TAKE_ORDER;
            case "10":
            case "13":
                return TaxiHailingStatus.WAIT_CAR;
            case "20":
                return TaxiHailingStatus.ARRIVE_START;
            case "25":
            case "30":
                return TaxiHailingStatus.DRIVING;
            case "45":
                return TaxiHailingStatus.ENDING;
            case "50":
                return TaxiHailingStatus.FINISH;
            case "60":
            case "70":
                return TaxiHailingStatus.INIT;
            default:
                return null;
        }
    }

    /** No car took the order in MAX_WAIT_TIME: it is cancelled and the rider may order again. */
    private void cancelOverTime() {
        // Cleared first so the next wait starts a new clock; onOrderDetail returned without
        // scheduling a refresh, so polling has already stopped.
        waitStartTime = 0;
        // The cancel's result is not checked: WAIT_OVER_TIME follows on success and on error
        // alike.
        NetManager.getService().cancelOrder(orderNum)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(response -> overTime(), e -> overTime());
    }

    private void overTime() {
        // lastOrderBody is kept, so reSubmitOrder can place the same order again.
        orderNum = null;
        taxiHailingStatus.setValue(TaxiHailingStatus.WAIT_OVER_TIME);
    }

    public void reqCarPosition(String carPlate) {
        NetManager.getService().getCarPostion(carPlate)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(response -> {
                    if (NetUtils.checkResp(response) && response.getData() != null) {
                        // A failed answer keeps the last known car position.
                        carLocation.setValue(response.getData());
                    }
                }, e -> HLog.d("car position error ->" + e));
    }

    /** Forgets the finished order; the next one starts with one passenger. */
    public void clearOrder() {
        // Stations and co-rider are kept; only the order, its wait clock and polling are reset.
        handler.removeCallbacks(refresh);
        orderNum = null;
        personNum.setValue(1);
        waitStartTime = 0;
        orderDetail.setValue(null);
    }

    @Override
    public void onCleared() {
        // A pending refresh is dropped when the view model is discarded.
        handler.removeCallbacks(refresh);
    }
}
