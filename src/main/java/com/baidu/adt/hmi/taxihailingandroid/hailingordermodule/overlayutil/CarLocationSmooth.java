/*
 * Moves the car linearly between two position fixes. setCarInfo takes the point currently drawn as
 * the new start and the given fix as the target. getCarLocation then blends between them by the
 * share of CAR_REFRESH_TIME seconds that have passed.
 */
package com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.overlayutil;

import android.os.SystemClock;

import com.baidu.adt.hmi.taxihailingandroid.constant.MainConstant;
import com.baidu.mapapi.model.LatLng;

/**
 * Moves the drawn car from its last position to the new one over one refresh period.
 */
public class CarLocationSmooth {
    public LatLng from;
    public LatLng to;
    public float angle;
    public long startTime;

    public void setCarInfo(LatLng carLocation, float carAngle) {
        // Starting from the interpolated point, not the old target, stops the car jumping when a
        // fix arrives mid-move. On the first call this is null.
        from = getCarLocation();
        to = carLocation;
        angle = carAngle;
        startTime = SystemClock.uptimeMillis();
    }

    public LatLng getCarLocation() {
        // Until two fixes exist, the target is returned as is, and that is null after clear.
        if (to == null || from == null) {
            return to;
        }
        // Example: if CAR_REFRESH_TIME were 5, then 2500 ms in gives progress 0.5, the midpoint.
        // Past 5 s, progress stays clamped at 1.
        float progress = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (MainConstant.CAR_REFRESH_TIME * 1000f));
        return new LatLng(from.latitude + (to.latitude - from.latitude) * progress,
                from.longitude + (to.longitude - from.longitude) * progress);
    }

    public float getCarAngle() {
        return angle;
    }

    public void clear() {
        from = null;
        to = null;
        angle = 0;
    }
}
