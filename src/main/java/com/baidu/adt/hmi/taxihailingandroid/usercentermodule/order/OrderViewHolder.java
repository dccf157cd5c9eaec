/*
 * Holds the views of one order row so the adapter can fill them on each bind without looking them
 * up again; the lookups happen once, when a row is inflated.
 */
package com.baidu.adt.hmi.taxihailingandroid.usercentermodule.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.adt.hmi.taxihailingandroid.R;

public class OrderViewHolder extends RecyclerView.ViewHolder {
    public TextView orderTimeText;
    public TextView orderStatusText;
    public TextView orderStartAddrText;
    public TextView orderEndAddrText;
    public ImageView waitEvaluateImage;

    public OrderViewHolder(View itemView) {
        super(itemView);
        orderTimeText = itemView.findViewById(R.id.tv_book_time);
        orderStatusText = itemView.findViewById(R.id.tv_status);
        orderStartAddrText = itemView.findViewById(R.id.tv_book_start_addr);
        orderEndAddrText = itemView.findViewById(R.id.tv_book_end_addr);
        // Hidden by the adapter on every bind and shown only for status code 45, the code it
        // labels as awaiting a rating.
        waitEvaluateImage = itemView.findViewById(R.id.order_wait_status);
    }
}
