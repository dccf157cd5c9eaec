/*
 * The activity owns the map, location updates and the wait timer, and hands each screen area to a
 * manager that shares one HailingMainViewModel. Control runs through LiveData: station changes go
 * to onStationChange, which picks a choosing status, and every status change goes to
 * onStatusChange, which refreshes the managers, markers, route and rating panel. The first
 * location starts a chain of requests (open cities, the city at that point, its operating time,
 * the nearest station) that runs the pre-order checks. Pages opened for stations, co-rider, QR
 * code and profile report back through onActivityResult.
 */
package com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.hailingmain;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.baidu.adt.hmi.taxihailingandroid.BaseActivity;
import com.baidu.adt.hmi.taxihailingandroid.R;
import com.baidu.adt.hmi.taxihailingandroid.constant.MainConstant;
import com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.model.TaxiHailingStatus;
import com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.overlayutil.DrivingRouteOverlayView;
import com.baidu.adt.hmi.taxihailingandroid.log.HLog;
import com.baidu.adt.hmi.taxihailingandroid.network.NetManager;
import com.baidu.adt.hmi.taxihailingandroid.network.SchedulerProvider;
import com.baidu.adt.hmi.taxihailingandroid.network.response.PlanningPathResponse;
import com.baidu.adt.hmi.taxihailingandroid.op.OpListActivity;
import com.baidu.adt.hmi.taxihailingandroid.op.OpViewModel;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.choosestation.ChooseStationActivity;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.model.StationInfo;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.peersinfoverify.PeersInfoVerifyActivity;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.qrcode.QrCodeActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login.LoginManager;
import com.baidu.adt.hmi.taxihailingandroid.utils.MapUtil;
import com.baidu.adt.hmi.taxihailingandroid.utils.NetUtils;
import com.baidu.adt.hmi.taxihailingandroid.utils.SwitchUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.utils.DistanceUtil;
import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The main screen: a rider picks stations and passengers, orders a car, follows it, checks in by
 * QR code and rates the trip. It builds the view managers and joins them through the view model.
 */
@SuppressLint("CheckResult")
public class HailingMainActivity extends BaseActivity implements LoginManager.OnLoginListener, LocationListener {
    /** Walking speed used for the time to the start station, metres per second. */
    public static final double WALK_SPEED = 1.2;

    /**
     * Obtained through ViewModelProvider, so it outlives configuration changes and is the state
     * every manager reads and writes.
     */
    public HailingMainViewModel hailingMainViewModel;
    /**
     * Built in code by initBaiduMap and added to the fl_map container rather than declared in the
     * layout.
     */
    public MapView mMapView;
    public BaiduMap mBaiduMap;
    public TopViewManager topViewManager;
    public CheckMainStatusManager checkMainStatusManager;
    public BottomViewManager bottomViewManager;
    public UserViewManager userViewManager;
    public EvaluateInfoViewManager evaluateInfoViewManager;
    public CircleViewManager circleViewManager;
    public StartEndStationManager startEndStationManager;
    public DrivingRouteOverlayView drivingRouteOverlayView;
    /**
     * Created directly, not through ViewModelProvider, so it lives only as long as this activity
     * instance.
     */
    public OpViewModel opViewModel = new OpViewModel();
    public LocationManager locationManager;
    /**
     * Cleared by the first location, so only that one centres the map and starts the city
     * requests.
     */
    public boolean firstFix = true;
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shows the time since the view model's waitStartTime and reposts itself every second until
     * onStatusChange or onDestroy removes it.
     */
    public Runnable waitTicker = new Runnable() {
        @Override
        public void run() {
            long waited = (SystemClock.uptimeMillis() - hailingMainViewModel.waitStartTime) / 1000;
            // Whole seconds split into minutes and seconds: 125 s waited shows 02:05.
            circleViewManager.getTvWait().setText(String.format("已等待 %02d:%02d", waited / 60, waited % 60));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hailing_main);
        hailingMainViewModel = new ViewModelProvider(this).get(HailingMainViewModel.class);
        // The map must exist first, because the circle, station and route managers below take
        // mMapView and mBaiduMap.
        initBaiduMap();
        checkMainStatusManager = new CheckMainStatusManager(this, hailingMainViewModel);
        topViewManager = new TopViewManager(this, hailingMainViewModel);
        bottomViewManager = new BottomViewManager(this, hailingMainViewModel);
        userViewManager = new UserViewManager(this, hailingMainViewModel);
        evaluateInfoViewManager = new EvaluateInfoViewManager(this, hailingMainViewModel);
        circleViewManager = new CircleViewManager(this, hailingMainViewModel, mMapView, mBaiduMap);
        startEndStationManager = new StartEndStationManager(this, hailingMainViewModel, mBaiduMap);
        drivingRouteOverlayView = new DrivingRouteOverlayView(mMapView, mBaiduMap, hailingMainViewModel);
        // Both stations lead into one handler, so choosing either recomputes the choosing status.
        hailingMainViewModel.getStartStationInfo().observe(this, station -> onStationChange());
        hailingMainViewModel.getEndStationInfo().observe(this, station -> onStationChange());
        // Runs last, because its observers and check call into every manager built above.
        initData();
    }

