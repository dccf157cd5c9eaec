/*
 * Shows operation messages on their own screen. onCreate binds the views, subscribes to the view
 * model's observable result and then triggers the request. Each result goes through render, which
 * hides the loading indicator and then shows one of three things: a network error with
 * tap-to-retry, an empty state, or a list rebuilt from scratch.
 */
package com.baidu.adt.hmi.taxihailingandroid.op;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adt.hmi.taxihailingandroid.BaseActivity;
import com.baidu.adt.hmi.taxihailingandroid.R;
import com.baidu.adt.hmi.taxihailingandroid.network.response.OperationResponse;
import com.baidu.adt.hmi.taxihailingandroid.utils.NetUtils;
import com.baidu.adt.hmi.taxihailingandroid.widget.PageStatusView;

/**
 * The op contents from OpViewModel, one card each; the page status view on failure.
 */
public class OpListActivity extends BaseActivity {
    public OpViewModel opViewModel = new OpViewModel();
    public PageStatusView statusView;
    public LinearLayout listView;

    public static void startNewActivity(Activity activity) {
        activity.startActivity(new Intent(activity, OpListActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_op_list);
        setTitle("运营消息");
        statusView = findViewById(R.id.page_status);
        listView = findViewById(R.id.ll_op_list);
        // The observer is registered before the first request so that its result reaches render.
        // Passing the activity as owner ties delivery to its lifecycle.
        opViewModel.getOpList().observe(this, this::render);
        loadData();
    }

    private void loadData() {
        showLoading();
        opViewModel.reqOpList();
    }

    private void render(OperationResponse response) {
        dismissLoading();
        // A failed or rejected response stops here, before the data list is looked at.
        if (!NetUtils.checkRespRaw(response)) {
            statusView.setVisibility(View.VISIBLE);
            // The retry listener calls loadData again, so a tap shows loading once more and
            // reissues the request.
            statusView.onNetError("网络出问题了~请您查看网络设置\n点击刷新，重新加载", v -> loadData());
            return;
        }
        // A null list and an empty list both lead to the same empty state.
        if (response.getData() == null || response.getData().isEmpty()) {
            statusView.setVisibility(View.VISIBLE);
            statusView.onEmptyView(R.drawable.icon_status_order, "暂无运营消息");
            return;
        }
        statusView.hideAll();
        // The list is cleared first so that a reload, such as after a retry, replaces the cards
        // instead of appending duplicates.
        listView.removeAllViews();
        for (OperationResponse.Operation operation : response.getData()) {
            TextView card = new TextView(this);
            card.setBackgroundColor(Color.WHITE);
            card.setTextColor(Color.parseColor("#292C40"));
            card.setPadding(24, 24, 24, 24);
            // Title and content share one TextView, split by a newline. A null value is printed as
            // the text null.
            card.setText(operation.getTitle() + "\n" + operation.getContent());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = 16;
            listView.addView(card, params);
        }
    }

    @Override
    public String getPageName() {
        // Returns this page's fixed identifier, overriding the hook declared in BaseActivity.
        return "operation_list";
    }
}
