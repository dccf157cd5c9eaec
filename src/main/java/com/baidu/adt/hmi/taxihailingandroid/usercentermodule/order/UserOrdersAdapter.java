/*
 * Binds the activity's order list to rows. Each row shows the booking time, the start and end
 * addresses, and a status label and colour taken from the status code. Tapping a row opens the
 * detail screen with that row's position. The activity fills the public list directly and then
 * calls notifyDataSetChanged.
 */
package com.baidu.adt.hmi.taxihailingandroid.usercentermodule.order;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.adt.hmi.taxihailingandroid.R;
import com.baidu.adt.hmi.taxihailingandroid.TaxiApplication;
import com.baidu.adt.hmi.taxihailingandroid.network.response.OrderDetailResponse;

import java.util.ArrayList;

/**
 * @ClassName UserOrdersAdapter.java
 * @Description  行程订单适配器
 */

public class UserOrdersAdapter extends RecyclerView.Adapter<OrderViewHolder> {
    public ArrayList<OrderDetailResponse.OrderStatusData> orderList = new ArrayList<>();
    public Activity act;

    public UserOrdersAdapter(Activity activity) {
        this.act = activity;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout parameters.
        View itemView = LayoutInflater.from(TaxiApplication.getApplication()).inflate(R.layout.item_order_info, parent, false);            // 加载item布局
        return new OrderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        OrderDetailResponse.OrderStatusData data = orderList.get(position);
        holder.orderTimeText.setText(data.getBookingTime());
        holder.orderStartAddrText.setText(act.getString(R.string.start_addr, data.getBookingStartAddr()));
        holder.orderEndAddrText.setText(act.getString(R.string.end_addr, data.getBookingEndAddr()));
        // The server's status text is shown first, then replaced for some codes: 70 shows
        // cancelled, 45 shows awaiting rating plus the badge, and 5, 10, 13, 20, 25 and 30 show in
        // progress. Any other code keeps the server text.
        String status = data.getStatus();
        holder.orderStatusText.setText(status);
        // Reset on every bind because holders are reused, so a recycled row cannot keep another
        // order's badge.
        holder.waitEvaluateImage.setVisibility(View.GONE);
        if (data.getStatusCode().equals("70")) {
            holder.orderStatusText.setText("已取消");
        }
        if (data.getStatusCode().equals("45")) {
            holder.orderStatusText.setText("待评价");
            holder.waitEvaluateImage.setVisibility(View.VISIBLE);
        }
        if (data.getStatusCode().equals("30")
                || data.getStatusCode().equals("5")
                || data.getStatusCode().equals("10")
                || data.getStatusCode().equals("13")
                || data.getStatusCode().equals("20")
                || data.getStatusCode().equals("25")) {
            holder.orderStatusText.setText("进行中");
        }
        holder.orderStatusText.setTextColor(getColor(data.getStatusCode()));
        holder.itemView.setOnClickListener(
                view -> OrderDetailActivity.startWithInfo(act, position, data)
        );
    }

    /**
     * Codes 60, 70 and 50 get orderTime; every other code, including null, gets orderAddress.
     */
    private int getColor(String statusCode) {
        int color;
        if (TextUtils.equals(statusCode,"60")
                || TextUtils.equals(statusCode,"70")
                || TextUtils.equals(statusCode,"50")) {
            color = act.getResources().getColor(R.color.orderTime);
        }else {
            color = act.getResources().getColor(R.color.orderAddress);
        }
        return color;
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }
}
