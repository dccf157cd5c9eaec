package com.baidu.adt.hmi.taxihailingandroid.utils;

import android.graphics.Point;

public class MathUtil {
    /** Pixel distance between two points. */
    public static double getDis(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }
}
