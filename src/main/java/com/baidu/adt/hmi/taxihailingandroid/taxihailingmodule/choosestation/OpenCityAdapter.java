/*
 * Shows the open-city names as a list and reports the tapped name to one OnItemClickListener. The
 * activity fills cityList directly and calls notifyDataSetChanged, so the adapter does no copying
 * or diffing of its own.
 */
package com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.choosestation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.adt.hmi.taxihailingandroid.R;
import com.baidu.adt.hmi.taxihailingandroid.TaxiApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * description 已开通城市列表适配器
 */

public class OpenCityAdapter extends RecyclerView.Adapter<OpenCityAdapter.ItemViewHolder> {

    /**
     * The activity mutates this list directly; callers must notify the adapter after changing it.
     */
    public List<String> cityList = new ArrayList<>();
    public OnItemClickListener onItemClickListener;

    @Override
    public int getItemCount() {
        return cityList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.tvCityName.setText(cityList.get(position));
        // The tapped city is read from cityList at click time using the bind-time position. The
        // listener must be set before any tap, since it is called without a null check.
        holder.tvCityName.setOnClickListener(view -> onItemClickListener.itemClick(cityList.get(position)));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with the application context, so the layout gets no activity theme.
        View view = LayoutInflater.from(TaxiApplication.getApplication()).inflate(R.layout.item_open_city, viewGroup, false);
        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCityName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvCityName = itemView.findViewById(R.id.tv_city_name);
        }

    }

    public interface OnItemClickListener {
        void itemClick(String city);
    }
}
