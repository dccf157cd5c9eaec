/* Stand-in for the map SDK (no registry serves it): keeps state so the screens run; draws no tiles. */
package com.baidu.mapapi.map;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status;
    private final UiSettings uiSettings = new UiSettings();
    private MyLocationData locationData;
    private boolean myLocationEnabled;
    private OnMapLoadedCallback loadedCallback;
    private boolean loaded;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    BaiduMap(MapStatus status) {
        this.status = status;
    }

    void onLaidOut(int width, int height) {
        status = new MapStatus(status.target, status.zoom, new Rect(0, 0, width, height));
        if (!loaded && width > 0 && height > 0) {
            loaded = true;
            if (loadedCallback != null) {
                loadedCallback.onMapLoaded();
            }
        }
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = new Overlay(this, options);
        overlays.add(overlay);
        return overlay;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        for (OverlayOptions option : options) {
            added.add(addOverlay(option));
        }
        return added;
    }

    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public void clear() {
        for (Overlay overlay : new ArrayList<>(overlays)) {
            overlay.remove();
        }
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
    }

    /**
     * Applies the update at once, whereas the Baidu map SDK moves the camera to the new status
     * over an animation.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public Projection getProjection() {
        return new Projection(status);
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded) {
            callback.onMapLoaded();
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Only stores the flag, whereas the map SDK would draw a location layer on the map.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }
}
