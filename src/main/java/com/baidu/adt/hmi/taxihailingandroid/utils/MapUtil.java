/*
 * Converts back-end coordinates into Baidu map types: area point lists into translucent polygon
 * overlays, and location data, latitude/longitude strings or a station's coordinates into LatLng.
 * buildOverlay also widens the caller's bounds builder with every point, so the caller can fit the
 * map to all the areas together.
 */
package com.baidu.adt.hmi.taxihailingandroid.utils;

import com.baidu.adt.hmi.taxihailingandroid.network.response.AvailableAreaResponse;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.model.StationInfo;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class MapUtil {
    /** One polygon per area from its points; each point is added to the bounds. */
    public static ArrayList<OverlayOptions> buildOverlay(ArrayList<AvailableAreaResponse.AreaData> areas, LatLngBounds.Builder builder) {
        ArrayList<OverlayOptions> options = new ArrayList<>();
        for (AvailableAreaResponse.AreaData area : areas) {
            List<LatLng> points = new ArrayList<>();
            for (List<Double> point : area.getPoints()) {
                // Each point is a list read as latitude then longitude; a list with fewer than two
                // numbers throws.
                LatLng latLng = new LatLng(point.get(0), point.get(1));
                points.add(latLng);
                builder.include(latLng);
            }
            // An area with no points still adds a polygon with an empty point list.
            options.add(new PolygonOptions().points(points).fillColor(0x331850EB).stroke(new Stroke(4, 0xFF1850EB)));
        }
        return options;
    }

    public static LatLng getLatLng(MyLocationData data) {
        return new LatLng(data.latitude, data.longitude);
    }

    public static LatLng getLatLng(String lat, String lng) {
        // Non-numeric text throws NumberFormatException, and a null string throws
        // NullPointerException.
        return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
    }

    public static LatLng stationToLat(StationInfo info) {
        return getLatLng(info.getBdLat(), info.getBdLng());
    }
}
