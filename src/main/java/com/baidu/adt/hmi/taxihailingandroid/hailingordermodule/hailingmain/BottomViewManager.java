/*
 * Drives the bottom panel of the hailing main screen: it looks up its views from the activity,
 * wires click listeners, and observes the view model's LiveData so that user taps and server
 * replies redraw the panel. Taps on person count, stations, start, reorder, cancel and scan write
 * to the view model or open other screens. The view model's submit, cancel and verify results then
 * come back through observers registered in initButtons. onStatusChange reads the current hailing
 * status and onStatus sets the matching layout for each state. showInDetail is a separate entry
 * point that fills the same views from one order detail response, adding status labels, an
 * evaluate button or stars.
 */
package com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.hailingmain;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.baidu.adt.hmi.taxihailingandroid.R;
import com.baidu.adt.hmi.taxihailingandroid.constant.MainConstant;
import com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.model.TaxiHailingStatus;
import com.baidu.adt.hmi.taxihailingandroid.network.response.OrderDetailResponse;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.choosestation.ChooseStationActivity;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.model.StationInfo;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.peersinfoverify.PeersInfoVerifyActivity;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.qrcode.QrCodeActivity;
import com.baidu.adt.hmi.taxihailingandroid.utils.MapUtil;
import com.baidu.adt.hmi.taxihailingandroid.utils.SwitchUtil;
import com.baidu.adt.hmi.taxihailingandroid.utils.Util;
import com.baidu.hmi.common.trace.TraceLog;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.utils.DistanceUtil;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;

/**
 * 底部view控制
 */
public class BottomViewManager {
    /**
     * Source of every LiveData this class reads or writes; the activity that creates this manager
     * passes the same instance it uses.
     */
    public HailingMainViewModel hailingMainViewModel;
    public HailingMainActivity activity;
    /**
     * Becomes true when the person-number observer sees 2 and is reset to false when an order is
     * started; while false, tapping two riders opens peer verification instead of setting 2
     * directly.
     */
    public boolean checkSecondPerson = false;
    public LinearLayout llBottomInfo;

    /**
     * Every view field is assigned here before any listener or observer body can run, because
     * those bodies read fields set by other init methods, e.g. the start button listener locks
     * flChooseStart, which initSiteAndPersonNum assigns.
     */
    public BottomViewManager(HailingMainActivity activity, HailingMainViewModel hailingMainViewModel) {
        this.activity = activity;
        this.hailingMainViewModel = hailingMainViewModel;
        // 底部打车
        llBottomInfo = activity.findViewById(R.id.ll_bottom_info);
        initSiteAndPersonNum();
        // 车辆信息
        initCarInfo();
        // 各种按钮
        initButtons(activity);
    }

    /**
     * Views of the collapsible button area that showBottomBt and closeBottom open and close.
     */
    public FrameLayout flBottomBt;
    public TextView tvStartOrder;
    public ImageView ivFree;
    public TextView tvCancelOrder;
    public TextView tvCancelTravel;
    public TextView tvReOrder;
    public TextView tvScan;

