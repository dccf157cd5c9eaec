/* Stand-in for the map SDK (no registry serves it): keeps state so the screens run; draws no tiles. */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/** A plain linear projection around the current status' centre. */
public class Projection {
    private final MapStatus status;

    Projection(MapStatus status) {
        this.status = status;
    }

    public Point toScreenLocation(LatLng latLng) {
        double pixelsPerDegree = 256 * Math.pow(2, status.zoom) / 360;
        int x = (int) Math.round(status.winRound.centerX() + (latLng.longitude - status.target.longitude) * pixelsPerDegree);
        int y = (int) Math.round(status.winRound.centerY() - (latLng.latitude - status.target.latitude) * pixelsPerDegree);
        return new Point(x, y);
    }
}
