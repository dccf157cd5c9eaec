/*
 * Places the start and end station markers on the Baidu map, using the start and end StationInfo
 * values the view model holds. Each marker carries an info window that shows the station's name.
 * showStartStation and showEndStation each remember the overlay they drew and the station id it
 * was drawn for, so a repeat call with the same id leaves the marker alone and a different id
 * replaces it. closeStartAndEnd removes both markers and clears their ids, so the next show call
 * draws them again.
 */
package com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.hailingmain;

import android.view.LayoutInflater;
import android.view.View;

import com.baidu.adt.hmi.taxihailingandroid.R;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.model.StationInfo;
import com.baidu.adt.hmi.taxihailingandroid.utils.MapUtil;
import com.baidu.adt.hmi.taxihailingandroid.widget.StrokeTextView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.ConvertUtils;

public class StartEndStationManager {
	public HailingMainViewModel hailingMainViewModel;
	public HailingMainActivity activity;
	public BaiduMap mBaiduMap;

	/**
	 * Id of the station that startOverLay was drawn for. It is checked together with the overlay's
	 * removed state, so a stale id can never block a redraw.
	 */
	public String startStationId;

	public String endStationId;
	public Overlay startOverLay;
	public Overlay endOverLay;

	public BitmapDescriptor startBitmap = BitmapDescriptorFactory.fromAssetWithDpi("icon_station_start.png");
	public BitmapDescriptor endBitmap = BitmapDescriptorFactory.fromAssetWithDpi("icon_station_end.png");

	public StartEndStationManager(HailingMainActivity activity, HailingMainViewModel hailingMainViewModel, BaiduMap mBaiduMap) {
		this.activity = activity;
		this.hailingMainViewModel = hailingMainViewModel;
		this.mBaiduMap = mBaiduMap;
	}

	/**
	 * The marker is placed at the parsed bdLat/bdLng. Double.parseDouble throws if either string
	 * is null or not numeric. The name view floats 15dp above the point given by
	 * MapUtil.stationToLat.
	 */
	private Overlay addStation(StationInfo stationInfo, BitmapDescriptor bitmapDescriptor) {
		View stationNameView = LayoutInflater.from(activity).inflate(R.layout.layout_station_single_name, null);
		StrokeTextView tvStationName = stationNameView.findViewById(R.id.tv_station_name);
		tvStationName.setText(stationInfo.getName());
		InfoWindow infoWindow = new InfoWindow(stationNameView, MapUtil.stationToLat(stationInfo), ConvertUtils.dp2px(15));

		LatLng stationPoint = new LatLng(Double.parseDouble(stationInfo.getBdLat()), Double.parseDouble(stationInfo.getBdLng()));

		MarkerOptions markerOptions = new MarkerOptions().position(stationPoint).infoWindow(infoWindow).icon(bitmapDescriptor);
		//在地图上添加Marker，并显示
		return mBaiduMap.addOverlay(markerOptions);
	}

	public void closeStartAndEnd() {
		if (startOverLay != null && !startOverLay.isRemoved()) {
			startOverLay.remove();
			// The id is cleared only when a live overlay was removed. If the overlay was already
			// removed, the old id stays, but the isRemoved checks in the show methods still force
			// a redraw.
			startStationId = null;
		}
		if (endOverLay != null && !endOverLay.isRemoved()) {
			endOverLay.remove();
			endStationId = null;
		}
	}


	public void showEndStation() {
		StationInfo stationInfo = hailingMainViewModel.getEndStationInfo().getValue();
		if (stationInfo == null) {
			return;
		}
		if (endOverLay != null && !endOverLay.isRemoved()) {
			// If id "A" is drawn and "A" comes again, nothing changes. If "B" comes, the old
			// marker is removed before the new one is added, so there is never more than one end
			// marker.
			if (stationInfo.getId().equals(endStationId)) {
				return;
			}
			endOverLay.remove();
		}
		endStationId = stationInfo.getId();
		endOverLay = addStation(stationInfo, endBitmap);
	}

	/**
	 * Each half reads its own LiveData value on its own, so a null start value does not stop the
	 * end marker from being drawn.
	 */
	public void showStartAndEnd() {

		showStartStation();
		showEndStation();
	}

	public void showStartStation() {
		StationInfo startInfo = hailingMainViewModel.getStartStationInfo().getValue();

		if (startInfo == null) {
			return;
		}
		if (startOverLay != null && !startOverLay.isRemoved()) {
			if (startInfo.getId().equals(startStationId)) {
				return;
			}
			startOverLay.remove();
		}
		startStationId = startInfo.getId();
		startOverLay = addStation(startInfo, startBitmap);
	}
}
