/*
 * Shows an inflated wait-time overlay on the map, pinned a fixed pixel distance below the start
 * station's screen position. The constructor inflates the overlay and keeps its wait label.
 * refreshLocation detaches the overlay and then re-adds it at a point computed from the view
 * model's current start station. closeView only detaches it. The position is an absolute screen
 * point, so it stays next to the station only if refreshLocation is called again after the map
 * moves.
 */
package com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.hailingmain;

import android.app.Activity;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.adt.hmi.taxihailingandroid.R;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.model.StationInfo;
import com.baidu.adt.hmi.taxihailingandroid.utils.MapUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;

public class CircleViewManager {

    public View               showTimeAndCircleView;

    public TextView           tvWait;

    public MapView            mapView;

    public final HailingMainViewModel model;

    public final BaiduMap     baiduMap;

    public CircleViewManager(Activity activity, HailingMainViewModel model, MapView mapView, BaiduMap baiduMap) {
        // Inflated with no parent, so the overlay is attached only by mapView.addView; getParent()
        // being non-null is how the other methods tell it is showing.
        showTimeAndCircleView = LayoutInflater.from(activity).inflate(R.layout.map_show_time, null);

        tvWait = (TextView) showTimeAndCircleView.findViewById(R.id.tv_wait);

        this.mapView = mapView;
        this.baiduMap = baiduMap;
        this.model = model;
    }

    public void closeView() {
        if (showTimeAndCircleView != null && showTimeAndCircleView.getParent() != null) {
            mapView.removeView(showTimeAndCircleView);
        }
    }

    public TextView getTvWait() {
        return tvWait;
    }

    public void refreshLocation() {
        // A View can have only one parent, so it is detached first; re-adding an attached view
        // would throw.
        if (showTimeAndCircleView.getParent() != null) {
            mapView.removeView(showTimeAndCircleView);
        }
        StationInfo info = model.getStartStationInfo().getValue();
        if (baiduMap != null && info != null) {
            // The projection turns the station's coordinates into screen pixels; for example a
            // station at (500, 300) ends up at (500, 700) after the offset below.
            Point point = baiduMap.getProjection().toScreenLocation(MapUtil.stationToLat(info));
            // 站点的屏幕坐标向下偏移 400 像素
            point.y = point.y + 400;
            MapViewLayoutParams params = new MapViewLayoutParams.Builder()
                    .width(-2)
                    .height(-2)
                    .point(point)
                    .layoutMode(MapViewLayoutParams.ELayoutMode.absoluteMode)
                    .build();
            mapView.addView(showTimeAndCircleView, params);

        }
    }

}
