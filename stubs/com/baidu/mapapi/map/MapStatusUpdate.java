/* Stand-in for the map SDK (no registry serves it): keeps state so the screens run; draws no tiles. */
package com.baidu.mapapi.map;

import android.graphics.Rect;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
    final LatLng target;
    final Float zoom;
    final LatLngBounds bounds;
    final int width;
    final int height;

    MapStatusUpdate(LatLng target, Float zoom, LatLngBounds bounds, int width, int height) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
    }

    MapStatus applyTo(MapStatus status) {
        Rect win = status.winRound;
        if (bounds != null) {
            double spanLng = Math.max(bounds.northeast.longitude - bounds.southwest.longitude, 1e-6);
            double spanLat = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, 1e-6);
            // Fits the bounds with one flat degrees-to-pixels scale on both axes, whereas the SDK
            // projects latitude with Mercator, so zoom levels differ.
            double pixelsPerDegree = Math.min(Math.max(width, 1) / spanLng, Math.max(height, 1) / spanLat);
            float fit = (float) (Math.log(pixelsPerDegree * 360 / 256) / Math.log(2));
            return new MapStatus(bounds.getCenter(), Math.max(3, Math.min(21, fit)), win);
        }
        return new MapStatus(target != null ? target : status.target, zoom != null ? zoom : status.zoom, win);
    }
}
