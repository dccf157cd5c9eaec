/*
 * Checks the rules the screens depend on: choosing the URL and channel, the texts for service
 * hours and cities, the SMS code boxes, the ID and age checks, operating hours, how order status
 * codes map to screen states, the rating payload, FAQ grouping and log traces. Most tests call the
 * app's classes directly with inputs built by hand. Only the rating test runs a whole order
 * against the in-process back end started in setUp; it then reads the stored rating back from that
 * back-end object.
 */
package com.baidu.adt.hmi.taxihailingandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.hailingmain.HailingMainActivity;
import com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.hailingmain.HailingMainViewModel;
import com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.model.TaxiHailingStatus;
import com.baidu.adt.hmi.taxihailingandroid.log.HLog;
import com.baidu.adt.hmi.taxihailingandroid.network.NetManager;
import com.baidu.adt.hmi.taxihailingandroid.network.RestService;
import com.baidu.adt.hmi.taxihailingandroid.network.response.AvailableTimeResponse;
import com.baidu.adt.hmi.taxihailingandroid.network.response.OrderDetailResponse;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.model.StationInfo;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.peersinfoverify.PeersInfoVerifyActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.servicecenter.FAQModel;
import com.baidu.adt.hmi.taxihailingandroid.utils.ServiceInfoUtil;
import com.baidu.adt.hmi.taxihailingandroid.widget.SmsCodeGroup;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import backend.FleetBackend;

