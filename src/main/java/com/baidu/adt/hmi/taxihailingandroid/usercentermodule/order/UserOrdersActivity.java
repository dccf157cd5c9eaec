/*
 * Shows the user's trip orders as a paged list with pull-to-refresh and load-more. Requests go out
 * through the view model, and each result comes back to one LiveData observer. That observer
 * either replaces the rows or appends to them, shows the empty or error state, and decides whether
 * more pages remain. The page counter is shared: the listeners set it before a request and the
 * observer rolls it back on failure. onCreate calls getOrderData before initView because initView
 * subscribes to the view model that getOrderData creates.
 */
package com.baidu.adt.hmi.taxihailingandroid.usercentermodule.order;

import androidx.lifecycle.ViewModelProvider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;

import com.baidu.adt.hmi.taxihailingandroid.BaseActivity;
import com.baidu.adt.hmi.taxihailingandroid.R;
import com.baidu.adt.hmi.taxihailingandroid.network.response.OrderDetailResponse;
import com.baidu.adt.hmi.taxihailingandroid.widget.PageStatusView;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.liaoinstan.springview.widget.SpringView;

/**
 * @ClassName UserOrdersActivity.java
 * @Description 订单列表页面
 */

public class UserOrdersActivity extends BaseActivity {
    public RecyclerView ordersRecyclerView;
    public SpringView freshView;
    public PageStatusView statusView;
    public UserOrdersAdapter userOrdersAdapter;
    public UserOrdersViewModel userOrdersViewModel;
    /**
     * One-based index of the last page requested; 1 means the list is rebuilt from scratch when
     * the result arrives.
     */
    public int page = 1;
    public final int size = 15;
    /**
     * Set once a page returns fewer than 10 rows; after that, load-more only shows a toast until a
     * refresh clears the flag.
     */
    public boolean isLastEnd = false;
    public static final int REQUEST_ORDER_LIST = 1;

    private void onNetError() {
        statusView.onNetError("网络出问题了~请您查看网络设置\n点击刷新，重新加载", view -> getOrderData());
    }

    public static void toOrderList(Activity activity) {
        Intent routeInit = new Intent(activity, UserOrdersActivity.class);
        activity.startActivityForResult(routeInit, REQUEST_ORDER_LIST);
    }

    public void getOrderData() {
        showLoading();
        // ViewModelProvider hands back the same instance for this activity on later calls, so the
        // LiveData observed in initView stays the one that requests post to.
        userOrdersViewModel = new ViewModelProvider(this, new UserOrdersViewModelFactory())
                .get(UserOrdersViewModel.class);
        userOrdersViewModel.getOrderList(page, size);
    }

    public void initView() {
        setTitle("行程订单");
        ordersRecyclerView = findViewById(R.id.orders_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        ordersRecyclerView.setLayoutManager(linearLayoutManager);
        userOrdersAdapter = new UserOrdersAdapter(this);
        freshView = findViewById(R.id.fresh_view);
        statusView = findViewById(R.id.status_view);
        ordersRecyclerView.setAdapter(userOrdersAdapter);
        // A null list means the request failed, because the repository posts null from its error
        // handler.
        userOrdersViewModel.userOrderList.observe(this, orders -> {
            freshView.onFinishFreshAndLoad();
            dismissLoading();
            if (orders == null) {
                // the failed page is asked for again by the next load
                if (page > 1) {
                    page--;
                }
                ToastUtils.showShort("网络服务异常，请刷新重试");
                onNetError();
                return;
            }
            // Page 1 replaces the rows and any later page appends. For example, a refresh that
            // returns 0 rows clears the list and swaps the spring view for the empty view.
            if (page == 1) {
                userOrdersAdapter.orderList.clear();
                if (orders.size() == 0) {
                    freshView.setVisibility(View.GONE);
                    statusView.onEmptyView(R.drawable.icon_status_order, "暂无行程订单");
                } else {
                    freshView.setVisibility(View.VISIBLE);
                    statusView.hideAll();
                }
            }
            // The end test uses 10, not the page size of 15, so a page of 12 rows still allows
            // another load-more.
            if (orders.size() < 10) {
                //小于10显示暂无更多
                isLastEnd = true;
            }
            userOrdersAdapter.orderList.addAll(orders);
            userOrdersAdapter.notifyDataSetChanged();
        });
        freshView.setHeader(new DefaultHeader(this));
        freshView.setFooter(new DefaultFooter(this));
        if (!NetworkUtils.isConnected()) {
            onNetError();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen returns a star value and the row position; any value other than "0"
        // marks that row as rated.
        if (resultCode == RESULT_OK && data != null) {
            String orderStar = data.getStringExtra(OrderDetailActivity.ORDER_STAR);
            int position = data.getIntExtra(OrderDetailActivity.ORDER_POSITION, 0);
            if (!orderStar.equals("0")) {
                // The rated row is changed in place to status code 50 with the completed label, so
                // the list updates without a new request.
                OrderDetailResponse.OrderStatusData order = userOrdersAdapter.orderList.get(position);
                order.setEvaluateScore(orderStar);
                order.setStatus("已完成");
                order.setStatusCode("50");
                userOrdersAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_order_list);
        getOrderData();
        initView();
        viewClickEvent();
    }

    /**
     * view点击事件
     */
    public void viewClickEvent() {
        freshView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and re-enables load-more; the observer clears the old
                // rows when page 1 arrives.
                page = 1;
                userOrdersViewModel.getOrderList(page, size);
                isLastEnd = false;
            }

            @Override
            public void onLoadmore() {
                // This path must end the spring animation itself, because no request is made and
                // the observer will not run.
                if (isLastEnd) {
                    ToastUtils.showShort("已经全部加载啦");
                    freshView.onFinishFreshAndLoad();
                } else {
                    // The page is increased before the request; the observer takes it back if
                    // that request fails.
                    userOrdersViewModel.getOrderList(++page, size);
                }
            }
        });
    }

    @Override
    public String getPageName() {
        return "order_list";
    }
}
