/* Stand-in for the map SDK (no registry serves it): keeps state so the screens run; draws no tiles. */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.ViewGroup;

public class MapViewLayoutParams extends ViewGroup.LayoutParams {
    public enum ELayoutMode { absoluteMode, mapMode }

    public final Point point;
    /**
     * Stored but ignored by MapView, which always places the child at point, whereas the SDK
     * places mapMode children by a map position.
     */
    public final ELayoutMode layoutMode;

    MapViewLayoutParams(int width, int height, Point point, ELayoutMode layoutMode) {
        super(width, height);
        this.point = point;
        this.layoutMode = layoutMode;
    }

    public static class Builder {
        private int width = WRAP_CONTENT;
        private int height = WRAP_CONTENT;
        private Point point = new Point();
        private ELayoutMode layoutMode = ELayoutMode.absoluteMode;

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder point(Point point) {
            this.point = point;
            return this;
        }

        public Builder layoutMode(ELayoutMode layoutMode) {
            this.layoutMode = layoutMode;
            return this;
        }

        public MapViewLayoutParams build() {
            return new MapViewLayoutParams(width, height, point, layoutMode);
        }
    }
}
