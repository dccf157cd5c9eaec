/*
 * Caches the name and distance TextViews of one station row so StationAdapter can bind without
 * repeated lookups. The accessors only read or replace those cached references.
 */
package com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.choosestation;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.adt.hmi.taxihailingandroid.R;

/**
 * description  站点选择列表适配器UI
 */

public class StationViewHolder extends RecyclerView.ViewHolder{

    public TextView tvCityName;
    public TextView tvDistance;

    /**
     * The view ids must exist in item_station_info, or the fields stay null and binding fails.
     */
    public StationViewHolder(View itemView) {
        super(itemView);
        tvCityName = itemView.findViewById(R.id.tv_city_name);
        tvDistance = itemView.findViewById(R.id.tv_distance);
    }

    public TextView getTvCityName() {
        return tvCityName;
    }

    /**
     * Replacing the reference does not change what the row's layout shows.
     */
    public void setTvCityName(TextView tvCityName) {
        this.tvCityName = tvCityName;
    }

    public TextView getTvDistance() {
        return tvDistance;
    }

    public void setTvDistance(TextView tvDistance) {
        this.tvDistance = tvDistance;
    }
}
