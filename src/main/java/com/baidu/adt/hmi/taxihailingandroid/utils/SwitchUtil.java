/*
 * Reads and writes integer switches in SPUtils' default preferences, keyed by name; an unset key
 * returns the caller's default. The main screen's top-right safe-mode switch uses 1 for on and 0
 * for off.
 */
package com.baidu.adt.hmi.taxihailingandroid.utils;

import com.blankj.utilcode.util.SPUtils;

/**
 * Switches kept in preferences.
 */
public class SwitchUtil {
    public static final String MAIN_RIGHT_TOP_SAFE_MODE = "main_right_top_safe_mode";
    public static final int MAIN_RIGHT_TOP_SAFE_MODE_ON = 1;
    public static final int MAIN_RIGHT_TOP_SAFE_MODE_OFF = 0;

    public static int getSwitch(String key, int defaultValue) {
        return SPUtils.getInstance().getInt(key, defaultValue);
    }

    public static void setSwitch(String key, int value) {
        SPUtils.getInstance().put(key, value);
    }
}