    /**
     * Looks up the action buttons, attaches their listeners and registers the submit, cancel and
     * verify observers with the activity as lifecycle owner; running it a second time would add a
     * second set of observers.
     */
    @SuppressLint("CheckResult")
    private void initButtons(HailingMainActivity activity) {
        // 打车按钮
        flBottomBt = activity.findViewById(R.id.fl_bottom_bt);
        tvStartOrder = activity.findViewById(R.id.tv_start_order);
        ivFree = activity.findViewById(R.id.iv_free);
        tvCancelOrder = activity.findViewById(R.id.tv_cancel_order);
        tvScan = activity.findViewById(R.id.tv_scan);
        tvCancelTravel = activity.findViewById(R.id.tv_cancel_travel);
        tvReOrder = activity.findViewById(R.id.tv_re_order);
        tvStartOrder.setOnClickListener(v -> {
            // checkStart fails when the activity's opTest check fails or the rider is too far from
            // the start station; the distance failure also resets the status to INIT.
            if (checkStart()) {
                activity.showLoading();
                // Together with clearing the peer info below, this makes a later switch to two
                // riders go through peer verification again.
                checkSecondPerson = false;
                // 清除同行人信息
                hailingMainViewModel.clearPeerInfo();
                // 设置站点为不可点
                flChooseStart.setClickable(false);
                flChooseEnd.setClickable(false);
                llChoosePersonNum.setClickable(false);
                // 下单
                hailingMainViewModel.submitOrder();
                // The buttons switch to the cancel state right away, without waiting for the
                // submit response. The getSubmitOrder observer switches them back when it fails.
                tvStartOrder.setVisibility(View.GONE);
                ivFree.setVisibility(View.GONE);
                tvCancelOrder.setVisibility(View.VISIBLE);
                TraceLog.id("dutaxi_click_send").report();
            }
        });
        // 取消打车按钮
        tvCancelOrder.setOnClickListener(v -> showCancelOrderDialog());
        // 重新打车
        tvReOrder.setOnClickListener(v -> {
            // Reordering runs the same checks as starting but keeps the peer info and does not
            // touch the input locks; it hides the reorder button instead of the start button.
            if (checkStart()) {
                activity.showLoading();
                hailingMainViewModel.reSubmitOrder();
                tvReOrder.setVisibility(View.GONE);
                ivFree.setVisibility(View.GONE);
                tvCancelOrder.setVisibility(View.VISIBLE);
            }
        });
        // 扫码
        tvScan.setOnClickListener(v -> PermissionUtils.permission("CAMERA").callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                // 判断是否开启安全模式
                if (SwitchUtil.MAIN_RIGHT_TOP_SAFE_MODE_ON == SwitchUtil.getSwitch(
                        SwitchUtil.MAIN_RIGHT_TOP_SAFE_MODE,
                        SwitchUtil.MAIN_RIGHT_TOP_SAFE_MODE_ON)) {
                    // When the safe-mode switch reads the ON value, the dialog is shown instead of
                    // the QR scanner.
                    activity.showSafeModeDialog();
                } else {
                    QrCodeActivity.getQrCode(activity);
                }

                // The click is traced whether the dialog or the scanner was opened.
                TraceLog.id("dutaxi_click_scan").report();
            }

            @Override
            public void onDenied() {
                Util.showToast("权限未开启");
            }
        }).request());
        // 取消行程
        tvCancelTravel.setOnClickListener(v -> showCancelTravelDialog(TaxiHailingStatus.WAIT_CAR == hailingMainViewModel.getTaxiHailingStatus().getValue() ?
                "无人车正在赶来，\n确认取消行程吗？" : "无人车已经到达站点，\n确认取消行程吗？"));
        // A null response or a non-zero code shows a toast and puts back the start button and
        // the inputs, so the rider can order again. On code 0, the order number must be stored
        // before reqOrderDetail() is called.
        hailingMainViewModel.getSubmitOrder().observe(activity, submitOrderResponseBaseResponse -> {
            // Loading is dismissed on every outcome because both the start and the reorder taps
            // showed it.
            activity.dismissLoading();
            if (null == submitOrderResponseBaseResponse) {
                Util.showToast("预约失败");
            } else if (submitOrderResponseBaseResponse.getCode() == 900) {
                Util.showToast("创建订单失败，请稍后重试！");
            } else if (submitOrderResponseBaseResponse.getCode() != 0) {
                Util.showToast(submitOrderResponseBaseResponse.getMsg());
            } else {
                hailingMainViewModel.setOrderNum(submitOrderResponseBaseResponse.getData().getOrderNo());
                // 查询订单详情
                hailingMainViewModel.reqOrderDetail();
                // Returning skips the restore below, so the cancel button shown at submit time
                // stays visible.
                return;
            }
            tvStartOrder.setVisibility(View.VISIBLE);
            ivFree.setVisibility(View.VISIBLE);
            tvCancelOrder.setVisibility(View.GONE);
            flChooseStart.setClickable(true);
            flChooseEnd.setClickable(true);
            llChoosePersonNum.setClickable(true);
        });
        // On success the order detail is fetched again so the panel can follow the new state; a
        // null response or a non-zero code only shows a toast and leaves the buttons unchanged.
        hailingMainViewModel.getCancelOrder().observe(activity, cancelResponseBaseResponse -> {
            if (null != cancelResponseBaseResponse && cancelResponseBaseResponse.getCode() == 0) {
                hailingMainViewModel.reqOrderDetail();
            } else {
                Util.showToast("取消失败");
            }
        });
        // 监听车辆验证结果
        hailingMainViewModel.getVerifyOrder().observe(activity, submitOrderResponseBaseResponse -> {
            if (null == submitOrderResponseBaseResponse || submitOrderResponseBaseResponse.getCode() != 0) {
                Util.showToast("扫码失败");
            }
        });
    }

    /**
     * Shows or hides the car info row, the plate and the two spacer views together; the plate text
     * is set even when everything is hidden.
     */
    private void showCarInfo(boolean showCar, String carPlate) {
        llCarInfo.setVisibility(showCar ? View.VISIBLE : View.GONE);
        tvCarPlate.setVisibility(showCar ? View.VISIBLE : View.GONE);
        tvCarPlate.setText(carPlate);
        viewMarginPerson.setVisibility(showCar ? View.VISIBLE : View.GONE);
        viewMarginMiddle.setVisibility(showCar ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes the plate from the current order detail LiveData, with an empty string when no detail
     * has arrived yet.
     */
    private void showCarInfo(boolean showCar) {
        OrderDetailResponse.OrderStatusData statusData = hailingMainViewModel.getOrderDetail().getValue();
        showCarInfo(showCar, null == statusData ? "" : statusData.getCarPlate());
    }

    public LinearLayout llCarInfo;
    public TextView tvCarPlate;
    public View viewMargin;
    public View viewMarginMiddle;
    public View viewMarginPerson;
    public View viewBottomCorner;

    /**
     * Only looks up the car info views; their visibility is decided later by showCarInfo and
     * onStatus.
     */
    private void initCarInfo() {
        llCarInfo = activity.findViewById(R.id.ll_car_info);
        tvCarPlate = activity.findViewById(R.id.tv_car_plate);
        viewMargin = activity.findViewById(R.id.view_margin);
        viewMarginMiddle = activity.findViewById(R.id.view_margin_middle);
        viewMarginPerson = activity.findViewById(R.id.view_margin_person);
        viewBottomCorner = activity.findViewById(R.id.view_bottom_corner);
    }

    public FrameLayout flChooseStart;
    public FrameLayout flChooseEnd;
    public TextView tvStartName;
    public TextView tvEndName;

    public LinearLayout llChoosePersonNum;
    public LinearLayout llShowPersonNum;
    public TextView tvShowPersonNum;
    public TextView tvPersonNumOne;
    public TextView tvPersonNumTwo;
    public TextView tvBookTime;

    public LinearLayout llChooseStartDetail;
    public LinearLayout llChooseEndDetail;
    public TextView tvStartHint;
    public TextView tvEndHint;

    /**
     * Looks up the station and person-count views, attaches their listeners and observes the
     * person count and both stations so the panel mirrors the view model.
     */
    @SuppressLint("CheckResult")
    private void initSiteAndPersonNum() {
        flChooseStart = activity.findViewById(R.id.fl_choose_start);
        flChooseEnd = activity.findViewById(R.id.fl_choose_end);
        tvStartName = activity.findViewById(R.id.tv_start_name);
        tvEndName = activity.findViewById(R.id.tv_end_name);
        llChoosePersonNum = activity.findViewById(R.id.ll_choose_person_num);
        llShowPersonNum = activity.findViewById(R.id.ll_show_person_num);
        tvShowPersonNum = activity.findViewById(R.id.tv_show_person_num);
        tvPersonNumOne = activity.findViewById(R.id.tv_person_num_one);
        tvPersonNumTwo = activity.findViewById(R.id.tv_person_num_two);
        tvBookTime = activity.findViewById(R.id.tv_book_time);
        llChooseStartDetail = activity.findViewById(R.id.ll_choose_start_detail);
        llChooseEndDetail = activity.findViewById(R.id.ll_choose_end_detail);
        tvStartHint = activity.findViewById(R.id.tv_start_hint);
        tvEndHint = activity.findViewById(R.id.tv_end_hint);

        // 一人乘车
        tvPersonNumOne.setOnClickListener(v -> {
            // When checkUserInfo returns false the tap does nothing further here.
            if (!hailingMainViewModel.checkUserInfo(activity)) {
                return;
            }

            LiveData<Integer> personLiveData = hailingMainViewModel.getPersonNum();
            // The value is written only when a current value exists and differs, so tapping the
            // selected option does not re-run the observer; with a null value the tap is ignored.
            if (personLiveData != null && personLiveData.getValue() != null && 1 != personLiveData.getValue()) {
                hailingMainViewModel.getPersonNum().setValue(1);
            }
        });

        // 多人乘车
        tvPersonNumTwo.setOnClickListener(v -> {
            if (!hailingMainViewModel.checkUserInfo(activity)) {
                return;
            }

            LiveData<Integer> personLiveData = hailingMainViewModel.getPersonNum();
            if (personLiveData != null && personLiveData.getValue() != null && 2 != personLiveData.getValue()) {
                // The direct switch to 2 is allowed only after a verification has already set
                // checkSecondPerson; otherwise the peer verification screen is opened and the
                // count is left unchanged here.
                if (checkSecondPerson) {
                    hailingMainViewModel.getPersonNum().setValue(2);
                } else {
                    PeersInfoVerifyActivity.verifyPeersInfo(activity);
                }
            }
        });

        // 乘车人数选择监听
        hailingMainViewModel.getPersonNum().observe(activity, personNum -> {
            if (personNum == 2) {
                checkSecondPerson = true;
                activity.topViewManager.show("注意：若实际乘坐人数与信息不符，将无法使用自动驾驶服务");
                setPersonNumView(tvPersonNumOne, false);
                setPersonNumView(tvPersonNumTwo, true);
            } else {
                setPersonNumView(tvPersonNumOne, true);
                setPersonNumView(tvPersonNumTwo, false);
            }
            tvShowPersonNum.setText(personNum + "人乘车");
        });

        // 起点站变化
        hailingMainViewModel.getStartStationInfo().observe(activity, stationInfo -> {
            // A null station hides the detail block and shows the start hint; a station shows its
            // name and hides the hint.
            if (stationInfo == null) {
                llChooseStartDetail.setVisibility(View.INVISIBLE);
                tvStartHint.setText("请输入起点站点");
                tvStartHint.setVisibility(View.VISIBLE);
            } else {
                llChooseStartDetail.setVisibility(View.VISIBLE);
                tvStartHint.setVisibility(View.GONE);
                tvStartName.setText(stationInfo.getName());
            }
        });
        // 起点站选择
        flChooseStart.setOnClickListener(v -> PermissionUtils.permission("LOCATION").callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                ChooseStationActivity.getStartStation(activity, hailingMainViewModel.getLocationData().getValue(), hailingMainViewModel.getCityName().getValue());
            }

            @Override
            public void onDenied() {
                Util.showToast("权限未开启");
            }
        }).request());

        // 终点站变化
        hailingMainViewModel.getEndStationInfo().observe(activity, stationInfo -> {
            // The end hint text is not set here, so it keeps whatever text the layout gives it.
            if (stationInfo == null) {
                llChooseEndDetail.setVisibility(View.INVISIBLE);
                tvEndHint.setVisibility(View.VISIBLE);
            } else {
                llChooseEndDetail.setVisibility(View.VISIBLE);
                tvEndHint.setVisibility(View.GONE);
                tvEndName.setText(stationInfo.getName());
            }
        });

        // 终点站选择
        flChooseEnd.setOnClickListener(v -> {
            if (!hailingMainViewModel.checkUserInfo(activity)) {
                return;
            }

            // 权限校验
            PermissionUtils.permission("LOCATION").callback(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    // The chosen start station is passed along so the end-station screen gets it;
                    // it may be null if no start station is set.
                    ChooseStationActivity.getEndStation(activity, hailingMainViewModel.getStartStationInfo().getValue(), hailingMainViewModel.getCityName().getValue());
                }

                @Override
                public void onDenied() {
                    Util.showToast("权限未开启");
                }
            }).request();
        });
    }

    /**
     * Checked shows the blue circle and the blue text color; unchecked shows the grey-bordered
     * white circle and the dark text color.
     */
    private void setPersonNumView(TextView textView, boolean checked) {
        if (checked) {
            textView.setBackgroundResource(R.drawable.blue_circle);
            textView.setTextColor(0xFF4083F6);
        } else {
            textView.setBackgroundResource(R.drawable.white_circle_grey_corner);
            textView.setTextColor(0xFF282C49);
        }
    }

    /**
     * The && short-circuits, so the distance check, with its toast and status reset, runs only
     * when opTest passes.
     */
    private boolean checkStart() {
        return activity.checkMainStatusManager.opTest() && checkOrderDistance();
    }

    public void show() {
        init();
    }

    /**
     * Resets the panel to the pre-order layout: panel visible, inputs clickable, count selector
     * shown instead of the read-only count, button area collapsed, every action button hidden and
     * car info hidden. ivFree is not changed here.
     */
    private void init() {
        llBottomInfo.setVisibility(View.VISIBLE);

        flChooseStart.setClickable(true);
        flChooseEnd.setClickable(true);
        llChoosePersonNum.setClickable(true);

        llChoosePersonNum.setVisibility(View.VISIBLE);
        llShowPersonNum.setVisibility(View.GONE);

        closeBottom();

        tvStartOrder.setVisibility(View.GONE);
        tvCancelOrder.setVisibility(View.GONE);
        tvReOrder.setVisibility(View.GONE);
        tvCancelTravel.setVisibility(View.GONE);
        tvScan.setVisibility(View.GONE);

        showCarInfo(false);
    }

    /**
     * Collapses the button area, shows the corner view and gives the panel 10dp bottom padding;
     * showBottomBt does the reverse with 0 bottom padding.
     */
    private void closeBottom() {
        flBottomBt.setVisibility(View.GONE);
        viewBottomCorner.setVisibility(View.VISIBLE);
        llBottomInfo.setPadding(ConvertUtils.dp2px(16), ConvertUtils.dp2px(10), ConvertUtils.dp2px(16),
                ConvertUtils.dp2px(10));
    }

    private void showBottomBt() {
        flBottomBt.setVisibility(View.VISIBLE);
        viewBottomCorner.setVisibility(View.GONE);
        llBottomInfo.setPadding(ConvertUtils.dp2px(16), ConvertUtils.dp2px(10), ConvertUtils.dp2px(16),
                0);
    }

    /**
     * Hides the whole panel; the button states are left as they were until init or onStatus sets
     * them again.
     */
    public void close() {
        llBottomInfo.setVisibility(View.GONE);
        showCarInfo(false);
    }

    /**
     * "再等等" only closes the dialog; "确认取消" requests cancellation, whose result arrives through the
     * getCancelOrder observer.
     */
    private void showCancelOrderDialog() {
        new AlertDialog.Builder(activity).setMessage("正在努力为你寻找无人车,\n再等一会吧~")
                .setPositiveButton("再等等", (dialog, which) -> dialog.dismiss())
                .setNegativeButton("确认取消", (dialog, which) -> {
                    // 取消订单
                    hailingMainViewModel.reqCancelOrder();
                    dialog.dismiss();
                }).create().show();
    }

    /**
     * Same cancel request as the order dialog, with a caller-chosen message and an extra trace
     * report on confirmation.
     */
    private void showCancelTravelDialog(String message) {
        new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton("我再想想", (dialog, which) -> dialog.dismiss())
                .setNegativeButton("确认取消", (dialog, which) -> {
                    // 取消订单
                    hailingMainViewModel.reqCancelOrder();
                    dialog.dismiss();
                    TraceLog.id("dutaxi_click_trip").report();
                }).create().show();
    }

    /**
     * Replaces the person-count selector with the read-only count and locks both stations and the
     * selector.
     */
    private void showPersonNum() {
        llChoosePersonNum.setVisibility(View.GONE);
        llShowPersonNum.setVisibility(View.VISIBLE);

        flChooseStart.setClickable(false);
        flChooseEnd.setClickable(false);
        llChoosePersonNum.setClickable(false);
    }

    /**
     * Same swap and locking as showPersonNum, plus the booking time shown above the count.
     */
    private void showPersonNumInDetail(String bookTime, String personNum) {
        llChoosePersonNum.setVisibility(View.GONE);
        llShowPersonNum.setVisibility(View.VISIBLE);
        tvBookTime.setVisibility(View.VISIBLE);
        tvBookTime.setText(bookTime);

        flChooseStart.setClickable(false);
        flChooseEnd.setClickable(false);
        llChoosePersonNum.setClickable(false);
    }

    /**
     * 根据打车状态刷新底部view
     */
    private void onStatus(TaxiHailingStatus status) {
        switch (status) {
            case ENDING:
                showPersonNum();
                closeBottom();
                tvStartOrder.setVisibility(View.GONE);
                ivFree.setVisibility(View.GONE);
                tvCancelOrder.setVisibility(View.GONE);
                tvReOrder.setVisibility(View.GONE);
                tvScan.setVisibility(View.GONE);
                tvCancelTravel.setVisibility(View.GONE);
                viewMargin.setVisibility(View.GONE);
                showCarInfo(false);
                break;
            case START_STATION:
            case INIT:
                init();
                break;
            case END_STATION:
                llChoosePersonNum.setVisibility(View.VISIBLE);
                llShowPersonNum.setVisibility(View.GONE);
                showBottomBt();
                tvStartOrder.setVisibility(View.VISIBLE);
                ivFree.setVisibility(View.VISIBLE);
                tvCancelOrder.setVisibility(View.GONE);
                tvReOrder.setVisibility(View.GONE);
                tvCancelTravel.setVisibility(View.GONE);
                tvScan.setVisibility(View.GONE);
                viewMargin.setVisibility(View.VISIBLE);
                showCarInfo(false);
                break;
            case WAIT_TAKE_ORDER:
                showPersonNum();
                showBottomBt();
                tvStartOrder.setVisibility(View.GONE);
                ivFree.setVisibility(View.GONE);
                tvCancelOrder.setVisibility(View.VISIBLE);
                tvReOrder.setVisibility(View.GONE);
                tvCancelTravel.setVisibility(View.GONE);
                tvScan.setVisibility(View.GONE);
                viewMargin.setVisibility(View.VISIBLE);
                showCarInfo(false);
                break;
            case WAIT_OVER_TIME:
                showPersonNum();
                showBottomBt();
                tvStartOrder.setVisibility(View.GONE);
                tvCancelOrder.setVisibility(View.GONE);
                tvReOrder.setVisibility(View.VISIBLE);
                ivFree.setVisibility(View.VISIBLE);
                tvCancelTravel.setVisibility(View.GONE);
                tvScan.setVisibility(View.GONE);
                viewMargin.setVisibility(View.VISIBLE);
                // showPersonNum locked these just above; re-enabling them lets the rider change
                // stations before reordering, while the person count stays locked.
                flChooseStart.setClickable(true);
                flChooseEnd.setClickable(true);
                showCarInfo(false);
                break;
            case WAIT_CAR:
            case ARRIVE_START:
                showPersonNum();
                showBottomBt();
                tvStartOrder.setVisibility(View.GONE);
                ivFree.setVisibility(View.GONE);
                tvCancelOrder.setVisibility(View.GONE);
                tvReOrder.setVisibility(View.GONE);
                tvScan.setVisibility(View.VISIBLE);
                tvCancelTravel.setVisibility(View.VISIBLE);
                viewMargin.setVisibility(View.VISIBLE);
                // In both waiting states the plate comes from the current order detail, so it is
                // empty until a detail is loaded.
                showCarInfo(true);
                break;
            case DRIVING:
                showPersonNum();
                closeBottom();
                tvStartOrder.setVisibility(View.GONE);
                ivFree.setVisibility(View.GONE);
                tvCancelOrder.setVisibility(View.GONE);
                tvReOrder.setVisibility(View.GONE);
                tvScan.setVisibility(View.GONE);
                tvCancelTravel.setVisibility(View.GONE);
                viewMargin.setVisibility(View.GONE);
                showCarInfo(true);
                break;
            case FINISH:
                close();
                break;
            default:
                break;
        }
    }

    /**
     * A null LiveData or a null status is ignored; the caller must invoke this whenever the status
     * changes, because this class does not observe the status itself.
     */
    public void onStatusChange() {
        if (hailingMainViewModel.getTaxiHailingStatus() != null && hailingMainViewModel.getTaxiHailingStatus().getValue() != null) {
            onStatus(hailingMainViewModel.getTaxiHailingStatus().getValue());
        }
    }

    /**
     * 检查当前位置与起点站的距离是否在限制范围内
     *
     * @return true 是可用的点
     */
    private boolean checkOrderDistance() {
        LiveData<MyLocationData> locationLD = hailingMainViewModel.getLocationData();
        LiveData<StationInfo> startStationLD = hailingMainViewModel.getStartStationInfo();
        boolean canUse = true;
        if (locationLD != null && locationLD.getValue() != null
                && startStationLD != null && startStationLD.getValue() != null) {
            double distance = DistanceUtil.getDistance(MapUtil.getLatLng(locationLD.getValue()),
                    MapUtil.getLatLng(startStationLD.getValue().getBdLat(),
                            startStationLD.getValue().getBdLng()));
            canUse = distance / 1e3 < MainConstant.DISTANCE_LIMIT;
        }

        if (!canUse) {
            ToastUtils.showShort("起点距离您过远");
            // 重置状态
            hailingMainViewModel.getTaxiHailingStatus().setValue(TaxiHailingStatus.INIT);
        }
        return canUse;
    }

    /**
     * A null response or null data returns without changing anything. Otherwise the panel is
     * filled for a past or current order: the person count, the plate if present, the booking
     * time, the status-dependent bottom button, and a 30dp top margin on viewMargin.
     */
    public void showInDetail(OrderDetailResponse orderDetailResponse, BottomButtonClick bottomButtonClick) {
        if (orderDetailResponse == null || orderDetailResponse.getData() == null) {
            return;
        }
        llBottomInfo.setVisibility(View.VISIBLE);
        // Writing the parsed count fires the person-number observer, so a value of "2" also sets
        // checkSecondPerson and shows the notice.
        hailingMainViewModel.getPersonNum().setValue(Integer.parseInt(orderDetailResponse.getData().getPassengerNum()));
        if (TextUtils.isEmpty(orderDetailResponse.getData().getCarPlate())) {
            showCarInfo(false);
        } else {
            showCarInfo(true, orderDetailResponse.getData().getCarPlate());
        }
        viewMargin.setVisibility(View.VISIBLE);
        showPersonNumInDetail(orderDetailResponse.getData().getBookingTime(), orderDetailResponse.getData().getPassengerNum());
        showBottomButton(orderDetailResponse.getData().getStatusCode(), bottomButtonClick, orderDetailResponse.getData().getEvaluateScore());
        ((LinearLayout.LayoutParams) viewMargin.getLayoutParams()).setMargins(0, ConvertUtils.dp2px(30), 0, 0);
    }

    /**
     * Status codes are compared as strings: "60" or "70" shows the tv_status_order_cancel view,
     * "45" shows the evaluate button wired to the callback, and "50" shows stars from the score,
     * with an empty score treated as 0. Any other code leaves the button area as it is.
     */
    private void showBottomButton(String status, BottomButtonClick bottomButtonClick, String starLevel) {
        if ("60".equals(status) || "70".equals(status)) {
            showBottomBt();
            llBottomInfo.findViewById(R.id.tv_status_order_cancel).setVisibility(View.VISIBLE);
        } else if ("45".equals(status)) {
            showBottomBt();
            llBottomInfo.findViewById(R.id.tv_to_evaluate).setVisibility(View.VISIBLE);
            llBottomInfo.findViewById(R.id.tv_to_evaluate).setOnClickListener(v -> bottomButtonClick.onClick());
        } else if ("50".equals(status)) {
            if (TextUtils.isEmpty(starLevel)) {
                showStar(0);
            } else {
                showStar(Integer.parseInt(starLevel));
            }
        }
    }

    /**
     * Star n is full when the level is above n - 1: level 3 fills stars one to three and leaves
     * four and five empty, 0 or less empties all five, and anything above 5 fills all five.
     */
    private void showStar(int starLevel) {
        showBottomBt();
        llBottomInfo.findViewById(R.id.ll_show_star).setVisibility(View.VISIBLE);
        ImageView star1View = llBottomInfo.findViewById(R.id.iv_star_1_l);
        ImageView star2View = llBottomInfo.findViewById(R.id.iv_star_2_l);
        ImageView star3View = llBottomInfo.findViewById(R.id.iv_star_3_l);
        ImageView star4View = llBottomInfo.findViewById(R.id.iv_star_4_l);
        ImageView star5View = llBottomInfo.findViewById(R.id.iv_star_5_l);

        star1View.setImageResource(starLevel > 0 ? R.drawable.icon_star_full : R.drawable.icon_star_empty);
        star2View.setImageResource(starLevel > 1 ? R.drawable.icon_star_full : R.drawable.icon_star_empty);
        star3View.setImageResource(starLevel > 2 ? R.drawable.icon_star_full : R.drawable.icon_star_empty);
        star4View.setImageResource(starLevel > 3 ? R.drawable.icon_star_full : R.drawable.icon_star_empty);
        star5View.setImageResource(starLevel > 4 ? R.drawable.icon_star_full : R.drawable.icon_star_empty);
    }

    /**
     * Callback that showInDetail attaches to the evaluate button.
     */
    public interface BottomButtonClick {
        void onClick();
    }

    /**
     * Hides the evaluate button and shows the given star level in its place, opening the button
     * area through showStar.
     */
    public void toShowStar(int starLevel) {
        llBottomInfo.findViewById(R.id.tv_to_evaluate).setVisibility(View.GONE);
        showStar(starLevel);
    }
}
