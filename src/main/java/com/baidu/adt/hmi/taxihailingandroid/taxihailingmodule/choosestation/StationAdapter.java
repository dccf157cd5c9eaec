/*
 * Binds each StationInfo to a row showing its name and distance. A tap either rejects the station
 * with a toast or posts it to the ViewModel's chooseStation, which the activity observes to return
 * the result. The list is owned and replaced in place by the activity.
 */
package com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.choosestation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.adt.hmi.taxihailingandroid.R;
import com.baidu.adt.hmi.taxihailingandroid.TaxiApplication;
import com.baidu.adt.hmi.taxihailingandroid.constant.MainConstant;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.model.StationInfo;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;

/**
 * description  站点选择列表适配器
 */

public class StationAdapter extends RecyclerView.Adapter<StationViewHolder> {

    public ArrayList<StationInfo> stationInfos = new ArrayList<>();
    public ChooseStationViewModel chooseStationViewModel;
    /**
     * Holds the activity's request type: 1 means a start station, so only start picks are
     * distance-checked.
     */
    public int type;

    public StationAdapter(ChooseStationViewModel chooseStationViewModel, int type) {
        this.chooseStationViewModel = chooseStationViewModel;
        this.type = type;
    }

    @Override
    public StationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(TaxiApplication.getApplication()).inflate(R.layout.item_station_info, viewGroup, false);
        return new StationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StationViewHolder stationViewHolder, int i) {
        stationViewHolder.tvCityName.setText(stationInfos.get(i).getName());
        // The distance string is shown as-is with "km" appended; for example, "2.3" becomes
        // "2.3km".
        stationViewHolder.tvDistance.setText(stationInfos.get(i).getKm() + "km");
        stationViewHolder.itemView.setOnClickListener(view -> {
            // For start requests the km string is parsed as a float and compared with
            // MainConstant.DISTANCE_LIMIT. A value above the limit blocks the pick, and a
            // non-numeric string throws NumberFormatException.
            if (type == 1 && Float.parseFloat(stationInfos.get(i).getKm()) > MainConstant.DISTANCE_LIMIT) {
                ToastUtils.showShort("所选站点距您过远，请到站点附近约车");
            } else {
                // Posting here triggers the activity's observer, which sets the result and
                // finishes.
                chooseStationViewModel.chooseStation.postValue(stationInfos.get(i));
            }
        });
    }

    @Override
    public int getItemCount() {
        return stationInfos.size();
    }
}
