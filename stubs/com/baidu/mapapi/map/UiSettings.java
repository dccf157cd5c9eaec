/* Stand-in for the map SDK (no registry serves it): keeps state so the screens run; draws no tiles. */
package com.baidu.mapapi.map;

public class UiSettings {
    public boolean enlargeCenterWithDoubleClick = true;
    public boolean overlookingGestures = true;
    public boolean rotateGestures = true;

    public void setEnlargeCenterWithDoubleClickEnable(boolean enable) {
        enlargeCenterWithDoubleClick = enable;
    }

    public void setOverlookingGesturesEnabled(boolean enable) {
        overlookingGestures = enable;
    }

    public void setRotateGesturesEnabled(boolean enable) {
        rotateGestures = enable;
    }
}
