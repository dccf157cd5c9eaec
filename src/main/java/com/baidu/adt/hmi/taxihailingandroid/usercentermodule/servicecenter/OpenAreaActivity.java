/*
 * Shows a city's operating area on a map. onCreate subscribes to the view model's area data;
 * loadData then builds the map and requests the area for the city in the intent. The area data and
 * the map's loaded callback can arrive in either order. mapReady records whether the map has
 * loaded, and whichever event comes second draws the area. An empty result hides the map and shows
 * the not-yet-open view.
 */
package com.baidu.adt.hmi.taxihailingandroid.usercentermodule.servicecenter;

import androidx.lifecycle.ViewModelProvider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.adt.hmi.taxihailingandroid.BaseActivity;
import com.baidu.adt.hmi.taxihailingandroid.R;
import com.baidu.adt.hmi.taxihailingandroid.log.HLog;
import com.baidu.adt.hmi.taxihailingandroid.network.response.AvailableAreaResponse;
import com.baidu.adt.hmi.taxihailingandroid.utils.CollectionUtils;
import com.baidu.adt.hmi.taxihailingandroid.utils.MapUtil;
import com.baidu.adt.hmi.taxihailingandroid.utils.Util;
import com.baidu.adt.hmi.taxihailingandroid.widget.PageStatusView;
import com.baidu.adt.hmi.taxihailingandroid.widget.TitleBar;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;

/**
 * @ClassName OpenAreaActivity
 * @Description 开通区域页面
 */
public class OpenAreaActivity extends BaseActivity {

    public PageStatusView statusView;
    public ServiceCenterViewModel viewModel;

    public MapView mMapView;
    public BaiduMap mBaiduMap;
    /**
     * 加载城市
     */
    public String city;
    public ViewGroup mapContainer;
    /**
     * Set only by the map's loaded callback; the area observer reads it to decide whether it can
     * draw now.
     */
    public boolean mapReady;

    public static void startNewActivity(Context context, String city) {
        Intent intent = new Intent(context, OpenAreaActivity.class);
        intent.putExtra("city", city);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_area);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("当前城市运营区域");
        statusView = findViewById(R.id.page_status);
        // Null if the intent has no city extra; the value goes to the request unchanged.
        city = getIntent().getStringExtra("city");

        viewModel = new ViewModelProvider(this, new ServiceCenterViewModelFactory())
                .get(ServiceCenterViewModel.class);
        viewModel.getAreaInfo().observe(this, areaData -> {
            dismissLoading();
            if (CollectionUtils.isEmpty(areaData)) {
                statusView.onEmptyView(R.drawable.icon_status_order, "暂未开放");
                statusView.setVisibility(View.VISIBLE);
                mapContainer.setVisibility(View.GONE);
            } else {
                if (mapReady) {
                    statusView.hideAll();
                    mapContainer.setVisibility(View.VISIBLE);
                    renderArea(areaData);
                } else {
                    HLog.d(" map not ready. retry!!");
                    // When the map has not loaded yet, the area is drawn once after 1000 ms; the
                    // loaded callback also draws if the data is present by then.
                    Util.delayToDo(1000, o -> renderArea(areaData));
                }
            }
        });

        loadData();
    }

    private void loadData() {
        showLoading();
        // The map is built before the request so that mapContainer is set before any result, even
        // an empty one, reaches the observer.
        initBaiduMap();
        viewModel.reqOpArea(city);
    }

    /**
     * 初始化百度地图
     *
     */
    private void initBaiduMap() {
        MapStatus.Builder builder = new MapStatus.Builder();
        // Compass and zoom buttons are off, and the settings below turn off double-tap zoom, tilt
        // and rotation.
        BaiduMapOptions options = new BaiduMapOptions()
                .mapStatus(builder.build())
                .compassEnabled(false)
                .zoomControlsEnabled(false)
                ;
        //获得百度地图对象
        mMapView = new MapView(this, options);
        mapContainer = findViewById(R.id.fl_map);
        mapContainer.addView(mMapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mMapView.showScaleControl(false);
        // The custom style applies only when a path comes back; otherwise the default map style
        // stays.
        String path = Util.getCustomStyleFilePath(this, "custom_1.sty");
        if (!TextUtils.isEmpty(path)) {
            mMapView.setMapCustomStylePath(path);
            mMapView.setMapCustomStyleEnable(true);
        }

        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setEnlargeCenterWithDoubleClickEnable(false);
        uiSettings.setOverlookingGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);

        mBaiduMap.setOnMapLoadedCallback(() -> {
            mapReady = true;
            // Covers the case where the area data arrived before the map finished loading.
            if ( viewModel.getAreaInfo().getValue() != null)
                renderArea(viewModel.getAreaInfo().getValue());
        });
    }

    private void renderArea(ArrayList<AvailableAreaResponse.AreaData> areaData) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // The bounds builder is passed in and built afterwards, so the camera fits whatever points
        // buildOverlay added to it.
        ArrayList<OverlayOptions> optionsArrayList = MapUtil.buildOverlay(areaData, builder);
        mBaiduMap.addOverlays(optionsArrayList);
        MapStatus status = mBaiduMap.getMapStatus();
        if (status != null) {
            // The fit box is the map window shrunk by 100 in each dimension; with winRound left 0
            // and right 1080, the width is 980.
            int width = status.winRound.right - mBaiduMap.getMapStatus().winRound.left - 100;
            int height = status.winRound.bottom - mBaiduMap.getMapStatus().winRound.top - 100;
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(), width, height));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The MapView was created in code rather than in the layout, so its destroy has to be
        // forwarded here.
        mMapView.onDestroy();
    }

    @Override
    public String getPageName() {
        return "operating_area";
    }

}
