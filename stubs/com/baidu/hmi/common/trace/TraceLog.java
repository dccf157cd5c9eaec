/* Stand-in for the click trace service: writes each event to the app's log. */
package com.baidu.hmi.common.trace;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class TraceLog {
    private final String id;
    private final Map<String, String> values = new LinkedHashMap<>();

    private TraceLog(String id) {
        this.id = id;
    }

    public static TraceLog id(String id) {
        return new TraceLog(id);
    }

    public TraceLog add(String key, String value) {
        values.put(key, value);
        return this;
    }

    public void report() {
        Log.i("TraceLog", id + " " + values);
    }
}
