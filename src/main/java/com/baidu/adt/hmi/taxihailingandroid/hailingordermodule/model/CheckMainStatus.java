/*
 * Holds a single check outcome for the main screen. It starts as CHECK_OK, and a failure such as
 * no network, no location, no operating city or no operating time is recorded through the setter.
 */
package com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.model;

/**
 * The outcome of the main screen's checks before ordering.
 */
public class CheckMainStatus {
    public enum CheckStatus {
        CHECK_OK,
        NO_NET,
        NO_LOCATION,
        NO_OPERATE_CITY,
        NO_OPERATE_TIME
    }

    public CheckStatus checkStatus = CheckStatus.CHECK_OK;

    public CheckStatus getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(CheckStatus checkStatus) {
        this.checkStatus = checkStatus;
    }
}
