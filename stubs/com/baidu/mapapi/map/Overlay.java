/* Stand-in for the map SDK (no registry serves it): keeps state so the screens run; draws no tiles. */
package com.baidu.mapapi.map;

public class Overlay {
    final OverlayOptions options;
    private final BaiduMap map;
    private boolean removed;

    Overlay(BaiduMap map, OverlayOptions options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            map.overlays.remove(this);
        }
    }

    public boolean isRemoved() {
        return removed;
    }
}
