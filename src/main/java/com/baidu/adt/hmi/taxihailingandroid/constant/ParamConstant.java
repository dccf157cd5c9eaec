/*
 * Sets fixed names for log and update directories, a log retention count, and a single-log cap of
 * 1024*1024*4 = 4,194,304.
 */
package com.baidu.adt.hmi.taxihailingandroid.constant;

public class ParamConstant {

    public static final String LOG_FILES_DIR = "Dutaxi";
    public static final String LOG_FILE_PREFIX = "taxi";
    public static final String UPDATE_APK_DIR = "taxi_apk";

    public static final int LOG_SAVE_DAYS = 5;
    public static final int MAX_LENGTH_SINGLE_LOG = 1024 * 1024 * 4;
}
