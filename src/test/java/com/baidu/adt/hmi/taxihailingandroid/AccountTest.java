/*
 * Robolectric tests of the account screens against a FleetBackend started for each test, with the
 * phone logged in and permissions granted in setUp and the back end stopped in tearDown. They
 * drive the settings page, turning face recognition on through its hint and capture pages and off
 * through a dialog, account cancellation, the agreement web page and a redirect on an expired
 * login. Started activities are read from Robolectric shadows, and answers from the back end are
 * awaited through AppRun.await, since they arrive on the main looper.
 */
package com.baidu.adt.hmi.taxihailingandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.hailingmain.HailingMainActivity;
import com.baidu.adt.hmi.taxihailingandroid.network.NetManager;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.CancelUserActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.WebViewActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login.LoginManager;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login.LoginPhoneActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login.LoginRepository;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login.LoginSmsActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.setting.ScanFaceHintActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.setting.ScanFaceSettingActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.setting.SettingActivity;
import com.baidu.adt.hmi.taxihailingandroid.utils.Util;
import com.baidu.idl.face.platform.ui.AppLivenessActivity;
import com.blankj.utilcode.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.FleetBackend;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    static final String PHONE = "13500000006";
    FleetBackend backend;

    @Before
    public void setUp() throws Exception {
        // A fleet of one car; AppRun.backend points NetManager at it, so the login below goes to
        // this back end.
        backend = AppRun.backend(1);
        AppRun.login(backend, PHONE);
        AppRun.grantPermissions();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The extra tells the page whether an order is in progress, which decides below whether
     * cancellation is refused.
     */
    private static SettingActivity settings(boolean hasOrder) {
        return AppRun.start(SettingActivity.class,
                new Intent(AppRun.app(), SettingActivity.class).putExtra(SettingActivity.KEY_HAS_ORDER, hasOrder));
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so successive calls see successive
     * starts.
     */
    private static String next(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Uses the app's own service against the back end, blocking until the first answer.
     */
    private static int faceStatus() {
        return NetManager.getService().getFaceStatus().blockingFirst().data.getStatus();
    }

    @Test
    public void settingsOpenFaceAndCancellationAndLogOut() {
        // With an order in progress the cancel row only shows a toast and starts nothing.
        SettingActivity busy = settings(true);
        busy.findViewById(R.id.tv_cancel_user).performClick();
        AppRun.idle();
        assertEquals("您有进行中的订单，暂时无法注销账户", AppRun.toast());
        assertEquals(null, shadowOf(busy).getNextStartedActivity());

        SettingActivity page = settings(false);
        page.findViewById(R.id.tv_face_setting).performClick();
        assertEquals(ScanFaceSettingActivity.class.getName(), next(page));
        page.findViewById(R.id.tv_cancel_user).performClick();
        assertEquals(CancelUserActivity.class.getName(), next(page));

        // A one-element array lets the anonymous listener set a value the test reads afterwards.
        boolean[] loggedOut = {false};
        LoginManager.addListener(new LoginManager.OnLoginListener() {
            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout() {
                loggedOut[0] = true;
            }
        });
        // Logging out notifies listeners, clears the login, starts the phone login page and
        // finishes settings.
        page.findViewById(R.id.tv_logout).performClick();
        assertTrue(loggedOut[0]);
        assertTrue(Util.notLogin());
        assertEquals(LoginPhoneActivity.class.getName(), next(page));
        assertTrue(page.isFinishing());
    }

    @Test
    public void faceRecognitionIsTurnedOnAndOff() {
        ScanFaceSettingActivity page = AppRun.start(ScanFaceSettingActivity.class, null);
        // Waits for the status request to return, so the unchecked state is the one the back end
        // reported.
        AppRun.await(() -> page.faceViewModel.getFaceStatus().getValue() != null);
        assertFalse(page.cb.isChecked());
        assertEquals("人车互认方式", ((TextView) page.findViewById(R.id.title)).getText().toString());

        // on: the hint page, then the capture, whose upload the back end accepts
        page.cb.setChecked(true);
        // Checking does not stick: the box springs back and the hint page is started for a result;
        // the box is checked only once that result returns.
        assertFalse(page.cb.isChecked());
        Intent toHint = shadowOf(page).getNextStartedActivityForResult().intent;
        ScanFaceHintActivity hint = AppRun.start(ScanFaceHintActivity.class, toHint);
        hint.findViewById(R.id.ll_agree).performClick();
        assertTrue(hint.dialog.isShowing());
        hint.agreementBt.performClick();
        assertFalse(hint.dialog.isShowing());
        hint.findViewById(R.id.bt_start_record).performClick();
        Intent toCapture = shadowOf(hint).getNextStartedActivityForResult().intent;
        AppLivenessActivity capture = AppRun.start(AppLivenessActivity.class, toCapture);
        AppRun.await(capture::isFinishing);
        // Results are passed back by hand in the order Android delivers them: the capture's result
        // code to the hint page, then the hint's to settings.
        shadowOf(hint).receiveResult(toCapture, shadowOf(capture).getResultCode(), null);
        assertTrue(hint.isFinishing());
        shadowOf(page).receiveResult(toHint, shadowOf(hint).getResultCode(), null);
        assertTrue(page.cb.isChecked());
        // After turning on, the back end reports status 1; after turning off below, 0.
        assertEquals(1, faceStatus());

        // off: confirmed in a dialog, which Back does not close
        page.cb.setChecked(false);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Back pressed on the dialog itself leaves it open, so only its buttons decide.
        confirm.onBackPressed();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast appears only once the back end has answered the close request.
        AppRun.await(() -> "关闭成功".equals(AppRun.toast()));
        assertFalse(page.cb.isChecked());
        assertEquals(0, faceStatus());
    }

    @Test
    public void accountIsCancelledAfterConfirming() {
        CancelUserActivity page = AppRun.start(CancelUserActivity.class, null);
        assertEquals("注销账户", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // The warning shows the logged-in phone masked, keeping its first three and last four
        // digits.
        assertTrue(((TextView) page.findViewById(R.id.warning_text)).getText().toString().contains("135****0006"));
        page.findViewById(R.id.cancel_button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The login page is started only after the cancellation request returns.
        AppRun.await(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(LoginPhoneActivity.class.getName(), next(page));
        assertTrue(Util.notLogin());
        backend.lastSmsCode(PHONE);
        // The old token is now refused: the same face status call gets code 401.
        assertEquals(401, NetManager.getService().getFaceStatus().blockingFirst().getCode());
    }

    @Test
    public void agreementOpensAsAWebPage() throws Exception {
        // Starts logged out with the permission page marked as seen.
        LoginRepository.getInstance().clear();
        SPUtils.getInstance().put("key_per_grant", 1);
        LoginPhoneActivity login = AppRun.start(LoginPhoneActivity.class, null);
        login.findViewById(R.id.agree_protocol).performClick();
        // follow starts what the login page launched, falling back to the app's queue when the
        // activity's is empty.
        WebViewActivity web = AppRun.follow(login);
        assertEquals("法律条款及用户服务协议", ((TextView) web.findViewById(R.id.title)).getText().toString());
        assertEquals("file:////android_asset/doc/service_protocol.html",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void expiredLoginSendsTheUserBackToLogin() throws Exception {
        // Places an order from station 1 to station 2 and gives a GPS fix before the main screen
        // is built.
        AppRun.order("1", "2");
        AppRun.giveLocation(AppRun.LAT, AppRun.LNG);
        ActivityController<HailingMainActivity> controller = Robolectric.buildActivity(HailingMainActivity.class).setup();
        HailingMainActivity main = controller.get();
        // Polling has begun once the view model's refresh runnable is scheduled on its handler.
        AppRun.await(() -> main.hailingMainViewModel.handler.hasCallbacks(main.hailingMainViewModel.refresh));
        // the back end no longer knows the token
        LoginRepository.getInstance().saveLoginInfo("expired-token", PHONE, "1");
        // Advancing the clock lets the pending refresh fire with the replaced token.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        AppRun.await(() -> shadowOf(AppRun.app()).peekNextStartedActivity() != null);
        // the refused poll has come back and is scheduled again
        AppRun.await(() -> main.hailingMainViewModel.handler.hasCallbacks(main.hailingMainViewModel.refresh));
        // The login page is started through the application, so its intent is in the app's queue,
        // carrying force_login.
        Intent intent = shadowOf(AppRun.app()).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("force_login", false));
        LoginPhoneActivity login = AppRun.start(LoginPhoneActivity.class, intent);
        assertTrue(main.isFinishing());
        assertTrue(Util.notLogin());
        assertEquals("登录已过期，请重新登录~", AppRun.toast());
        assertFalse(login.isFinishing());
        // the system destroys the finished screen: no more polls, so no second login page
        controller.destroy();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // Thirty more seconds on the clock bring no further start.
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());

        ((TextView) login.findViewById(R.id.username)).setText(PHONE);
        login.findViewById(R.id.send_code).performClick();
        AppRun.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        LoginSmsActivity sms = AppRun.follow(login);
        LoginTest.type(sms, backend.lastSmsCode(PHONE));
        AppRun.await(sms::isFinishing);
        assertEquals(HailingMainActivity.class.getName(), shadowOf(sms).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
