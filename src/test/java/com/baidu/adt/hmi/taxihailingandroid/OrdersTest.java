/*
 * Exercises the order history list and order detail pages against a local FleetBackend with one
 * logged-in rider. Each test first creates orders at the back end with AppRun.order, then cancels
 * them or carries them through with AppRun.rideTo, sometimes rating them through the service, and
 * only then opens UserOrdersActivity with list(). The tests pull the list with synthetic touches
 * to refresh or load more, and click rows to reach OrderDetailActivity. A rating made on the
 * detail page reaches the list only through receiveResult, which the test calls by hand.
 */
package com.baidu.adt.hmi.taxihailingandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.adt.hmi.taxihailingandroid.network.NetManager;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.order.OrderDetailActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.order.UserOrdersActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.FleetBackend;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    static final String PHONE = "13600000005";
    FleetBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend(1);
        AppRun.login(backend, PHONE);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static UserOrdersActivity list() {
        UserOrdersActivity page = AppRun.start(UserOrdersActivity.class, null);
        // Waits for the first load to end, then lays out the window so the recycler view has rows
        // to read and click.
        AppRun.await(() -> !page.loadingDialog.isShowing());
        AppRun.layout(page.getWindow().getDecorView());
        return page;
    }

    /** A finger pulls the list by dy pixels. */
    private static void pull(View view, float dy) {
        // One gesture: down at (500, 800), a move of dy pixels after 50 ms, and up there after 100
        // ms; a negative dy drags upward to load more, a positive one drags down to refresh.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 800, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500, 800 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 500, 800 + dy, 0));
    }

    private String rowStatus(UserOrdersActivity page, int position) {
        View row = ChooseStationTest.row(page.ordersRecyclerView, position);
        return ((TextView) row.findViewById(R.id.tv_status)).getText().toString();
    }

    @Test
    public void listPagesRefreshesAndLoadsMore() {
        // Sixteen cancelled orders, one more than the 15 the first load shows, so a second page
        // exists.
        for (int i = 0; i < 16; i++) {
            NetManager.getService().cancelOrder(AppRun.order("1", "2")).blockingFirst();
        }
        UserOrdersActivity page = list();
        assertEquals(15, page.userOrdersAdapter.getItemCount());
        assertEquals("已取消", rowStatus(page, 0));

        // a load that fails is made again by the next one
        NetManager.setBaseUrl("http://127.0.0.1:1/");
        // Scrolls to the last row of the first page, so an upward pull asks for the next page.
        page.ordersRecyclerView.scrollToPosition(14);
        AppRun.layout(page.getWindow().getDecorView());
        pull(page.freshView, -400);
        AppRun.await(() -> "网络服务异常，请刷新重试".equals(AppRun.toast()));
        NetManager.setBaseUrl(backend.baseUrl());
        AppRun.layout(page.getWindow().getDecorView());
        pull(page.freshView, -400);
        // The failed load did not advance the page counter: after the retry the list holds all 16
        // and page is 2.
        AppRun.await(() -> page.userOrdersAdapter.getItemCount() == 16);
        // The second page holds only the one remaining order, and isLastEnd marks the end of the
        // list.
        assertTrue(page.isLastEnd);
        assertEquals(2, page.page);
        page.ordersRecyclerView.scrollToPosition(15);
        AppRun.layout(page.getWindow().getDecorView());
        pull(page.freshView, -400);
        AppRun.idle();
        assertEquals("已经全部加载啦", AppRun.toast());

        page.ordersRecyclerView.scrollToPosition(0);
        AppRun.layout(page.getWindow().getDecorView());
        // Pulling down at the top refreshes: the list goes back to the first 15 orders and to page
        // 1.
        pull(page.freshView, 400);
        AppRun.await(() -> page.userOrdersAdapter.getItemCount() == 15);
        assertEquals(1, page.page);
    }

    @Test
    public void emptyListSaysSo() {
        UserOrdersActivity page = list();
        // With no orders the list view is hidden and the status view shows the empty message.
        assertEquals(View.GONE, page.freshView.getVisibility());
        assertEquals("暂无行程订单", page.statusView.messageView.getText().toString());
    }

    @Test
    public void networkErrorOffersARetry() {
        // Stopping the back end before the page opens makes the first load fail, so the status
        // view offers a 刷新 retry action.
        backend.stop();
        UserOrdersActivity page = list();
        assertEquals(View.VISIBLE, page.statusView.getVisibility());
        assertEquals(View.VISIBLE, page.statusView.actionView.getVisibility());
        assertEquals("刷新", page.statusView.actionView.getText().toString());
    }

    @Test
    public void orderIsRatedInItsDetailAndTheListShowsTheStars() throws Exception {
        String no = AppRun.order("1", "3");
        AppRun.rideTo(backend, no, PHONE, "45");
        UserOrdersActivity page = list();
        // A finished order that is not yet rated shows 待评价.
        assertEquals("待评价", rowStatus(page, 0));
        ChooseStationTest.row(page.ordersRecyclerView, 0).performClick();
        // Peeked before AppRun.follow takes the detail page, so it can be passed back to
        // receiveResult later.
        Intent request = shadowOf(page).peekNextStartedActivityForResult().intent;
        OrderDetailActivity detail = AppRun.follow(page);
        assertEquals(View.VISIBLE, detail.topViewManager.ivBack.getVisibility());
        assertEquals("亦庄站", detail.bottomViewManager.tvStartName.getText().toString());
        assertEquals("博大公园站", detail.bottomViewManager.tvEndName.getText().toString());
        assertEquals("1人乘车", detail.bottomViewManager.tvShowPersonNum.getText().toString());

        View evaluate = detail.findViewById(R.id.tv_to_evaluate);
        assertEquals(View.VISIBLE, evaluate.getVisibility());
        evaluate.performClick();
        detail.evaluateInfoViewManager.ivStar3.performClick();
        detail.evaluateInfoViewManager.tvUnsatisfied.performClick();
        AppRun.layout(detail.getWindow().getDecorView());
        // Tag at index 1; the grid only has child views after the layout above.
        detail.evaluateInfoViewManager.gridView.getChildAt(1).findViewById(R.id.tv_tag).performClick();
        detail.evaluateInfoViewManager.tvCommit.performClick();
        // The detail page puts the star count in its result intent under ORDER_STAR.
        AppRun.await(() -> "3".equals(shadowOf(detail).getResultIntent().getStringExtra(OrderDetailActivity.ORDER_STAR)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_show_star).getVisibility());
        assertEquals(View.GONE, evaluate.getVisibility());

        // Hands the detail page's result back to the list, which then shows 已完成 and a score of 3
        // for the row.
        shadowOf(page).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("已完成", rowStatus(page, 0));
        assertEquals("3", page.userOrdersAdapter.orderList.get(0).getEvaluateScore());
    }

    @Test
    public void finishedOrderOpensWithItsStars() throws Exception {
        String no = AppRun.order("2", "4");
        AppRun.rideTo(backend, no, PHONE, "45");
        // Rates the order through the service before the list opens, so the detail page shows
        // stars it did not set itself.
        com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.model.EvaluateRequestBody rating =
                new com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.model.EvaluateRequestBody();
        rating.setOrderNo(no);
        rating.setEvaluateScore("4");
        NetManager.getService().sendEvaluate(rating).blockingFirst();
        UserOrdersActivity page = list();
        assertEquals("已完成", rowStatus(page, 0));
        ChooseStationTest.row(page.ordersRecyclerView, 0).performClick();
        OrderDetailActivity detail = AppRun.follow(page);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_show_star).getVisibility());
        ImageView fourth = detail.findViewById(R.id.ll_bottom_info).findViewById(R.id.iv_star_4_l);
        ImageView fifth = detail.findViewById(R.id.ll_bottom_info).findViewById(R.id.iv_star_5_l);
        // A score of 4 fills the fourth star and leaves the fifth empty, and the rate button stays
        // hidden.
        assertEquals(R.drawable.icon_star_full, shadowOf(fourth.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_star_empty, shadowOf(fifth.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_to_evaluate).getVisibility());
    }
}
