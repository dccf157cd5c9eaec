/*
 * Opens the service-center screen in the two ways it is reached. From the main screen it gets the
 * city, the open cities and the operating periods as extras; with no extras it must find the city
 * from the given location. Child screens are checked by taking the intent the page started and
 * launching it through next, so each child's own start-up runs. The FAQ texts come from the app,
 * while hours and areas come from the in-process back end.
 */
package com.baidu.adt.hmi.taxihailingandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.adt.hmi.taxihailingandroid.network.NetManager;
import com.baidu.adt.hmi.taxihailingandroid.network.response.AvailableTimeResponse;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.servicecenter.OpenAreaActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.servicecenter.OpenCityAndTimeActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.servicecenter.QuestionDetailActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.servicecenter.ServiceCenterActivity;
import com.baidu.adt.hmi.taxihailingandroid.widget.BottomPhoneDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import backend.FleetBackend;

@RunWith(RobolectricTestRunner.class)
public class ServiceCenterTest {
    FleetBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend(1);
        AppRun.grantPermissions();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opened from the main screen's user panel, with what the main screen knows. */
    private static ServiceCenterActivity openFromMain() {
        // Fetches the periods from the back end with a blocking call, so the extras hold data the
        // back end actually serves.
        ArrayList<AvailableTimeResponse.Period> periods = NetManager.getService().availableTime("北京市").blockingFirst()
                .getData().getAvailablePeriod();
        Intent intent = new Intent(AppRun.app(), ServiceCenterActivity.class)
                .putExtra("city", "北京市")
                .putStringArrayListExtra("open_citys", new ArrayList<>(Arrays.asList("北京市", "上海市")))
                .putParcelableArrayListExtra("time_list", periods);
        ServiceCenterActivity page = AppRun.start(ServiceCenterActivity.class, intent);
        // The page counts as ready once getCurrentIsOp holds a value.
        AppRun.await(() -> page.viewModel.getCurrentIsOp().getValue() != null);
        return page;
    }

    @SuppressWarnings("unchecked")
    private static <T> T next(android.app.Activity from, Class<T> type) {
        // Takes the intent the page started, checks that it targets the expected class, and
        // launches it. The double cast through Class<?> is needed because Class<T> cannot be cast
        // straight to Class<Activity>.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return (T) AppRun.start((Class<android.app.Activity>) (Class<?>) type, intent);
    }

    @Test
    public void faqGroupsListTheirQuestionsAndOpenTheDetail() {
        ServiceCenterActivity page = openFromMain();
        // There are three FAQ groups, and the first one, shown by default, has three questions.
        // The third group has one question, whose detail page shows it with an answer about
        // permanent deletion.
        assertEquals(3, page.radioGroup.getChildCount());
        assertEquals(3, page.questionContainer.getChildCount());
        TextView first = (TextView) page.questionContainer.getChildAt(0);
        assertEquals("如何呼叫自动驾驶汽车？", first.getText().toString());
        page.radioGroup.getChildAt(2).performClick();
        assertEquals(1, page.questionContainer.getChildCount());
        page.questionContainer.getChildAt(0).performClick();
        QuestionDetailActivity detail = next(page, QuestionDetailActivity.class);
        assertEquals("如何注销账户？", ((TextView) detail.findViewById(R.id.question)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.answer)).getText().toString().contains("永久删除"));
    }

    @Test
    public void operatingAreaIsDrawnOnTheMap() {
        ServiceCenterActivity page = openFromMain();
        assertEquals("当前城市运营区域", page.areaView.getText().toString());
        page.areaView.performClick();
        OpenAreaActivity area = next(page, OpenAreaActivity.class);
        // Layout comes first so the map view has a size. The area polygon must then appear as a
        // single overlay, centred at latitude 39.795, which is the midpoint of the Beijing area's
        // latitudes 39.77 and 39.82 in FleetBackend.
        AppRun.layout(area.getWindow().getDecorView());
        AppRun.await(() -> !area.mBaiduMap.getOverlays().isEmpty());
        assertEquals(1, area.mBaiduMap.getOverlays().size());
        assertEquals(39.795, area.mBaiduMap.getMapStatus().target.latitude, 1e-6);
        assertEquals(View.VISIBLE, area.mapContainer.getVisibility());
    }

    @Test
    public void operatingTimeAndOpenCitiesAreListed() {
        ServiceCenterActivity page = openFromMain();
        page.timeView.performClick();
        OpenCityAndTimeActivity time = next(page, OpenCityAndTimeActivity.class);
        assertEquals("operating_time", time.getPageName());
        // Row 0 is a heading. Beijing is open all seven days from 00:00 to 24:00, so rows 1 to 7
        // make 8 children, with Monday first.
        assertEquals("周一：00:00-24:00；", ((TextView) time.rootView.getChildAt(1)).getText().toString());
        assertEquals(8, time.rootView.getChildCount());

        page.cityView.performClick();
        OpenCityAndTimeActivity cities = next(page, OpenCityAndTimeActivity.class);
        // The city page lists the open cities passed in the extras, joined on one line.
        assertEquals("北京市、上海市", ((TextView) cities.rootView.getChildAt(1)).getText().toString());
    }

    @Test
    public void contactDialogCallsTheServicePhone() {
        ServiceCenterActivity page = openFromMain();
        // The dialog under test is the latest one shown after idling. Tapping its number starts
        // ACTION_CALL with a tel: URI built from the service_phone string.
        page.findViewById(R.id.cancact_service).performClick();
        AppRun.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BottomPhoneDialog);
        dialog.findViewById(R.id.tv_phone).performClick();
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + page.getString(R.string.service_phone), call.getDataString());
    }

    @Test
    public void openedWithoutLoginFindsTheCityFromTheLocation() {
        // With no extras, the page must resolve the city from the location. The wait needs both
        // the hours and the operating flag, since both are asserted next.
        AppRun.giveLocation(AppRun.LAT, AppRun.LNG);
        ServiceCenterActivity page = AppRun.start(ServiceCenterActivity.class, null);
        AppRun.await(() -> page.viewModel.getAvailableTime().getValue() != null && page.viewModel.getCurrentIsOp().getValue() != null);
        assertEquals("北京市", page.city);
        assertTrue(page.viewModel.getCurrentIsOp().getValue());
        assertEquals(View.VISIBLE, page.timeView.getVisibility());

        // This point lies outside both cities' areas, so the page says the city is not yet open
        // and the time row is not shown.
        AppRun.giveLocation(30.0, 100.0);
        ServiceCenterActivity outside = AppRun.start(ServiceCenterActivity.class, null);
        AppRun.await(() -> outside.viewModel.getCurrentIsOp().getValue() != null);
        assertEquals("当前城市暂未开放", outside.areaView.getText().toString());
        assertNotEquals(View.VISIBLE, outside.timeView.getVisibility());
    }
}