    private void initBaiduMap() {
        BaiduMapOptions options = new BaiduMapOptions()
                .mapStatus(new MapStatus.Builder().zoom(MainConstant.DEFAULT_ZOOM).build())
                .compassEnabled(false)
                .zoomControlsEnabled(false);
        mMapView = new MapView(this, options);
        ViewGroup mapContainer = findViewById(R.id.fl_map);
        mapContainer.addView(mMapView);
        mBaiduMap = mMapView.getMap();
        // Needed for setMyLocationData in onLocationChanged to draw the rider's position.
        mBaiduMap.setMyLocationEnabled(true);
        mMapView.showScaleControl(false);
        // Tilt and rotation gestures are off, so the map stays flat and north-up.
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
    }

    /** The live order work: status, location, city, op contents and any order in process. */
    public void initData() {
        // Set before observing, so the first delivery runs onStatusChange for INIT and lays out
        // the choosing screen; a recreated activity also starts again from INIT.
        hailingMainViewModel.getTaxiHailingStatus().setValue(TaxiHailingStatus.INIT);
        hailingMainViewModel.getTaxiHailingStatus().observe(this, status -> onStatusChange(status));
        hailingMainViewModel.carLocation.observe(this, car -> {
            drivingRouteOverlayView.setCarInfo(new LatLng(car.getLat(), car.getLng()), car.getAngle());
            // Only in WAIT_CAR does each new car position refresh the car's time to the start
            // station.
            if (hailingMainViewModel.getTaxiHailingStatus().getValue() == TaxiHailingStatus.WAIT_CAR) {
                getRoutePlanTime();
            }
        });
        // Paired with removeListener in onDestroy; onLogin refreshes the user panel and onLogout
        // closes this screen.
        LoginManager.addListener(this);
        opViewModel.getOpList().observe(this, response -> {
            // A non-empty list records the time it was shown under Show_OP and opens the op list
            // page.
            if (NetUtils.checkRespRaw(response) && response.getData() != null && !response.getData().isEmpty()) {
                SPUtils.getInstance().put("Show_OP", System.currentTimeMillis());
                OpListActivity.startNewActivity(this);
            }
        });
        // The answer arrives through the observer above.
        opViewModel.reqOp();
        // An announcement with content becomes an OpMsg top message; errors are only logged.
        NetManager.getOpService().getAnnounce()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(response -> {
                    if (NetUtils.checkRespRaw(response) && response.getData() != null
                            && !TextUtils.isEmpty(response.getData().getContent())) {
                        topViewManager.show(response.getData().getContent(), TopViewManager.MessageType.OpMsg);
                    }
                }, e -> HLog.d("announce error ->" + e));
        // If an order is still under way, the view model restores its stations, passengers and
        // status.
        hailingMainViewModel.reqOrderInProcess();
        startLocation();
        // startLocation may already have stored a last known location; without one, check reports
        // NO_NET when offline and NO_LOCATION otherwise.
        if (hailingMainViewModel.getLocationData().getValue() == null) {
            // with a fix, the city's answers run the checks
            checkMainStatusManager.check();
        }
    }

