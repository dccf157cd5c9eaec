/*
 * Stores the running Application in a static field for getApplication, then initialises the
 * utility library and logging once at process start, before any activity.
 */
package com.baidu.adt.hmi.taxihailingandroid;

import android.app.Application;

import com.baidu.adt.hmi.taxihailingandroid.log.HLog;
import com.blankj.utilcode.util.Utils;

public class TaxiApplication extends Application {
    public static TaxiApplication application;

    public static TaxiApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        Utils.init(this);
        HLog.initLog();
    }
}
