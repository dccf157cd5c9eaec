/*
 * Drives the login pages under Robolectric against a local FleetBackend that each test starts in
 * setUp and stops in tearDown. Phone-page tests check number validation and the hand-off to the
 * SMS page. SMS tests open the SMS page through smsPage, which first asks the back end to send a
 * code, and then read that code back with backend.lastSmsCode to type or paste it. After a
 * successful login, a test inspects the next started activity and LoginRepository to see which
 * screen a new or returning user reaches. tearDown resets RxJavaPlugins so a scheduler that one
 * test swaps in does not leak into the next.
 */
package com.baidu.adt.hmi.taxihailingandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.hailingmain.HailingMainActivity;
import com.baidu.adt.hmi.taxihailingandroid.network.NetManager;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.peersinfoverify.PeersInfoVerifyActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login.ChangeEnvActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login.LoginPhoneActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login.LoginRepository;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login.LoginSmsActivity;
import com.blankj.utilcode.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import backend.FleetBackend;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Eleven digits starting with 1; the SMS page shows it masked as 138****5678, keeping the
     * first three and the last four digits.
     */
    static final String PHONE = "13812345678";
    FleetBackend backend;

    @Before
    public void setUp() throws Exception {
        // A fresh back end for every test, stopped in tearDown, so codes and users do not carry
        // over between tests.
        backend = AppRun.backend(3);
        SPUtils.getInstance().put("key_per_grant", 1);
    }

    @After
    public void tearDown() {
        // Undoes the computation-scheduler handler that codeCanBeSentAgainAfterTheCountdown
        // installs; the handler is global, so without this reset later tests would keep their
        // timers on its TestScheduler.
        RxJavaPlugins.reset();
        backend.stop();
    }

    /**
     * Opens the SMS page the way the phone page would, with the phone and direct extras, after a
     * code has already been sent, so backend.lastSmsCode(PHONE) gives the code the page expects.
     */
    private LoginSmsActivity smsPage() {
        Intent intent = new Intent(AppRun.app(), LoginSmsActivity.class);
        intent.putExtra("phone", PHONE);
        intent.putExtra("direct", true);
        backend.lastSmsCode(PHONE);
        // Blocks until the back end answers, so the code exists before the activity starts.
        NetManager.getService().sendSms(PHONE).blockingFirst();
        return AppRun.start(LoginSmsActivity.class, intent);
    }

    /**
     * Types each character as a key press into the code boxes; only '0' to '9' map to digit keys,
     * for example '7' gives KEYCODE_0 + 7, which is KEYCODE_7.
     */
    static void type(LoginSmsActivity page, String digits) {
        for (char c : digits.toCharArray()) {
            page.smsCodeGroup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + (c - '0')));
        }
    }

    @Test
    public void phoneLoginSendsCodeAndRefusesMalformedNumber() throws Exception {
        LoginPhoneActivity page = AppRun.start(LoginPhoneActivity.class,
                new Intent(AppRun.app(), LoginPhoneActivity.class).putExtra(LoginPhoneActivity.KEY_DIRECT_ENTER, true));
        EditText phone = page.findViewById(R.id.username);
        TextView send = page.findViewById(R.id.send_code);
        // Ten digits starting with 2 keep the send button disabled, while the eleven-digit PHONE
        // enables it.
        phone.setText("2381234567");
        assertFalse(send.isEnabled());
        phone.setText(PHONE);
        assertTrue(send.isEnabled());
        send.performClick();
        // Waits for both effects of the click: the back end has issued a code, and the app has
        // shown its "code sent" toast.
        AppRun.await(() -> backend.lastSmsCode(PHONE) != null && "验证码已发送".equals(AppRun.toast()));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginSmsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("phone"));
    }

    @Test
    public void malformedNumberIsRefusedByTheBackEnd() {
        // No extras here: the number goes straight to the view model, so this checks the back
        // end's refusal rather than the page's own input check.
        LoginPhoneActivity page = AppRun.start(LoginPhoneActivity.class, null);
        page.loginViewModel.sendSms("1381234");
        AppRun.await(() -> page.loginViewModel.getSendSmsResult().getValue() != null);
        // Any non-zero status counts as a refusal.
        assertNotEquals(0, page.loginViewModel.getSendSmsResult().getValue().getStatus());
        assertEquals("手机号格式不正确", AppRun.toast());
    }

    @Test
    public void smsCodeLogsInAndAsksANewUserForTheProfile() {
        LoginSmsActivity page = smsPage();
        assertEquals("验证码已发送至 138****5678", ((TextView) page.findViewById(R.id.sms_subtitle)).getText().toString());
        // Filling the last box completes the code and starts the login without a further tap.
        type(page, backend.lastSmsCode(PHONE));
        AppRun.await(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(PHONE, LoginRepository.getInstance().getUserPhoneNum());
        assertFalse(LoginRepository.getInstance().getUserToken().isEmpty());
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(PeersInfoVerifyActivity.class.getName(), next.getComponent().getClassName());
        // A new user is sent to the profile page in its login mode, and the stored
        // key_user_info_com flag reads "0".
        assertEquals(PeersInfoVerifyActivity.REQUEST_PERFECT_LOGIN.intValue(), next.getIntExtra(PeersInfoVerifyActivity.REQUEST_PERFECT_TYPE, 0));
        assertEquals("0", SPUtils.getInstance().getString("key_user_info_com"));
    }

    @Test
    public void smsCodeLogsACompleteUserIntoTheMainScreen() {
        // Logs in once so the back end already holds this user, then clears only the local login,
        // so the SMS page runs for a returning user.
        AppRun.login(backend, PHONE);
        LoginRepository.getInstance().clear();
        LoginSmsActivity page = smsPage();
        type(page, backend.lastSmsCode(PHONE));
        // Success shows as the SMS page finishing once it has started the main screen.
        AppRun.await(page::isFinishing);
        assertEquals(HailingMainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongCodeIsRefused() {
        LoginSmsActivity page = smsPage();
        String right = backend.lastSmsCode(PHONE);
        // Picks a code that always differs from the issued one: if the back end issued 000000, the
        // test types 111111, and otherwise it types 000000.
        type(page, right.equals("000000") ? "111111" : "000000");
        AppRun.await(() -> "验证码错误，请重新输入".equals(AppRun.toast()));
        // The page stays open so the rider can enter the code again.
        assertFalse(page.isFinishing());
    }

    @Test
    public void codeCanBeSentAgainAfterTheCountdown() {
        // The countdown runs on RxJava's computation scheduler; routing that scheduler to a
        // TestScheduler means the countdown moves only when the test advances the clock.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        LoginSmsActivity page = smsPage();
        String first = backend.lastSmsCode(PHONE);
        TextView countDown = page.findViewById(R.id.count_down);
        // A click before the countdown ends must not request a new code, so the issued code stays
        // the same.
        countDown.performClick();
        assertEquals(first, backend.lastSmsCode(PHONE));
        // After 30 simulated seconds the label reads 29s; AppRun.idle lets the main thread apply
        // the tick first.
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        AppRun.idle();
        assertEquals("29s", countDown.getText().toString());
        // Another 30 seconds ends the countdown, which makes the label clickable and shows 重新获取
        // again.
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        AppRun.await(() -> page.canClick);
        assertEquals("重新获取", countDown.getText().toString());
        countDown.performClick();
        // Resending issues a different code and restarts the countdown, so canClick turns false
        // again.
        AppRun.await(() -> !first.equals(backend.lastSmsCode(PHONE)));
        assertFalse(page.canClick);
    }

    @Test
    public void pastedCodeFillsTheBoxesAndLogsIn() {
        LoginSmsActivity page = smsPage();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        String code = backend.lastSmsCode(PHONE);
        // The clip holds one digit more than the issued code; the assertion below shows the boxes
        // keep only the issued code and drop the trailing 7.
        clipboard.setPrimaryClip(ClipData.newPlainText("sms", code + "7"));
        // No key is typed: the page reads the clipboard itself and logs in once the boxes are
        // full.
        AppRun.await(() -> page.loginViewModel.getLoginResult().getValue() != null);
        assertEquals(code, page.smsCodeGroup.result.toString());
        assertEquals(PHONE, LoginRepository.getInstance().getUserPhoneNum());
    }

    @Test
    public void changeEnvironmentSwitchesUrlAndChannel() {
        ChangeEnvActivity page = AppRun.start(ChangeEnvActivity.class, null);
        // The page opens with rbTest and rbOnline both checked, and each click below takes effect
        // at once, with no confirm step.
        assertTrue(page.rbTest.isChecked());
        assertTrue(page.rbOnline.isChecked());
        page.rbPre.performClick();
        assertEquals(ChangeEnvActivity.PRE_ENDPOINT, NetManager.getBaseUrl());
        page.rbTrial.performClick();
        assertEquals(NetManager.CHANNEL_TRIAL, NetManager.getChannel());
    }
}
