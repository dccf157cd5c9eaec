/*
 * Runs the main hailing screen end to end against a local FleetBackend: a logged-in rider with
 * permissions granted and a given location opens the launcher, and the tests drive the bottom,
 * top, user and rating panels while reading HailingMainViewModel's LiveData. The helpers share the
 * fields backend, main and vm, which openAt sets, so every test calls open or openAt first. For
 * pages that the main screen starts for a result, the test takes the request intent and hands a
 * result back with receiveResult, because Robolectric does not deliver activity results by itself.
 * Order progress comes from the app's polling timer, which pollUntil advances in simulated time.
 */
package com.baidu.adt.hmi.taxihailingandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.hailingmain.BottomViewManager;
import com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.hailingmain.HailingMainActivity;
import com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.hailingmain.HailingMainViewModel;
import com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.hailingmain.TopViewManager;
import com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.model.TaxiHailingStatus;
import com.baidu.adt.hmi.taxihailingandroid.network.NetManager;
import com.baidu.adt.hmi.taxihailingandroid.network.response.OrderDetailResponse;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.choosestation.ChooseStationActivity;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.peersinfoverify.PeersInfoVerifyActivity;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.qrcode.QrCodeActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.order.UserOrdersActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.setting.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.FleetBackend;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The user panel shows this number masked as 137****0004.
     */
    static final String PHONE = "13700000004";
    FleetBackend backend;
    /**
     * Set by openAt and read by every helper below.
     */
    HailingMainActivity main;
    HailingMainViewModel vm;

    /** A logged-in rider at a spot near 亦庄站 opens the app. */
    private void open(int fleetSize) throws Exception {
        // Returns only when the start station is recommended and the operating times and open
        // cities have loaded, because the tests read all three right afterwards.
        openAt(fleetSize, AppRun.LAT, AppRun.LNG);
        AppRun.await(() -> vm.getTaxiHailingStatus().getValue() == TaxiHailingStatus.START_STATION
                && vm.getAvailableTime().getValue() != null && vm.getOpenCityList().getValue() != null);
    }

    /** A logged-in rider at the given spot opens the app. */
    private void openAt(int fleetSize, double lat, double lng) throws Exception {
        backend = AppRun.backend(fleetSize);
        AppRun.login(backend, PHONE);
        AppRun.grantPermissions();
        AppRun.giveLocation(lat, lng);
        // Starts the launcher activity and takes the activity it goes on to start, which for a
        // logged-in rider is the main screen.
        main = AppRun.follow(AppRun.start(AppRun.launcher(), null));
        vm = main.hailingMainViewModel;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private String top() {
        return main.topViewManager.tvTopContent.getText().toString();
    }

    /** Chooses the end station on the station page, as the rider does. */
    private void chooseEnd(int row) throws Exception {
        main.bottomViewManager.flChooseEnd.performClick();
        // The request intent is peeked before AppRun.follow takes the started page, so it is still
        // at hand for receiveResult below.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        ChooseStationActivity page = AppRun.follow(main);
        AppRun.await(() -> page.stationAdapter.getItemCount() > 0);
        // Row 1 is the second row of the station list.
        ChooseStationTest.row(page.recyclerView, row).performClick();
        AppRun.idle();
        // Hands the code and intent that the station page set over to the main screen, since
        // Robolectric does not pass them on itself.
        shadowOf(main).receiveResult(request, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        AppRun.idle();
    }

    /** Lets the polling timer run until the status is reached. */
    private void pollUntil(TaxiHailingStatus status) {
        // At most 12 rounds of 5 simulated seconds, 60 seconds in all; the loop stops early once
        // the status is reached, and the assertion fails if it never is.
        for (int i = 0; i < 12 && vm.getTaxiHailingStatus().getValue() != status; i++) {
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            // Waits until the view model has re-posted its refresh callback, or until the status
            // is reached, so the next round starts from a scheduled poll.
            AppRun.await(() -> vm.handler.hasCallbacks(vm.refresh) || vm.getTaxiHailingStatus().getValue() == status);
        }
        assertEquals(status, vm.getTaxiHailingStatus().getValue());
    }

    private static void clickDialog(int which) {
        // Takes the most recently shown AlertDialog; which is a DialogInterface button constant.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        AppRun.idle();
    }

    /** Two passengers: the rider taps 2 and the peer page verifies the co-rider. */
    private void twoPassengers() {
        main.bottomViewManager.tvPersonNumTwo.performClick();
        // Tapping 2 starts the verification page for a result; instead of running that page, the
        // test replies as it would after a successful check, with a name and an ID number.
        Intent verify = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(verify, Activity.RESULT_OK, new Intent()
                .putExtra(PeersInfoVerifyActivity.REQUEST_VERIFY_INFO, PeersInfoVerifyActivity.REQUEST_VERIFY_YES.intValue())
                .putExtra(PeersInfoVerifyActivity.RESULT_NAME, "李四")
                .putExtra(PeersInfoVerifyActivity.RESULT_ID, "110101199001011234"));
        assertEquals("2人乘车", main.bottomViewManager.tvShowPersonNum.getText().toString());
    }

    /** The rider's orders at the back end, newest first. */
    private static List<OrderDetailResponse.OrderStatusData> orders() {
        // First page of ten orders; the tests read only index 0.
        return NetManager.getService().getOrderList(1, 10, "").blockingFirst().getData().getOrderInfoList();
    }

    /** Rates the trip with four stars and a tag, and waits for the screen to go back to choosing. */
    private void rate() {
        View panel = main.findViewById(R.id.fl_evaluate_info);
        assertEquals(View.VISIBLE, panel.getVisibility());
        main.evaluateInfoViewManager.ivStar4.performClick();
        main.evaluateInfoViewManager.tvSatisfied.performClick();
        // The tag grid has no child views until it is laid out, so the layout must come before
        // getChildAt(0).
        AppRun.layout(main.getWindow().getDecorView());
        main.evaluateInfoViewManager.gridView.getChildAt(0).findViewById(R.id.tv_tag).performClick();
        main.evaluateInfoViewManager.tvCommit.performClick();
        // Committing the rating returns the screen to START_STATION, which also hides the rating
        // panel.
        AppRun.await(() -> vm.getTaxiHailingStatus().getValue() == TaxiHailingStatus.START_STATION);
        assertEquals(View.GONE, panel.getVisibility());
    }

    private void order() throws Exception {
        // Choosing an end station moves the status to END_STATION and shows the order button.
        chooseEnd(1);
        assertEquals(TaxiHailingStatus.END_STATION, vm.getTaxiHailingStatus().getValue());
        assertEquals(View.VISIBLE, main.bottomViewManager.tvStartOrder.getVisibility());
        main.bottomViewManager.tvStartOrder.performClick();
        AppRun.await(() -> vm.getTaxiHailingStatus().getValue() == TaxiHailingStatus.WAIT_TAKE_ORDER);
        assertEquals("正在为你寻找附近的自动驾驶汽车...", top());
        assertEquals(View.VISIBLE, main.bottomViewManager.tvCancelOrder.getVisibility());
        // The waiting circle stays attached to the view tree while a car is sought.
        assertNotNull(main.circleViewManager.showTimeAndCircleView.getParent());
    }

    @Test
    public void orderRunsFromRecommendedStartToRating() throws Exception {
        open(1);
        // The rider's spot gets 亦庄站 as its recommended start, and opTest reports true here,
        // whereas it is false in riderOutsideTheOpenCitiesCannotOrder.
        assertEquals("亦庄站", main.bottomViewManager.tvStartName.getText().toString());
        assertEquals(TopViewManager.HAS_REC, top());
        assertEquals("北京市", vm.getCityName().getValue());
        assertTrue(main.checkMainStatusManager.opTest());

        twoPassengers();
        order();
        // The passenger count reaches the back end as "2".
        assertEquals("2", orders().get(0).getPassengerNum());
        pollUntil(TaxiHailingStatus.WAIT_CAR);
        // The plate is read once a car has taken the order; the same plate later builds the QR
        // code that matches this car.
        String plate = vm.getOrderDetail().getValue().getCarPlate();
        assertEquals(plate, main.bottomViewManager.tvCarPlate.getText().toString());
        assertEquals(View.VISIBLE, main.bottomViewManager.tvScan.getVisibility());
        AppRun.await(() -> main.drivingRouteOverlayView.getParent() != null);
        // The route overlay needs a car position and an estimated time before the top text shows
        // the boarding message.
        AppRun.await(() -> main.drivingRouteOverlayView.smooth.getCarLocation() != null && vm.getToStartTime().getValue() != null);
        assertTrue(top(), top().startsWith("请您到起点站点上车，车辆预计"));

        pollUntil(TaxiHailingStatus.ARRIVE_START);
        // scanning asks to leave safe mode first, then opens the scanner
        main.bottomViewManager.tvScan.performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(QrCodeActivity.class.getName(), scan.getComponent().getClassName());
        // A code that is not this car's is refused with 扫码失败; the same request intent is then
        // answered with the car's own code, which starts the drive.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(QrCodeActivity.QR_INFO, "DUTAXI-other"));
        AppRun.await(() -> "扫码失败".equals(AppRun.toast()));
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(QrCodeActivity.QR_INFO, backend.carQrCode(plate)));
        AppRun.await(() -> vm.getTaxiHailingStatus().getValue() == TaxiHailingStatus.DRIVING);

        pollUntil(TaxiHailingStatus.ENDING);
        // At ENDING the route overlay is removed from the view tree.
        assertNull(main.drivingRouteOverlayView.getParent());
        rate();
        // After rating, the order number and end station are cleared and the passenger count falls
        // back to one, so the next order starts fresh.
        assertNull(vm.getOrderNum());
        assertNull(vm.getEndStationInfo().getValue());
        assertEquals("4", orders().get(0).getEvaluateScore());
        assertEquals("1人乘车", main.bottomViewManager.tvShowPersonNum.getText().toString());

        // the next trip is for one, and its rating goes to its own order
        order();
        assertEquals("1", orders().get(0).getPassengerNum());
        // This trip is moved on at the back end with AppRun.rideTo instead of by scanning;
        // pollUntil then only waits for ENDING.
        AppRun.rideTo(backend, vm.getOrderNum(), PHONE, "45");
        pollUntil(TaxiHailingStatus.ENDING);
        rate();
        assertEquals("4", orders().get(0).getEvaluateScore());
    }

    @Test
    public void ratingCanBeDeclined() throws Exception {
        open(1);
        order();
        AppRun.rideTo(backend, vm.getOrderNum(), PHONE, "45");
        pollUntil(TaxiHailingStatus.ENDING);
        // Closing the panel asks for confirmation; the negative button declines the rating and
        // still returns to START_STATION.
        main.evaluateInfoViewManager.ivEvaluateClose.performClick();
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        AppRun.await(() -> vm.getTaxiHailingStatus().getValue() == TaxiHailingStatus.START_STATION);
        assertEquals(View.GONE, main.findViewById(R.id.fl_evaluate_info).getVisibility());
    }

    @Test
    public void orderCanBeCancelledWhileACarIsSought() throws Exception {
        open(1);
        twoPassengers();
        order();
        main.bottomViewManager.tvCancelOrder.performClick();
        // In this dialog the negative button is the one that cancels the order.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling goes back to END_STATION: the start stays 亦庄站, the order button returns and
        // the count resets to one.
        AppRun.await(() -> vm.getTaxiHailingStatus().getValue() == TaxiHailingStatus.END_STATION);
        assertNull(vm.getOrderNum());
        assertEquals("1人乘车", main.bottomViewManager.tvShowPersonNum.getText().toString());
        assertEquals("亦庄站", vm.getStartStationInfo().getValue().getName());
        assertEquals(View.VISIBLE, main.bottomViewManager.tvStartOrder.getVisibility());
    }

    @Test
    public void refusedOrUnsentOrderLeavesTheRouteEditable() throws Exception {
        open(1);
        chooseEnd(1);
        BottomViewManager bottom = main.bottomViewManager;
        // refused: the rider has an order elsewhere
        String elsewhere = AppRun.order("2", "3");
        bottom.tvStartOrder.performClick();
        AppRun.await(() -> "您有进行中的订单".equals(AppRun.toast()));
        // After a refusal, the start station and passenger count stay editable and ivFree is shown
        // again.
        assertTrue(bottom.flChooseStart.isClickable());
        assertTrue(bottom.llChoosePersonNum.isClickable());
        assertEquals(View.VISIBLE, bottom.ivFree.getVisibility());
        NetManager.getService().cancelOrder(elsewhere).blockingFirst();
        // unsent: the back end cannot be reached
        NetManager.setBaseUrl("http://127.0.0.1:1/");
        bottom.tvStartOrder.performClick();
        AppRun.await(() -> "预约失败".equals(AppRun.toast()));
        assertEquals(View.VISIBLE, bottom.tvStartOrder.getVisibility());
        assertEquals(View.GONE, bottom.tvCancelOrder.getVisibility());

        // With the real URL restored, the same tap now places the order.
        NetManager.setBaseUrl(backend.baseUrl());
        bottom.tvStartOrder.performClick();
        AppRun.await(() -> vm.getTaxiHailingStatus().getValue() == TaxiHailingStatus.WAIT_TAKE_ORDER);
    }

    @Test
    public void orderNoCarTakesTimesOutAndCanBePlacedAgain() throws Exception {
        // A fleet of size 0, so no car ever takes the order.
        open(0);
        order();
        // 190 simulated seconds on the main looper carry the search past its time limit.
        ShadowLooper.idleMainLooper(190, TimeUnit.SECONDS);
        AppRun.await(() -> vm.getTaxiHailingStatus().getValue() == TaxiHailingStatus.WAIT_OVER_TIME);
        assertEquals("十分抱歉，未找到可用的自动驾驶车辆，请稍后呼叫", top());
        assertEquals(View.VISIBLE, main.bottomViewManager.tvReOrder.getVisibility());
        main.bottomViewManager.tvReOrder.performClick();
        AppRun.await(() -> vm.getTaxiHailingStatus().getValue() == TaxiHailingStatus.WAIT_TAKE_ORDER);
        // Ordering again creates a new order, so the rider has two: the timed-out one and the new
        // one.
        assertEquals(2, orders().size());
    }

    @Test
    public void userPanelOpensTheUserCentrePages() throws Exception {
        open(1);
        main.topViewManager.ivPortrait.performClick();
        assertEquals(View.VISIBLE, main.userViewManager.flUserInfoContainer.getVisibility());
        assertEquals("137****0004", main.userViewManager.phoneText.getText().toString());
        main.userViewManager.orderListText.performClick();
        assertEquals(UserOrdersActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.userViewManager.serviceText.performClick();
        Intent service = shadowOf(main).getNextStartedActivity();
        assertEquals("北京市", service.getStringExtra("city"));
        // The service page receives the current city, the two open cities and one operating time
        // slot.
        assertEquals(2, service.getStringArrayListExtra("open_citys").size());
        assertEquals(1, service.getParcelableArrayListExtra("time_list").size());
        main.userViewManager.settingText.performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // The default passed is true, so false here means the extra was set to false: no order is
        // in progress.
        assertFalse(settings.getBooleanExtra(SettingActivity.KEY_HAS_ORDER, true));
        main.userViewManager.flUserInfo.performClick();
        assertEquals(View.GONE, main.userViewManager.flUserInfoContainer.getVisibility());
    }

    @Test
    public void riderOutsideTheOpenCitiesCannotOrder() throws Exception {
        // A spot that lies in none of the open cities.
        openAt(1, 30.0, 100.0);
        AppRun.await(() -> main.topViewManager.msgType == TopViewManager.MessageType.NoOperateCity);
        assertEquals("当前城市暂未开放自动驾驶服务", top());
        assertFalse(main.checkMainStatusManager.opTest());
        main.topViewManager.llTopContent.performClick();
        Intent cities = shadowOf(main).getNextStartedActivity();
        // Index 1 of the data list holds the open cities joined with 、.
        assertEquals("北京市、上海市", cities.getStringArrayListExtra("data").get(1));
    }

    @Test
    public void noStationNearMeansNoRecommendation() throws Exception {
        // A spot with no station close enough to recommend.
        openAt(1, 39.815, 116.485);
        AppRun.await(() -> TopViewManager.NO_REC.equals(top()));
        assertNull(vm.getStartStationInfo().getValue());
        // With no recommendation the status stays at INIT, and the start field shows its hint.
        assertEquals(TaxiHailingStatus.INIT, vm.getTaxiHailingStatus().getValue());
        assertEquals("请输入起点站点", main.bottomViewManager.tvStartHint.getText().toString());
    }

    @Test
    public void farStartStationIsRefusedBeforeOrdering() throws Exception {
        open(1);
        chooseEnd(1);
        // the app takes a fix every 5 s
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // The new fix is far from the chosen start, so the tap is refused with 起点距离您过远; the status
        // ends at INIT and no order number is set.
        AppRun.giveLocation(39.95, 116.70);
        main.bottomViewManager.tvStartOrder.performClick();
        AppRun.idle();
        assertEquals("起点距离您过远", AppRun.toast());
        assertEquals(TaxiHailingStatus.INIT, vm.getTaxiHailingStatus().getValue());
        assertNull(vm.getOrderNum());
    }
}
