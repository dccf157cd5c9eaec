/*
 * Lets the user pick a start or end station and returns it to the caller through setResult. The
 * static launchers put the request type, coordinates, city and, for the end case, the start
 * station into the intent. onCreate then reads these in order: initView starts the station
 * request, showCityStationList wires the adapters and LiveData observers, and viewEvent attaches
 * the listeners. Station data arrives through ChooseStationViewModel. Its list is shown and also
 * turned into a parallel pinyin list that the search box filters by index. A tap on a station
 * posts chooseStation, and that observer finishes the activity with the chosen StationInfo. A
 * separate open-city list can be toggled in place of the stations, but only when picking a start.
 */
package com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.choosestation;

import androidx.lifecycle.ViewModelProvider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.adt.hmi.taxihailingandroid.BaseActivity;
import com.baidu.adt.hmi.taxihailingandroid.R;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.model.StationInfo;
import com.baidu.adt.hmi.taxihailingandroid.utils.PinyinUtils;
import com.baidu.adt.hmi.taxihailingandroid.widget.TitleBar;
import com.baidu.mapapi.map.MyLocationData;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;

/**
 * description 选择站点
 */

public class ChooseStationActivity extends BaseActivity {

    /**
     * These are the intent extra keys shared by the launchers and initView.
     */
    public static final String LOCATION_LAT = "location_lat";
    public static final String LOCATION_LNG = "location_lng";
    public static final String REQUEST_TYPE = "request_type";
    public static final String REQUEST_CITY = "request_city";
    public static final String REQUEST_START_STATION_DATA = "request_start_station_data";

    public TitleBar titleBar;
    public RecyclerView recyclerView;
    public RecyclerView cityRecyclerView;
    public TextView tvCurrentCity;
    public StationAdapter stationAdapter;
    public OpenCityAdapter openCityAdapter;
    public LinearLayout noDataLayout;
    public EditText selectStation;
    public LinearLayout checkCityLayout;
    public LinearLayout llCityHead;
    public TextView tvListViewTitle;

    /**
     * These codes serve both as the REQUEST_TYPE extra and as the startActivityForResult request
     * code.
     */
    public static final int REQUEST_CODE_START = 1;
    public static final int REQUEST_CODE_END = 2;
    public static final String DATA_STATION = "station";

    // 请求方式
    public int requestType;
    /**
     * True while the station list is shown and the city list is hidden. The city toggle flips it,
     * and closeCityRecyclerView resets it.
     */
    public boolean isCityRecyclerView = true;
    /**
     * Index i holds the pinyin of the i-th station in the stationInfo LiveData list. selectStation
     * uses that index to map matches back to stations.
     */
    public ArrayList<String> stationPinyinList = new ArrayList<>();
    /**
     * Scratch list holding the current search matches.
     */
    public ArrayList<StationInfo> sltStation = new ArrayList<>();
    public ImageView ivOpenClose;
    public ChooseStationViewModel chooseStationViewModel;
    /**
     * The city passed in by the caller. City taps are checked against this value.
     */
    public String mapCity = "";

    /**
     * 选择起点站点
     *
     * @param activity  上下文
     * @param myAddress 位置信息
     */
    public static void getStartStation(Activity activity, MyLocationData myAddress, String city) {
        // Without a location nothing is launched, so the caller gets no result.
        if (myAddress == null) {
            return;
        }
        Intent intent = new Intent(activity, ChooseStationActivity.class);
        intent.putExtra(REQUEST_TYPE, REQUEST_CODE_START);
        intent.putExtra(LOCATION_LAT, myAddress.latitude);
        intent.putExtra(LOCATION_LNG, myAddress.longitude);
        intent.putExtra(REQUEST_CITY, city);
        activity.startActivityForResult(intent, REQUEST_CODE_START);
    }