/** The rules and branches that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    FleetBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend(1);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void netManagerBaseUrlAndChannelRules() {
        // a restart: the default in memory, the earlier choice stored
        NetManager.baseUrl = "https://fleet.example";
        SPUtils.getInstance().put(NetManager.SP_KEY_URL, "http://stored.example/");
        SPUtils.getInstance().put(NetManager.SP_KEY_CHANNEL, NetManager.CHANNEL_VIP);
        assertEquals("http://stored.example/", NetManager.getBaseUrl());
        assertEquals(NetManager.CHANNEL_VIP, NetManager.getChannel());
        // the default URL ignores the stored channel
        NetManager.setBaseUrl("https://fleet.example");
        assertEquals(NetManager.CHANNEL_ONLINE, NetManager.getChannel());

        // Changing the URL must build a new RestService, so code that calls getService() again
        // after a change reaches the new host.
        RestService before = NetManager.getService();
        NetManager.setBaseUrl("http://other.example/");
        assertNotSame(before, NetManager.getService());
        assertEquals("http://other.example/", NetManager.getBaseUrl());
        // With a URL other than the default, the stored channel counts again; once it is removed,
        // getChannel falls back to CHANNEL_ONLINE.
        assertEquals(NetManager.CHANNEL_VIP, NetManager.getChannel());
        SPUtils.getInstance().remove(NetManager.SP_KEY_CHANNEL);
        assertEquals(NetManager.CHANNEL_ONLINE, NetManager.getChannel());
        NetManager.setChannel(NetManager.CHANNEL_TEST_OPERATION);
        assertEquals(NetManager.CHANNEL_TEST_OPERATION, NetManager.getChannel());
    }

    /**
     * Builds a period from day names and a flat list of start,end pairs; for example
     * ("8:00","12:00","14:00","18:00") gives two ranges. An odd count would index past the array's
     * end. Null days leave day null rather than empty.
     */
    private static AvailableTimeResponse.Period period(String[] days, String... ranges) {
        AvailableTimeResponse.Period period = new AvailableTimeResponse.Period();
        period.day = days == null ? null : new ArrayList<>(Arrays.asList(days));
        period.time = new ArrayList<>();
        for (int i = 0; i < ranges.length; i += 2) {
            AvailableTimeResponse.HourTime time = new AvailableTimeResponse.HourTime();
            time.startTime = ranges[i];
            time.endTime = ranges[i + 1];
            period.time.add(time);
        }
        return period;
    }

    @Test
    public void serviceInfoTexts() {
        // The first line is a fixed heading and the second joins the cities with the Chinese
        // enumeration comma; a null list still yields two lines, the second one empty.
        assertEquals(Arrays.asList("当前Dutaxi自动驾驶开放城市含：", "北京市、上海市"),
                ServiceInfoUtil.convertCityToStrings(new ArrayList<>(Arrays.asList("北京市", "上海市"))));
        assertEquals("", ServiceInfoUtil.convertCityToStrings(null).get(1));
        assertTrue(ServiceInfoUtil.convertTimeToStrings(new ArrayList<>()).isEmpty());

        // Expected lines are one heading plus one per day, so 1 + 2 + 0 + 1 = 4. The period with
        // null days adds nothing, and each range ends with "；".
        ArrayList<AvailableTimeResponse.Period> periods = new ArrayList<>(Arrays.asList(
                period(new String[]{"一", "二"}, "8:00", "12:00", "14:00", "18:00"),
                period(null),
                period(new String[]{"六"}, "9:00", "10:00")));
        ArrayList<String> lines = ServiceInfoUtil.convertTimeToStrings(periods);
        assertEquals(4, lines.size());
        assertEquals("周一：8:00-12:00；14:00-18:00；", lines.get(1));
        assertEquals("周二：8:00-12:00；14:00-18:00；", lines.get(2));
        assertEquals("周六：9:00-10:00；", lines.get(3));
    }

    @Test
    public void smsCodeGroupEntryAndDeletion() {
        // SmsCodeGroup is attached to a started activity's window and laid out before it can take
        // focus and key events.
        android.app.Activity host = AppRun.start(android.app.Activity.class, null);
        SmsCodeGroup group = new SmsCodeGroup(host);
        host.setContentView(group);
        AppRun.layout(host.getWindow().getDecorView());
        group.requestFocus();
        // A one-element array lets the listener lambda write the value back, since a local
        // variable captured by a lambda must be effectively final.
        String[] filled = {null};
        group.setOnNumberFilledListener(value -> filled[0] = value);
        // The letter key is dropped, so the four keys leave "123".
        for (int key : new int[]{KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3}) {
            group.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        assertEquals("123", group.result.toString());
        // setContent fills only up to six digits: "123" plus "4567" keeps "456" and drops "7". It
        // also fires the filled listener with "123456" and leaves currentIdx on the last box, 5.
        group.setContent("4567");
        assertEquals("123456", filled[0]);
        assertEquals(5, group.currentIdx);
        // A key pressed on a full group changes nothing.
        group.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8));
        assertEquals("123456", group.result.toString());
        assertEquals("6", ((TextView) group.getChildAt(5)).getText().toString());

        // The first delete clears box 5 without moving back. The second moves currentIdx to 4 and
        // clears that box, so the next digit lands in box 4.
        group.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("12345", group.result.toString());
        assertEquals("", ((TextView) group.getChildAt(5)).getText().toString());
        group.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("1234", group.result.toString());
        assertEquals(4, group.currentIdx);
        assertEquals("", ((TextView) group.getChildAt(4)).getText().toString());
        group.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9));
        assertEquals("12349", group.result.toString());
        assertEquals("9", ((TextView) group.getChildAt(4)).getText().toString());

        // reset empties the text and the index, and a delete at index 0 stays at 0 rather than
        // going negative.
        group.reset();
        assertEquals("", group.result.toString());
        assertEquals(0, group.currentIdx);
        group.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals(0, group.currentIdx);
    }

    @Test
    public void idNumberAndAgeRules() {
        // REQUEST_VERIFY is only there so the screen can open; regex and verifyAge are read
        // straight off the activity.
        PeersInfoVerifyActivity page = AppRun.start(PeersInfoVerifyActivity.class, new Intent(AppRun.app(), PeersInfoVerifyActivity.class)
                .putExtra(PeersInfoVerifyActivity.REQUEST_CODE, PeersInfoVerifyActivity.REQUEST_VERIFY));
        // A final X check character is accepted, month 13 in the birth digits is rejected, and 17
        // characters are too short.
        assertTrue("11010119900101123X".matches(page.regex));
        assertFalse("110101199013011234".matches(page.regex));
        assertFalse("11010119900101123".matches(page.regex));
        Calendar today = Calendar.getInstance();
        today.set(2026, Calendar.JUNE, 15);
        // Pinning page.date makes the age checks independent of the real clock.
        page.date = today.getTime();
        // The four checks bound the accepted age at 18 to 60. A birthday exactly 18 years before
        // the pinned day passes, and one a day later fails. Someone aged 60 and some months
        // passes, while a 61st birthday falling on the pinned day fails.
        assertTrue(page.verifyAge("110101200806151234"));
        assertFalse(page.verifyAge("110101200806161234"));
        assertTrue(page.verifyAge("110101196512311234"));
        assertFalse(page.verifyAge("110101196506151234"));
    }

    @Test
    public void operatingTimeRule() {
        // One Monday period from 09:00 to 18:00. The checks show that the start minute is
        // included, the end minute is excluded, and a Sunday fails because that day is not listed.
        AvailableTimeResponse response = new AvailableTimeResponse();
        response.data = new AvailableTimeResponse.TimeData();
        response.data.availablePeriod = new ArrayList<>(Collections.singletonList(period(new String[]{"一"}, "09:00", "18:00")));
        Calendar monday = Calendar.getInstance();
        monday.set(2026, Calendar.DECEMBER, 14, 9, 0);
        assertTrue(com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.hailingmain.CheckMainStatusManager.isInOperateTime(response, monday));
        monday.set(Calendar.HOUR_OF_DAY, 18);
        assertFalse(com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.hailingmain.CheckMainStatusManager.isInOperateTime(response, monday));
        Calendar sunday = Calendar.getInstance();
        sunday.set(2026, Calendar.DECEMBER, 13, 10, 0);
        assertFalse(com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.hailingmain.CheckMainStatusManager.isInOperateTime(response, sunday));
    }

    @Test
    public void orderStatusCodesMapToTheScreensStatus() {
        HailingMainViewModel vm = new HailingMainViewModel();
        StationInfo end = new StationInfo();
        vm.getEndStationInfo().setValue(end);
        // Each code is fed through onOrderDetail as a fresh detail with only statusCode set.
        // Several codes share a status: 10 and 13 both give WAIT_CAR, 25 and 30 give DRIVING, and
        // 60 and 70 give END_STATION.
        String[][] cases = {{"5", "WAIT_TAKE_ORDER"}, {"10", "WAIT_CAR"}, {"13", "WAIT_CAR"}, {"20", "ARRIVE_START"},
                {"25", "DRIVING"}, {"30", "DRIVING"}, {"45", "ENDING"}, {"50", "FINISH"}, {"60", "END_STATION"}, {"70", "END_STATION"}};
        for (String[] c : cases) {
            OrderDetailResponse.OrderStatusData data = new OrderDetailResponse.OrderStatusData();
            data.statusCode = c[0];
            // The order number is set again before every case because the final codes clear it, as
            // the assertNull after the loop shows for 70.
            vm.setOrderNum("T1");
            vm.onOrderDetail(data);
            assertEquals(c[0], TaxiHailingStatus.valueOf(c[1]), vm.getTaxiHailingStatus().getValue());
        }
        assertNull(vm.getOrderNum());
        // Compared by reference: handling the statuses must keep the very same end-station object.
        assertTrue(vm.getEndStationInfo().getValue() == end);
        // Called directly, as ViewModel's owner would do when it is no longer used.
        vm.onCleared();
    }

    @Test
    public void ratingNeedsATagAndSendsTheChosenOnes() throws Exception {
        String phone = "13300000008";
        AppRun.login(backend, phone);
        AppRun.grantPermissions();
        String no = AppRun.order("1", "2");
        AppRun.rideTo(backend, no, phone, "45");
        HailingMainActivity main = AppRun.start(HailingMainActivity.class, null);
        AppRun.await(() -> main.hailingMainViewModel.getTaxiHailingStatus().getValue() == TaxiHailingStatus.ENDING);
        com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.hailingmain.EvaluateInfoViewManager rating = main.evaluateInfoViewManager;

        // Stars alone are not enough: committing with no tag selected only shows the toast asking
        // for the rating to be completed.
        rating.ivStar5.performClick();
        rating.tvCommit.performClick();
        AppRun.idle();
        assertEquals("您需要完成当前评价", AppRun.toast());
        rating.tvSatisfied.performClick();
        rating.tvUnsatisfied.performClick();
        assertEquals("满意", rating.tvSatOrNot.getText().toString());
        // Layout makes the grid build its child views, which are then indexed.
        AppRun.layout(main.getWindow().getDecorView());
        // Tag 0 is clicked once and tag 1 three times (on, off, on), so both end selected and are
        // sent in order as "tag0,tag1".
        rating.gridView.getChildAt(0).findViewById(R.id.tv_tag).performClick();
        rating.gridView.getChildAt(1).findViewById(R.id.tv_tag).performClick();
        rating.gridView.getChildAt(1).findViewById(R.id.tv_tag).performClick();
        rating.gridView.getChildAt(1).findViewById(R.id.tv_tag).performClick();
        // Two stars and the trimmed memo replace the earlier five stars and surrounding spaces,
        // giving score "2" and memo "一般".
        rating.ivStar2l.performClick();
        rating.etInfo.setText("  一般  ");
        // randomNum picks which question is shown. It is read before commit so the expected tags,
        // the 1-based id (question + 1) and the question name can be computed.
        int question = rating.randomNum;
        String[] tags = rating.btTable[question][0];
        rating.tvCommit.performClick();
        // A successful commit moves the screen on to START_STATION.
        AppRun.await(() -> main.hailingMainViewModel.getTaxiHailingStatus().getValue() == TaxiHailingStatus.START_STATION);

        JsonObject sent = backend.rating(no);
        assertEquals("2", sent.get("evaluate_score").getAsString());
        assertEquals("一般", sent.get("memo").getAsString());
        JsonObject sub = sent.getAsJsonArray("eval_sub").get(0).getAsJsonObject();
        assertEquals(tags[0] + "," + tags[1], sub.get("eval_sub_tag").getAsString());
        assertEquals(question + 1, sub.get("eval_sub_id").getAsInt());
        assertEquals(rating.questions[question], sub.get("eval_sub_name").getAsString());
        assertEquals("2", sub.get("eval_sub_score").getAsString());
        assertEquals(phone, sent.get("appraisal_customer_phone").getAsString());
    }

    @Test
    public void faqIsGroupedByItsGroupField() {
        // Questions are grouped by their G field in input order, so group a holds q1 then q3.
        // parse must run after Gson fills the fields, and an unknown group gives null, not an
        // empty list.
        FAQModel model = new Gson().fromJson("{\"groups\":[\"a\",\"b\"],\"questions\":[{\"G\":\"a\",\"Q\":\"q1\",\"A\":\"x\"},"
                + "{\"G\":\"b\",\"Q\":\"q2\",\"A\":\"y\"},{\"G\":\"a\",\"Q\":\"q3\",\"A\":\"z\"}]}", FAQModel.class);
        model.parse();
        assertEquals(2, model.getQuestions("a").size());
        assertEquals("q3", model.getQuestions("a").get(1).getQuestion());
        assertEquals("y", model.getQuestions("b").get(0).getAnswer());
        assertNull(model.getQuestions("c"));
    }

    @Test
    public void hlogTraceNamesTheCaller() {
        // getTrace names the method that called HLog in a stack frame's class.method(File:line)
        // form, and its last character is whitespace, as the trimmed last character being ""
        // shows.
        String trace = HLog.getTrace();
        assertTrue(trace, trace.startsWith(RulesTest.class.getName() + ".hlogTraceNamesTheCaller(RulesTest.java:"));
        assertEquals("", HLog.getTrace().substring(HLog.getTrace().length() - 1).trim());
    }
}
