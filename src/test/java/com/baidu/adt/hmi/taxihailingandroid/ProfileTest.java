/*
 * Drives the rider-profile screen through its widgets against the in-process back end. The same
 * activity runs one of two flows, chosen by the REQUEST_CODE extra: the user completing their own
 * profile, or a fellow rider being verified. setUp logs a phone number in on a new back end before
 * each test, and tearDown stops that back end so no test sees another test's server. The agreement
 * countdown only advances when a test moves the main looper's clock. Outcomes of network calls are
 * checked through AppRun.await, not assumed to be ready at once.
 */
package com.baidu.adt.hmi.taxihailingandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.adt.hmi.taxihailingandroid.network.NetManager;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.peersinfoverify.PeersInfoVerifyActivity;
import com.blankj.utilcode.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.FleetBackend;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    FleetBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend(3);
        AppRun.login(backend, "13900000002");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Copies the given extras onto an intent aimed at the profile screen, so each test only has to
     * state which flow it wants and which extras go with it.
     */
    private static PeersInfoVerifyActivity open(Intent extras) {
        Intent intent = new Intent(AppRun.app(), PeersInfoVerifyActivity.class).putExtras(extras);
        return AppRun.start(PeersInfoVerifyActivity.class, intent);
    }

    @Test
    public void profileIsCompletedAfterTheIdAgeAndAgreementChecks() {
        // The stored completion flag starts at "0", so its later change to "1" shows that this
        // flow wrote it.
        SPUtils.getInstance().put("key_user_info_com", "0");
        PeersInfoVerifyActivity page = open(new Intent()
                .putExtra(PeersInfoVerifyActivity.REQUEST_CODE, PeersInfoVerifyActivity.REQUEST_PERFECT)
                .putExtra(PeersInfoVerifyActivity.REQUEST_PERFECT_TYPE, PeersInfoVerifyActivity.REQUEST_PERFECT_CENTER));
        // This ID is rejected, and the visible error text is the only sign the test checks for it.
        page.userIDText.setText("010101199001011234");
        assertEquals(View.VISIBLE, page.showErrorText.getVisibility());
        // Well formed, but the birth digits (positions 7 to 14 of the ID) make the holder a child,
        // so the ID tag is not added to checkResult.
        page.userIDText.setText("110101201501011234");
        assertFalse(page.checkResult.contains(page.iDVerifyTag));
        // An adult's valid ID clears the error and adds the tag, yet the submit button stays off
        // until the agreement is accepted.
        page.userIDText.setText("110101199001011234");
        assertEquals(View.GONE, page.showErrorText.getVisibility());
        assertTrue(page.checkResult.contains(page.iDVerifyTag));
        assertFalse(page.verifyBt.isEnabled());

        // ticking the box first opens the agreement, which unlocks after a 5 s read
        page.agreementCheck.setChecked(true);
        // Ticking the box is intercepted: it stays unticked while the agreement dialog shows, and
        // the dialog's button starts disabled.
        assertFalse(page.agreementCheck.isChecked());
        assertTrue(page.dialog.isShowing());
        assertFalse(page.agreementBt.isEnabled());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // After 2 of the 5 seconds, the label counts the remaining 5 - 2 = 3 s.
        assertEquals("已阅读并同意(3s)", page.agreementBt.getText().toString());
        // The other 3 s bring the count to zero, which enables the button and ticks the box.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(page.agreementBt.isEnabled());
        assertTrue(page.agreementCheck.isChecked());
        page.agreementBt.performClick();
        assertTrue(page.verifyBt.isEnabled());

        // the back end refuses a profile with no name
        page.verifyBt.performClick();
        // With the name still empty, the back end's failure toast shows, the page stays open and
        // the flag is still "0".
        AppRun.await(() -> "验证失败，请重新填写".equals(AppRun.toast()));
        assertFalse(page.isFinishing());
        assertEquals("0", SPUtils.getInstance().getString("key_user_info_com"));
        // Adding the name is the only change, and this time the page finishes, stores "1" and
        // returns RESULT_OK with REQUEST_PERFECT_INFO set to true.
        page.userNameText.setText("李四");
        page.verifyBt.performClick();
        AppRun.await(page::isFinishing);
        assertEquals("1", SPUtils.getInstance().getString("key_user_info_com"));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra(PeersInfoVerifyActivity.REQUEST_PERFECT_INFO, false));
    }

    /**
     * Dismissing the dialog partway through must reset agreementTime to the full 5, so reopening
     * it starts the wait over. userAgreement() opens the dialog directly, without going through
     * the checkbox.
     */
    @Test
    public void agreementClosedEarlyMustBeReadAgain() {
        PeersInfoVerifyActivity page = open(new Intent()
                .putExtra(PeersInfoVerifyActivity.REQUEST_CODE, PeersInfoVerifyActivity.REQUEST_PERFECT));
        page.userAgreement();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        page.dialog.dismiss();
        // The idle call comes before the read so the dismiss handling has run first.
        AppRun.idle();
        assertEquals(5, page.agreementTime);
    }

    /**
     * In the REQUEST_VERIFY flow the agreement box starts ticked and an ID alone enables the
     * button, so the missing name is caught only by the back end. The test also covers a back end
     * that cannot be reached.
     */
    @Test
    public void coRiderIsVerifiedByTheBackEnd() {
        PeersInfoVerifyActivity page = open(new Intent()
                .putExtra(PeersInfoVerifyActivity.REQUEST_CODE, PeersInfoVerifyActivity.REQUEST_VERIFY));
        assertTrue(page.agreementCheck.isChecked());
        page.userIDText.setText("110101199201011234");
        assertTrue(page.verifyBt.isEnabled());

        page.verifyBt.performClick();
        AppRun.await(() -> "验证失败，请重新填写".equals(AppRun.toast()));
        assertFalse(page.isFinishing());

        // the back end cannot be reached
        NetManager.setBaseUrl("http://127.0.0.1:1/");
        page.userNameText.setText("王五");
        page.verifyBt.performClick();
        AppRun.await(() -> !page.loadingDialog.isShowing());
        assertFalse(page.isFinishing());

        // setBaseUrl is static, so the back end's address must be restored before the retry, which
        // reuses the name and ID already typed.
        NetManager.setBaseUrl(backend.baseUrl());
        page.verifyBt.performClick();
        AppRun.await(page::isFinishing);
        // On success the result carries REQUEST_VERIFY_YES together with the name and ID exactly
        // as typed.
        Intent result = shadowOf(page).getResultIntent();
        assertEquals(PeersInfoVerifyActivity.REQUEST_VERIFY_YES.intValue(), result.getIntExtra(PeersInfoVerifyActivity.REQUEST_VERIFY_INFO, 0));
        assertEquals("王五", result.getStringExtra(PeersInfoVerifyActivity.RESULT_NAME));
        assertEquals("110101199201011234", result.getStringExtra(PeersInfoVerifyActivity.RESULT_ID));
    }
}
