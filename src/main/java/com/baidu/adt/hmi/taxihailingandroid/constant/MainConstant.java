/*
 * Holds app-wide numeric limits and debug or logging flags; only DEFAULT_ZOOM is final, so code
 * can reassign the rest at runtime.
 */
package com.baidu.adt.hmi.taxihailingandroid.constant;

public class MainConstant {
    public static final float DEFAULT_ZOOM = 18;
    public static int DISTANCE_LIMIT = 5;
    public static float DISTANCE_NEAR = 0.2f;
    public static int CAR_REFRESH_TIME = 5;
    public static int MAX_WAIT_TIME = 185000;

    public static boolean DEBUG = false;
    public static boolean LOG_TO_SDCARD_ENABLE = true;


}
