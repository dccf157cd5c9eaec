/*
 * Each check reads the shared HailingMainViewModel, so its result depends on what the activity's
 * location and city requests have stored so far. The outcome is kept in one CheckMainStatus, and a
 * pass that follows a failure clears the failure's message. The activity runs check at startup and
 * after its city and operating-time answers; opTest also shakes the top bar on failure.
 */
package com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.hailingmain;

import com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.model.CheckMainStatus;
import com.baidu.adt.hmi.taxihailingandroid.network.response.AvailableTimeResponse;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.servicecenter.ServiceCenterViewModel;
import com.blankj.utilcode.util.NetworkUtils;

import java.util.Calendar;

/**
 * Checks network, location, open city and operating time before ordering, and shows the top
 * message of the first check that fails.
 */
public class CheckMainStatusManager {
    /**
     * Week-day characters indexed by Calendar.DAY_OF_WEEK minus one, with Sunday first at index 0.
     */
    public static final String WEEK_DAYS = "日一二三四五六";

    public HailingMainActivity activity;
    public HailingMainViewModel viewModel;
    public CheckMainStatus checkMainStatus = new CheckMainStatus();

    public CheckMainStatusManager(HailingMainActivity activity, HailingMainViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
    }

    public CheckMainStatus getCheckMainStatus() {
        return checkMainStatus;
    }

    /** Runs the checks and shows the matching top message; returns the new status. */
    public CheckMainStatus.CheckStatus check() {
        CheckMainStatus.CheckStatus status;
        TopViewManager.MessageType type;
        String message;
        // The first failing condition wins, so with no network a missing location is not reported.
        if (!NetworkUtils.isConnected()) {
            status = CheckMainStatus.CheckStatus.NO_NET;
            type = TopViewManager.MessageType.NoNet;
            message = "网络连接失败，请检查网络设置";
        } else if (viewModel.getLocationData().getValue() == null) {
            status = CheckMainStatus.CheckStatus.NO_LOCATION;
            type = TopViewManager.MessageType.NoLocation;
            message = "定位失败，请开启定位服务";
        } else if (!ServiceCenterViewModel.isOpen(viewModel.getOpenCityList().getValue(), viewModel.getCityName().getValue())) {
            status = CheckMainStatus.CheckStatus.NO_OPERATE_CITY;
            type = TopViewManager.MessageType.NoOperateCity;
            message = "当前城市暂未开放自动驾驶服务";
        } else if (!isInOperateTime(viewModel.getAvailableTime().getValue(), Calendar.getInstance())) {
            status = CheckMainStatus.CheckStatus.NO_OPERATE_TIME;
            type = TopViewManager.MessageType.NoOperateTime;
            message = "当前不在运营时间内";
        } else {
            // Only a change from another status back to CHECK_OK touches the top bar, so repeated
            // passes leave any current message alone.
            boolean wasFailing = checkMainStatus.getCheckStatus() != CheckMainStatus.CheckStatus.CHECK_OK;
            checkMainStatus.setCheckStatus(CheckMainStatus.CheckStatus.CHECK_OK);
            if (wasFailing) {
                // the failure's message gives way to the current state's
                activity.topViewManager.close();
                activity.topViewManager.onStatusChange();
            }
            return CheckMainStatus.CheckStatus.CHECK_OK;
        }
        // The failure is stored and its message shown each time, even when the same failure
        // repeats.
        checkMainStatus.setCheckStatus(status);
        activity.topViewManager.show(message, type);
        return status;
    }

    /** Checks again and shakes the top bar when something fails. */
    public boolean opTest() {
        // The returned value is the same status check stores.
        boolean ok = check() == CheckMainStatus.CheckStatus.CHECK_OK;
        if (!ok) {
            activity.topViewManager.leftRightAnimate();
        }
        return ok;
    }

    /** True when the time falls in one of the periods of its week day. */
    public static boolean isInOperateTime(AvailableTimeResponse response, Calendar now) {
        // Missing time data counts as closed, so check reports NO_OPERATE_TIME until the activity
        // stores an answer.
        if (response == null || response.getData() == null || response.getData().getAvailablePeriod() == null) {
            return false;
        }
        // For example Wednesday gives DAY_OF_WEEK 4, index 3, and a period matches when its day
        // text contains that character.
        String day = String.valueOf(WEEK_DAYS.charAt(now.get(Calendar.DAY_OF_WEEK) - 1));
        // Zero-padded HH:mm text sorts in time order, so plain string comparison works; 9:05
        // becomes "09:05".
        String time = String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        for (AvailableTimeResponse.Period period : response.getData().getAvailablePeriod()) {
            if (period.getDay() == null || period.getTime() == null || !period.getDay().contains(day)) {
                continue;
            }
            for (AvailableTimeResponse.HourTime hourTime : period.getTime()) {
                // Start is inclusive and end exclusive: for a period from 09:00 to 18:00, "09:00"
                // passes and "18:00" does not.
                if (time.compareTo(hourTime.getStartTime()) >= 0 && time.compareTo(hourTime.getEndTime()) < 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