    /**
     * 选择终点站点
     *
     * @param activity 上下文
     */
    public static void getEndStation(Activity activity, StationInfo station, String city) {
        if (station == null) {
            return;
        }
        Intent intent = new Intent(activity, ChooseStationActivity.class);
        intent.putExtra(REQUEST_TYPE, REQUEST_CODE_END);
        intent.putExtra(REQUEST_START_STATION_DATA, station);
        // The station stores its coordinates as strings. Double.valueOf throws
        // NumberFormatException if one is not numeric.
        intent.putExtra(LOCATION_LAT, Double.valueOf(station.getBdLat()));
        intent.putExtra(LOCATION_LNG, Double.valueOf(station.getBdLng()));
        intent.putExtra(REQUEST_CITY, city);
        activity.startActivityForResult(intent, REQUEST_CODE_END);
    }

    @Override
    public String getPageName() {
        return "choose_station";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_station);
        // The ViewModel is scoped to this activity, so its LiveData survives configuration
        // changes.
        chooseStationViewModel = new ViewModelProvider(this, new ChooseStationViewModelFactory()).get(ChooseStationViewModel.class);
        initView();
        showCityStationList();
        viewEvent();
    }

    private void initView() {
        // A missing extra falls back to 1, which is REQUEST_CODE_START.
        requestType = getIntent().getIntExtra(REQUEST_TYPE, 1);
        double locationLat = getIntent().getDoubleExtra(LOCATION_LAT, 0);
        double locationLng = getIntent().getDoubleExtra(LOCATION_LNG, 0);

        selectStation = findViewById(R.id.et_select_station);
        tvCurrentCity = findViewById(R.id.tv_current_city);
        mapCity = getIntent().getStringExtra(REQUEST_CITY);
        tvCurrentCity.setText(mapCity);

        checkCityLayout = findViewById(R.id.ll_check_city);
        llCityHead = findViewById(R.id.ll_city_head);
        ivOpenClose = findViewById(R.id.iv_open_close);
        tvListViewTitle = findViewById(R.id.tv_listView_title);
        recyclerView = findViewById(R.id.recycler_view);
        cityRecyclerView = findViewById(R.id.city_recycler_view);
        noDataLayout = findViewById(R.id.no_select_data);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("Dutaxi");

        // The search box cannot take focus until it is touched (see viewEvent).
        selectStation.setFocusable(false);

        if (requestType == REQUEST_CODE_START) {
            // The coordinates are sent as strings built by concatenation; for example, 39.9
            // becomes "39.9".
            chooseStationViewModel.reqStartInfo(mapCity, locationLat + "", locationLng + "");
            selectStation.setHint("您在哪个站点出发");
        } else {
            StationInfo stationInfo = getIntent().getParcelableExtra(REQUEST_START_STATION_DATA);
            // End-station lookup uses the start station's own coordinates and id instead of the
            // device location.
            chooseStationViewModel.reqEndInfo(mapCity, stationInfo);
            selectStation.setHint("您要去哪儿");
            // Hides the city toggle icon, since city switching is ignored for end requests.
            ivOpenClose.setVisibility(View.INVISIBLE);
        }
        // This is the only exit with a result. StationAdapter posts here, and the chosen station
        // is returned under DATA_STATION.
        chooseStationViewModel.chooseStation.observe(this, stationInfo -> {
            // A null value is skipped so the activity does not finish without a station.
            if (stationInfo == null) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(DATA_STATION, stationInfo);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    /**
     * 点击事件
     */
    private void viewEvent() {
        checkCityLayout.setOnClickListener(view -> {
            // City switching only applies when picking a start station.
            if (requestType == REQUEST_CODE_END) {
                return;
            }
            if (isCityRecyclerView) {
                tvListViewTitle.setText("当前定位城市：" + mapCity);
                isCityRecyclerView = false;
                recyclerView.setVisibility(View.GONE);
                cityRecyclerView.setVisibility(View.VISIBLE);
                llCityHead.setVisibility(View.VISIBLE);
                ivOpenClose.setImageDrawable(getResources().getDrawable(R.drawable.icon_city_list_close));
                // The open-city list is requested only while its value is still null. That covers
                // both a first open and a retry after a failed fetch, which posts null.
                if (chooseStationViewModel.getOpenCityList().getValue() == null) {
                    chooseStationViewModel.reqOpenCityList();
                }
            } else {
                closeCityRecyclerView();
            }

        });

        // The first touch makes the box focusable and closes the city list. Returning false lets
        // the normal touch handling place the cursor and show the keyboard.
        selectStation.setOnTouchListener((v, event) -> {
            selectStation.setFocusable(true);
            selectStation.setFocusableInTouchMode(true);
            selectStation.requestFocus();
            if (requestType == REQUEST_CODE_START) {
                selectStation.setHint("请您输入起点站点");
            } else {
                selectStation.setHint("请您输入终点站点");
            }
            closeCityRecyclerView();
            return false;
        });

        selectStation.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit reruns the pinyin filter over the full station list.
                selectStation(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Puts back the station-list view and resets the toggle state.
     */
    public void closeCityRecyclerView() {
        tvListViewTitle.setText("请您到推荐站点");
        isCityRecyclerView = true;
        ivOpenClose.setImageDrawable(getResources().getDrawable(R.drawable.icon_city_list_open));
        llCityHead.setVisibility(View.GONE);
        cityRecyclerView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * 站点搜索
     *
     * @param searchText 输入框内容
     */
    public void selectStation(String searchText) {
        // An empty pinyin list means station data has not arrived, or came back empty, so there is
        // nothing to search.
        if (stationPinyinList.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            return;
        }
        noDataLayout.setVisibility(View.GONE);
        sltStation.clear();
        ArrayList<StationInfo> stationData = chooseStationViewModel.getStationInfo().getValue();
        //将当前输入内容转为拼音
        String selectPinYinName = PinyinUtils.getPingYin(searchText);
        //遍历所有站点得到符合搜索内容的站点
        for (int i = 0; i < stationPinyinList.size(); i++) {
            // This is a substring match on pinyin. The match is added from stationData at the same
            // index, which relies on the two lists lining up.
            if (stationPinyinList.get(i).contains(selectPinYinName)) {
                sltStation.add(stationData.get(i));
            }
        }

        // The adapter's list is replaced in place so the search result becomes what is shown.
        stationAdapter.stationInfos.clear();
        stationAdapter.stationInfos.addAll(sltStation);
        stationAdapter.notifyDataSetChanged();

        if (sltStation.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载车站列表信息
     */
    public void showCityStationList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(ChooseStationActivity.this));
        stationAdapter = new StationAdapter(chooseStationViewModel, requestType);
        recyclerView.setAdapter(stationAdapter);
        //数据加载
        chooseStationViewModel.getStationInfo().observe(this, stationInfos -> {
            // The repository posts null on any failure, so null here means a network error, not an
            // empty result.
            if (stationInfos == null) {
                ToastUtils.showShort("网络服务异常，请刷新重试");
                return;
            }
            stationAdapter.stationInfos.clear();
            stationAdapter.stationInfos.addAll(stationInfos);
            stationAdapter.notifyDataSetChanged();
            // An empty but successful result shows the no-data layout instead of the list.
            if (stationInfos.size() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
            }
            // The pinyin list is built only once, from the first non-null station list, in the
            // same order as the stations.
            if (stationPinyinList.size() == 0) {
                for (int i = 0; i < stationInfos.size(); i++) {
                    stationPinyinList.add(PinyinUtils.getPingYin(stationInfos.get(i).getName()));
                }
            }
        });

        openCityAdapter = new OpenCityAdapter();
        // 初始化城市列表
        cityRecyclerView.setLayoutManager(new LinearLayoutManager(ChooseStationActivity.this));
        cityRecyclerView.setAdapter(openCityAdapter);
        //数据加载
        chooseStationViewModel.getOpenCityList().observe(this, openCityList -> {
            if (openCityList == null) {
                ToastUtils.showShort("网络服务异常，请刷新重试");
                return;
            }
            openCityAdapter.cityList.clear();
            openCityAdapter.cityList.addAll(openCityList);
            openCityAdapter.notifyDataSetChanged();
        });

        openCityAdapter.setOnItemClickListener(city -> {
            // A city is accepted if it equals mapCity or is contained in it. For example, mapCity
            // "北京市" accepts "北京", while any other city only shows a toast.
            if (city.equals(mapCity) || mapCity.contains(city)) {
                closeCityRecyclerView();
            } else {
                ToastUtils.showShort("选择城市距您太远，暂时无法用车");
            }
        });
    }
}
