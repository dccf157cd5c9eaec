/*
 * Reuses the main hailing screen to show one order read-only. startWithInfo sends the list
 * position and the order as Gson JSON. initData decodes them, fills the start and end stations,
 * and lets the bottom view open the rating panel. Every result set here carries the star count as
 * a string together with the list position, so the caller can update that row of its list.
 */
package com.baidu.adt.hmi.taxihailingandroid.usercentermodule.order;

import android.app.Activity;
import android.content.Intent;

import com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.hailingmain.EvaluateInfoViewManager;
import com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.hailingmain.HailingMainActivity;
import com.baidu.adt.hmi.taxihailingandroid.network.response.OrderDetailResponse;
import com.google.gson.Gson;

/**
 * One order of the list, shown read-only in the main screen's frame; a status-45 order can be
 * rated here, and the stars go back to the list.
 */
public class OrderDetailActivity extends HailingMainActivity {
    public static final String ORDER_INFO = "ORDER_INFO";
    public static final String ORDER_STAR = "ORDER_STAR";
    public static final String ORDER_POSITION = "ORDER_POSITION";
    /**
     * Request code under which the calling list receives the star result in onActivityResult.
     */
    public static final int REQUEST_ORDER_DETAIL = 2;

    public int position;

    public static void startWithInfo(Activity activity, int position, OrderDetailResponse.OrderStatusData order) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra(ORDER_POSITION, position);
        // The order travels as a JSON string, and initData decodes it back into the same class.
        intent.putExtra(ORDER_INFO, new Gson().toJson(order));
        activity.startActivityForResult(intent, REQUEST_ORDER_DETAIL);
    }

    @Override
    public void initData() {
        position = getIntent().getIntExtra(ORDER_POSITION, 0);
        OrderDetailResponse response = new OrderDetailResponse();
        response.data = new Gson().fromJson(getIntent().getStringExtra(ORDER_INFO), OrderDetailResponse.OrderStatusData.class);
        // Sets a result of "0" stars up front, so leaving without rating still hands the position
        // back to the list.
        returnStars("0");
        topViewManager.showInDetail();
        hailingMainViewModel.getStartStationInfo().setValue(response.data.getStartStation());
        hailingMainViewModel.getEndStationInfo().setValue(response.data.getEndStation());
        startEndStationManager.showStartAndEnd();
        // The callback passed to the bottom view opens the rating panel for this order; submitting
        // shows the chosen stars and replaces the result.
        bottomViewManager.showInDetail(response, () -> evaluateInfoViewManager.showWithResp(response,
                new EvaluateInfoViewManager.EvaluateCallback() {
                    @Override
                    public void onSubmit(int starNum) {
                        bottomViewManager.toShowStar(starNum);
                        returnStars(starNum + "");
                    }

                    @Override
                    public void onCancel() {
                        evaluateInfoViewManager.close();
                    }
                }));
    }

    private void returnStars(String stars) {
        Intent data = new Intent();
        data.putExtra(ORDER_STAR, stars);
        data.putExtra(ORDER_POSITION, position);
        // setResult only stores the result; a later call overwrites it, and the caller receives
        // the last one when this screen finishes.
        setResult(RESULT_OK, data);
    }

    @Override
    public String getPageName() {
        return "order_detail";
    }
}
