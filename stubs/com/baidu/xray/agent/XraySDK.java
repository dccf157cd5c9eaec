/* Stand-in for the crash-log service: writes what it gets to the app's log. */
package com.baidu.xray.agent;

import android.util.Log;

public class XraySDK {
    public static void insertCustomLog(String msg) {
        Log.e("XraySDK", String.valueOf(msg));
    }
}
