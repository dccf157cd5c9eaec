package com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.model;

/**
 * The main screen's states, from choosing stations to the end of a trip.
 */
public enum TaxiHailingStatus {
    INIT,
    START_STATION,
    END_STATION,
    WAIT_TAKE_ORDER,
    WAIT_OVER_TIME,
    WAIT_CAR,
    ARRIVE_START,
    DRIVING,
    ENDING,
    FINISH
}
