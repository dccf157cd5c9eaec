/*
 * Supplies a grid of toggleable tag labels, one for each ViewInfo in the list given to the
 * constructor. The adapter keeps that list by reference. Each bound view shows its item's text and
 * is styled by the item's isChoose flag. A tap flips the flag, rebinds the grid, and then calls
 * the optional TagChangedListener, so the listener can read the updated flags.
 */
package com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.adt.hmi.taxihailingandroid.R;
import com.baidu.adt.hmi.taxihailingandroid.TaxiApplication;

import java.util.ArrayList;

public class EvaluateInfoGridViewAdapter extends BaseAdapter {
    public ArrayList<ViewInfo> info;
    public TagChangedListener listener;

    public EvaluateInfoGridViewAdapter(ArrayList<ViewInfo> info) {
        this.info = info;
    }

    @Override
    public int getCount() {
        return info.size();
    }

    @Override
    public Object getItem(int i) {
        return info.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not follow an item if the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled view carries its ViewHolder in its tag, so the text view lookup runs only on
        // first inflation.
        if (view == null) {
            view = LayoutInflater.from(TaxiApplication.getApplication()).inflate(R.layout.item_evalute_tag, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // This local shadows the field, so the list is read through this.info. The click lambda
        // below captures this item.
        ViewInfo info = this.info.get(i);
        holder.tvTag.setText(info.getTag());
        holder.tvTag.setOnClickListener(v -> {
            info.setChoose(!info.isChoose());
            // Colours and backgrounds are applied only in getView, so without this rebind the
            // tapped tag would keep its old styling.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onTagChanged();
            }
        });
        holder.tvTag.setTextColor(TaxiApplication.getApplication().getResources()
                .getColor(info.isChoose() ? R.color.enable_text : R.color.text_disable));
        holder.tvTag.setBackground(TaxiApplication.getApplication().getResources()
                .getDrawable(info.isChoose() ? R.drawable.blue_border : R.drawable.grey_border));
        return view;
    }

    public void setOnInfoChangedListener(TagChangedListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder {
        public TextView tvTag;

        public ViewHolder(View rootView) {
            tvTag = (TextView) rootView.findViewById(R.id.tv_tag);
        }
    }

    public interface TagChangedListener {
        void onTagChanged();
    }

    public static class ViewInfo {
        public String tag;
        public boolean isChoose;

        public ViewInfo(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }

        public boolean isChoose() {
            return isChoose;
        }

        public void setChoose(boolean choose) {
            isChoose = choose;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
