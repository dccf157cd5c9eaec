/* Stand-in for the map SDK (no registry serves it): keeps state so the screens run; draws no tiles. */
package com.baidu.mapapi.map;

import android.graphics.Rect;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
    public final LatLng target;
    public final float zoom;
    /** The map view's bounds in pixels. */
    public final Rect winRound;

    MapStatus(LatLng target, float zoom, Rect winRound) {
        this.target = target;
        this.zoom = zoom;
        this.winRound = winRound;
    }

    public static class Builder {
        private LatLng target = new LatLng(39.915, 116.404);
        private float zoom = 12;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom, new Rect());
        }
    }
}
