/*
 * Compound view for page placeholder states: it inflates one layout holding an icon, a message and
 * an action text, and keeps references to them for the two state setters. onNetError shows a
 * refresh action wired to the caller's listener, onEmptyView hides that action, and hideAll hides
 * the whole view.
 */
package com.baidu.adt.hmi.taxihailingandroid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.adt.hmi.taxihailingandroid.R;

public class PageStatusView extends ConstraintLayout {

    public ImageView icon;
    public TextView messageView;
    public TextView actionView;

    public PageStatusView(Context context) {
        this(context, null);
    }

    public PageStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageStatusView(Context context, AttributeSet attrs, int defInt) {
        super(context, attrs, defInt);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as root attaches the layout's views as children, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_page_status_view, this);
        icon = findViewById(R.id.status_icon);
        messageView = findViewById(R.id.status_message);
        actionView = findViewById(R.id.status_action);
    }

    public void hideAll() {
        this.setVisibility(GONE);
    }

    public void onNetError(String message, OnClickListener listener) {
        icon.setImageResource(R.drawable.icon_status_net);
        messageView.setText(message);
        actionView.setText("刷新");
        // Neither setter changes this view's own visibility, so a view hidden by hideAll stays
        // hidden.
        actionView.setVisibility(VISIBLE);
        actionView.setOnClickListener(listener);
    }

    public void onEmptyView(int drawableId, String emptyMsg) {
        icon.setImageResource(drawableId);
        messageView.setText(emptyMsg);
        actionView.setVisibility(GONE);
    }
}