    private void startLocation() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Asks GPS for updates every 5000 ms with no minimum distance and applies the last known
        // location at once. A SecurityException (no location permission) or
        // IllegalArgumentException (no GPS provider) is only logged, leaving no location for the
        // checks.
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, this);
            Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                onLocationChanged(last);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            HLog.d("location unavailable ->" + e);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        MyLocationData data = new MyLocationData.Builder()
                .latitude(location.getLatitude())
                .longitude(location.getLongitude())
                .accuracy(location.getAccuracy())
                .build();
        // Every update replaces the stored location and the position drawn on the map.
        hailingMainViewModel.getLocationData().setValue(data);
        mBaiduMap.setMyLocationData(data);
        // Later updates never rerun the city requests, so the city stays the one found for the
        // first location.
        if (firstFix) {
            firstFix = false;
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(MapUtil.getLatLng(data)));
            reqCity(data);
        }
    }

    /**
     * In turn: the open cities, the city of the fix, its operating time; once they are checked,
     * the nearest station is recommended.
     */
    private void reqCity(MyLocationData data) {
        NetManager.getService().getOpenCity()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(response -> {
                    // A failed list leaves any earlier list in place and the chain still goes on
                    // to the point lookup; a network error ends the chain with only a log.
                    if (NetUtils.checkResp(response)) {
                        hailingMainViewModel.getOpenCityList().setValue(response.getData());
                    }
                    reqPointInArea(data);
                }, e -> HLog.d("open city error ->" + e));
    }

    private void reqPointInArea(MyLocationData data) {
        NetManager.getService().pointInArea(data.latitude + "", data.longitude + "")
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(response -> {
                    String city = NetUtils.checkResp(response) && response.getData() != null ? response.getData().getCity() : null;
                    // With no city from a failed or empty answer, the checks run at once and
                    // neither operating time nor a station is asked for.
                    if (TextUtils.isEmpty(city)) {
                        checkMainStatusManager.check();
                        return;
                    }
                    hailingMainViewModel.getCityName().setValue(city);
                    reqAvailableTime(city, data);
                }, e -> HLog.d("point in area error ->" + e));
    }

    private void reqAvailableTime(String city, MyLocationData data) {
        NetManager.getService().availableTime(city)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(response -> {
                    // Without a stored answer isInOperateTime returns false, so check reports
                    // NO_OPERATE_TIME if the earlier checks pass.
                    if (NetUtils.checkResp(response)) {
                        hailingMainViewModel.getAvailableTime().setValue(response);
                    }
                    checkMainStatusManager.check();
                    // A station is recommended whatever the checks found.
                    recommendStation(city, data);
                }, e -> HLog.d("available time error ->" + e));
    }

    private void recommendStation(String city, MyLocationData data) {
        NetManager.getService().getStationInfo(city, data.latitude + "", data.longitude + "", "", NetManager.getChannel())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(response -> {
                    // A start station already chosen by the rider or restored from an order in
                    // process is kept, since this answer can arrive after either.
                    if (hailingMainViewModel.getStartStationInfo().getValue() != null) {
                        return;
                    }
                    StationInfo nearest = null;
                    if (NetUtils.checkResp(response) && response.getData() != null && response.getData().getStations() != null) {
                        for (StationInfo station : response.getData().getStations()) {
                            // Picks the smallest km among stations within DISTANCE_NEAR, parsing
                            // each km string: with 0.8 and 0.3 both in range, 0.3 wins; on a tie
                            // the first one stays, as the comparison is strict.
                            if (Float.parseFloat(station.getKm()) <= MainConstant.DISTANCE_NEAR
                                    && (nearest == null || Float.parseFloat(station.getKm()) < Float.parseFloat(nearest.getKm()))) {
                                nearest = station;
                            }
                        }
                    }
                    if (nearest == null) {
                        // A failed request and no station in range both show the NO_REC message.
                        topViewManager.show(TopViewManager.NO_REC);
                    } else {
                        // Setting the start runs onStationChange through its observer, which moves
                        // the status on.
                        hailingMainViewModel.getStartStationInfo().setValue(nearest);
                    }
                }, e -> topViewManager.show(TopViewManager.NO_REC));
    }

    /** Chosen stations move the choosing states on, and their markers follow them. */
    private void onStationChange() {
        // Outside the choosing statuses and WAIT_OVER_TIME, station changes do nothing here;
        // during an order onStatusChange handles the markers.
        TaxiHailingStatus status = hailingMainViewModel.getTaxiHailingStatus().getValue();
        if (status != TaxiHailingStatus.INIT && status != TaxiHailingStatus.START_STATION
                && status != TaxiHailingStatus.END_STATION && status != TaxiHailingStatus.WAIT_OVER_TIME) {
            return;
        }
        // Closing first lets showStartAndEnd redraw the markers for the current stations.
        startEndStationManager.closeStartAndEnd();
        startEndStationManager.showStartAndEnd();
        // After a timed-out order the status is kept so its screen remains, and only the markers
        // are redrawn.
        if (status == TaxiHailingStatus.WAIT_OVER_TIME) {
            return;
        }
        // No start gives INIT, a start without an end gives START_STATION, and both give
        // END_STATION; an end chosen while the start is empty still gives INIT.
        TaxiHailingStatus next = hailingMainViewModel.getStartStationInfo().getValue() == null ? TaxiHailingStatus.INIT
                : hailingMainViewModel.getEndStationInfo().getValue() == null ? TaxiHailingStatus.START_STATION
                : TaxiHailingStatus.END_STATION;
        // setValue notifies even for an equal value, so skipping it keeps onStatusChange from
        // rerunning every manager for nothing.
        if (next != status) {
            hailingMainViewModel.getTaxiHailingStatus().setValue(next);
        }
    }

    private void onStatusChange(TaxiHailingStatus status) {
        topViewManager.onStatusChange();
        bottomViewManager.onStatusChange();
        // The ticker and circle are stopped on every change and restarted only for
        // WAIT_TAKE_ORDER, so they never outlive that status.
        handler.removeCallbacks(waitTicker);
        circleViewManager.closeView();
        if (status == TaxiHailingStatus.WAIT_TAKE_ORDER) {
            circleViewManager.refreshLocation();
            // onOrderDetail sets waitStartTime before it publishes WAIT_TAKE_ORDER, so the first
            // tick reads a fresh start time.
            handler.post(waitTicker);
        }
        // In the route statuses the station markers give way to the route overlay with both
        // stations and the requested route; every other status removes the overlay and shows the
        // markers again.
        if (hailingMainViewModel.checkDriveRouteShowStatus()) {
            startEndStationManager.closeStartAndEnd();
            drivingRouteOverlayView.setStartAndEndStation(
                    MapUtil.stationToLat(hailingMainViewModel.getStartStationInfo().getValue()),
                    MapUtil.stationToLat(hailingMainViewModel.getEndStationInfo().getValue()));
            reqRoute();
        } else {
            drivingRouteOverlayView.removeFromMap();
            startEndStationManager.showStartAndEnd();
        }
        if (status == TaxiHailingStatus.ENDING) {
            evaluateInfoViewManager.show();
        }
        // FINISH resets for a new order: setting INIT re-enters onStatusChange, then clearing the
        // end runs onStationChange, which with a start still set moves on to START_STATION.
        if (status == TaxiHailingStatus.FINISH) {
            evaluateInfoViewManager.close();
            evaluateInfoViewManager.orderNo = null;
            // clearOrder also stops the order polling and sets one passenger.
            hailingMainViewModel.clearOrder();
            hailingMainViewModel.getTaxiHailingStatus().setValue(TaxiHailingStatus.INIT);
            hailingMainViewModel.getEndStationInfo().setValue(null);
        }
    }

    /** The planned route from the start to the end station, drawn with the stations and the car. */
    private void reqRoute() {
        // Called only from onStatusChange, in the statuses that show the route.
        StationInfo start = hailingMainViewModel.getStartStationInfo().getValue();
        StationInfo end = hailingMainViewModel.getEndStationInfo().getValue();
        NetManager.getService().getPlanningPath(start.getBdLat(), start.getBdLng(), end.getBdLat(), end.getBdLng())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(response -> {
                    if (!NetUtils.checkResp(response) || response.getData() == null) {
                        return;
                    }
                    drivingRouteOverlayView.setData(toRouteLine(response.getData()));
                    drivingRouteOverlayView.addToMap();
                }, e -> HLog.d("route error ->" + e));
    }

    public static DrivingRouteLine toRouteLine(PlanningPathResponse.PathData path) {
        List<LatLng> points = new ArrayList<>();
        // Each path point is a two-element list of latitude then longitude; [[40.0, 116.3], [40.1,
        // 116.4]] becomes two LatLng in that order.
        for (List<Double> point : path.getPath()) {
            points.add(new LatLng(point.get(0), point.get(1)));
        }
        DrivingRouteLine.DrivingStep step = new DrivingRouteLine.DrivingStep();
        step.setWayPoints(points);
        DrivingRouteLine line = new DrivingRouteLine();
        // The whole path goes into a single step of the route line.
        line.setSteps(Collections.singletonList(step));
        return line;
    }

    /** The car's time to the start station, from its last position. */
    public void getRoutePlanTime() {
        StationInfo start = hailingMainViewModel.getStartStationInfo().getValue();
        // Without a start station or a known car position nothing is asked for.
        if (start == null || hailingMainViewModel.carLocation.getValue() == null) {
            return;
        }
        NetManager.getService().getPlanningPath(hailingMainViewModel.carLocation.getValue().getLat() + "",
                hailingMainViewModel.carLocation.getValue().getLng() + "", start.getBdLat(), start.getBdLng())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(response -> {
                    if (NetUtils.checkResp(response) && response.getData() != null) {
                        // The duration is stored as toStartTime, in seconds as that field states.
                        hailingMainViewModel.getToStartTime().setValue(response.getData().getDuration());
                    }
                }, e -> HLog.d("route time error ->" + e));
    }

    /** The walk to the start station, and the planned trip to the end station. */
    public void getWalkAndEvaluateRoutePlanTime() {
        StationInfo start = hailingMainViewModel.getStartStationInfo().getValue();
        StationInfo end = hailingMainViewModel.getEndStationInfo().getValue();
        MyLocationData location = hailingMainViewModel.getLocationData().getValue();
        if (start == null || end == null) {
            return;
        }
        // The walk time needs the rider's location and is skipped without one, while the trip time
        // is still asked for.
        if (location != null) {
            double metres = DistanceUtil.getDistance(MapUtil.getLatLng(location), MapUtil.stationToLat(start));
            // Straight-line metres divided by WALK_SPEED, truncated: 600 m gives 500 s.
            hailingMainViewModel.getWalkToStartTime().setValue((int) (metres / WALK_SPEED));
        }
        NetManager.getService().getPlanningPath(start.getBdLat(), start.getBdLng(), end.getBdLat(), end.getBdLng())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(response -> {
                    if (NetUtils.checkResp(response) && response.getData() != null) {
                        hailingMainViewModel.getEvaluateTime().setValue(response.getData().getDuration());
                    }
                }, e -> HLog.d("trip time error ->" + e));
    }

    public void showUserInfo() {
        userViewManager.show();
    }

    /** Scanning is off in safe mode: the rider may turn it off and scan. */
    public void showSafeModeDialog() {
        new AlertDialog.Builder(this)
                .setMessage("安全模式下无法扫码验证，是否关闭安全模式并扫码？")
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("关闭并扫码", (dialog, which) -> {
                    // Safe mode is switched off before the scan page opens.
                    SwitchUtil.setSwitch(SwitchUtil.MAIN_RIGHT_TOP_SAFE_MODE, SwitchUtil.MAIN_RIGHT_TOP_SAFE_MODE_OFF);
                    QrCodeActivity.getQrCode(this);
                })
                .create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled page, or one that returns no data, changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == ChooseStationActivity.REQUEST_CODE_START && data.hasExtra(ChooseStationActivity.DATA_STATION)) {
            StationInfo start = data.getParcelableExtra(ChooseStationActivity.DATA_STATION);
            StationInfo end = hailingMainViewModel.getEndStationInfo().getValue();
            // Clearing an end that has the new start's id before setting the start keeps the two
            // stations apart.
            if (end != null && TextUtils.equals(end.getId(), start.getId())) {
                hailingMainViewModel.getEndStationInfo().setValue(null);
            }
            hailingMainViewModel.getStartStationInfo().setValue(start);
        } else if (requestCode == ChooseStationActivity.REQUEST_CODE_END) {
            hailingMainViewModel.getEndStationInfo().setValue(data.getParcelableExtra(ChooseStationActivity.DATA_STATION));
        } else if (requestCode == PeersInfoVerifyActivity.REQUEST_VERIFY) {
            // Only a confirmed verification stores the co-rider and sets two passengers, the count
            // for which submitOrder sends a co-rider.
            if (data.getIntExtra(PeersInfoVerifyActivity.REQUEST_VERIFY_INFO, 0) == PeersInfoVerifyActivity.REQUEST_VERIFY_YES) {
                hailingMainViewModel.setPeerInfo(data.getStringExtra(PeersInfoVerifyActivity.RESULT_NAME),
                        data.getStringExtra(PeersInfoVerifyActivity.RESULT_ID));
                hailingMainViewModel.getPersonNum().setValue(2);
            }
        } else if (requestCode == QrCodeActivity.REQUEST_QR_CODE) {
            // Verifies the current order with the scanned text.
            hailingMainViewModel.reqVerifyOrder(data.getStringExtra(QrCodeActivity.QR_INFO));
        } else if (requestCode == PeersInfoVerifyActivity.REQUEST_PERFECT) {
            if (data.getBooleanExtra(PeersInfoVerifyActivity.REQUEST_PERFECT_INFO, false)) {
                userViewManager.userInfoComplete();
            }
        }
    }

    @Override
    public void onLogin() {
        userViewManager.onLogin();
    }

    @Override
    public void onLogout() {
        // Logging out closes the main screen.
        finish();
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onDestroy() {
        // Stops the wait ticker, login callbacks and GPS updates, then destroys the map view.
        super.onDestroy();
        handler.removeCallbacks(waitTicker);
        LoginManager.removeListener(this);
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        mMapView.onDestroy();
    }

    @Override
    public String getPageName() {
        // Reported to StatService as "home" instead of the class name.
        return "home";
    }
}
