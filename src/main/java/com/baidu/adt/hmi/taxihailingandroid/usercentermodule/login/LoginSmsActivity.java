/*
 * Second login step: shows the masked phone number, takes the SMS code from a SmsCodeGroup or a
 * numeric clipboard copy, and submits it through LoginViewModel. A successful result stores the
 * token. If isInformation() is true, login completes by notifying LoginManager and, when
 * directEnter is set, opening the hailing main screen; otherwise PeersInfoVerifyActivity opens. A
 * 59-step countdown gates the resend link through canClick. Resending restarts the countdown and
 * clears the entered digits.
 */
package com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login;

import androidx.lifecycle.ViewModelProvider;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import com.baidu.adt.hmi.taxihailingandroid.BaseActivity;
import com.baidu.adt.hmi.taxihailingandroid.R;
import com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.hailingmain.HailingMainActivity;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.peersinfoverify.PeersInfoVerifyActivity;
import com.baidu.adt.hmi.taxihailingandroid.utils.Util;
import com.baidu.adt.hmi.taxihailingandroid.widget.SmsCodeGroup;

import java.util.concurrent.TimeUnit;

/**
 * @description: 短信验证码确认
 **/
public class LoginSmsActivity extends BaseActivity implements
        SmsCodeGroup.OnNumberFilledListener, ClipboardManager.OnPrimaryClipChangedListener {
    public String phone;
    public boolean directEnter;
    public TextView countDownView;
    /**
     * The countdown subscription is replaced on each resend, which can only happen after the
     * previous countdown has completed.
     */
    public Disposable mdDisposable;
    /**
     * Stays false from creation until the first countdown completes, so the resend link does
     * nothing while the countdown runs.
     */
    public boolean canClick;
    public SmsCodeGroup smsCodeGroup;

    public LoginViewModel loginViewModel;

    public ClipboardManager cm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sms);

        phone = getIntent().getStringExtra("phone");
        directEnter = getIntent().getBooleanExtra("direct", false);
        loginViewModel = new ViewModelProvider(this, new LoginViewModelFactory())
                .get(LoginViewModel.class);
        // A null value means failure, as posted by LoginRepository.login. On success the
        // isInformation flag is stored as a string through + "".
        loginViewModel.getLoginResult().observe(this, loginData -> {
            dismissLoading();
            if (loginData != null) {
                loginViewModel.saveLoginInfo(loginData.getToken(),
                        loginData.getPhoneNum(), loginData.getIsInformation() + "");
                if (loginData.isInformation()) {
                    onLogin();
                } else {
                    // On this path the page stays open and LoginManager is not notified.
                    PeersInfoVerifyActivity.perfectUserInfo(this,
                            true, true, PeersInfoVerifyActivity.REQUEST_PERFECT_LOGIN);
                }
            } else {
                Util.showToast("验证码错误，请重新输入");
            }
        });

        TextView smsSubTitle = findViewById(R.id.sms_subtitle);
        countDownView = findViewById(R.id.count_down);
        smsCodeGroup = findViewById(R.id.sms_group);
        smsCodeGroup.setOnNumberFilledListener(this);

        // The masked number from encryptPhone fills the subtitle's format argument.
        smsSubTitle.setText(getString(R.string.login_sms_subtitle, encryptPhone()));
        startCountDown();

        countDownView.setOnClickListener(view -> {
            // Clearing canClick before sending stops a quick second tap from sending twice.
            if (canClick) {
                canClick = false;
                loginViewModel.sendSms(phone);
                startCountDown();
                smsCodeGroup.reset();
            }
        });

        // 监听剪贴板，自动填入复制的验证码
        cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        // The listener fires on any clipboard change for as long as this activity exists, not only
        // while it is visible, until onDestroy removes it.
        cm.addPrimaryClipChangedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so its callbacks no longer touch views after destruction.
        if (mdDisposable != null) {
            mdDisposable.dispose();
        }
        cm.removePrimaryClipChangedListener(this);
    }

    @Override
    public void onSmsFinished(String smsCode) {
        // SmsCodeGroup calls this through the listener set in onCreate; the login result observer
        // dismisses the loading indicator.
        loginViewModel.login(phone, smsCode);
        showLoading();
    }

    @Override
    public void onPrimaryClipChanged() {
        readClipboard();
    }

    private void readClipboard() {
        ClipData clip = cm.getPrimaryClip();
        // Only the first clip item is used, and only if it carries text.
        if (clip != null && clip.getItemCount() > 0) {
            CharSequence text = clip.getItemAt(0).getText();
            if (text == null) {
                return;
            }
            String smsCode = text.toString();
            try {
                // Parsing is only a check: '123456' is filled in, while '12a4' or a value beyond
                // int range such as '9999999999' throws and is ignored.
                Integer.parseInt(smsCode);
                smsCodeGroup.setContent(smsCode);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private void startCountDown() {
        countDownView.setTextColor(getResources().getColor(R.color.text_black_light));
        // intervalRange(0, 59, 0, 1s) emits 0 through 58, one per second starting now, so the
        // label reads 59s down to 1s. About 58 s after the start, completion turns it blue and
        // enables resend.
        mdDisposable = Observable.intervalRange(0, 59, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aLong -> {
                    countDownView.setText((59 - aLong) + "s");
                })
                .doOnComplete(() -> {
                    canClick = true;
                    countDownView.setTextColor(getResources().getColor(R.color.blue));
                    countDownView.setText(R.string.re_gain);
                })
                .subscribe();
    }

    private void onLogin() {
        // LoginPhoneActivity is registered as a listener, so this notification makes it finish
        // itself.
        LoginManager.notifyLogin();
        if (directEnter) {
            startActivity(new Intent(this, HailingMainActivity.class));
        }
        finish();
    }

    private String encryptPhone() {
        StringBuilder sb = new StringBuilder();
        // Keeps the first three and last four digits of an 11-digit number: '13812345678' becomes
        // '138****5678'. Characters from index 11 on are dropped, and a number shorter than 11
        // characters throws.
        sb.append(phone.substring(0, 3)).append("****").append(phone.substring(7, 11));
        return sb.toString();
    }

    public static void startNewActivity(Context context, boolean directEnter, String phone) {
        Intent intent = new Intent(context, LoginSmsActivity.class);
        intent.putExtra("phone", phone);
        // The extra keys must match those read in onCreate: 'phone' and 'direct'.
        intent.putExtra("direct", directEnter);
        context.startActivity(intent);
    }
}
