/*
 * Phone-number login entry screen. It enables sending only for a valid number, asks LoginViewModel
 * to send an SMS code, and on a zero status opens LoginSmsActivity with the number and the
 * directEnter flag. When a stored phone and token both exist it goes straight to the hailing main
 * screen. Otherwise it registers with LoginManager, so a login finished on the SMS screen closes
 * this one through onLogin. The force_login extra clears user info and broadcasts logout first,
 * and directEnter decides whether back leaves for MainActivity or just finishes.
 */
package com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login;

import androidx.lifecycle.ViewModelProvider;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.adt.hmi.taxihailingandroid.BaseActivity;
import com.baidu.adt.hmi.taxihailingandroid.MainActivity;
import com.baidu.adt.hmi.taxihailingandroid.R;
import com.baidu.adt.hmi.taxihailingandroid.TaxiApplication;
import com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.hailingmain.HailingMainActivity;
import com.baidu.adt.hmi.taxihailingandroid.log.HLog;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.GrantPermissionActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.WebViewActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.servicecenter.ServiceCenterActivity;
import com.baidu.adt.hmi.taxihailingandroid.utils.Util;
import com.blankj.utilcode.util.SPUtils;
import com.google.android.material.textfield.TextInputLayout;

/**
 * @description: 登录页面
 **/
public class LoginPhoneActivity extends BaseActivity implements
        View.OnClickListener, LoginManager.OnLoginListener {
    public EditText usernameEditText;
    public TextInputLayout textInputLayout;
    public LoginViewModel loginViewModel;
    /**
     * When true, the back arrow is hidden, back presses go to exit() instead of finish(), and the
     * flag is passed on to LoginSmsActivity.
     */
    public boolean directEnter;
    public static final String KEY_DIRECT_ENTER = "direct_enter";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_phone);
        directEnter = getIntent().getBooleanExtra(KEY_DIRECT_ENTER, false);
        boolean isForceLogin = getIntent().getBooleanExtra("force_login", false);

        loginViewModel = new ViewModelProvider(this, new LoginViewModelFactory())
                .get(LoginViewModel.class);
        // This runs before the stored phone and token are checked further down, so that check sees
        // the state after clearing.
        if (isForceLogin) {
            loginViewModel.clearUserInfo();
            LoginManager.notifyLogout();
            Util.showToast("登录已过期，请重新登录~");
        }

        usernameEditText = findViewById(R.id.username);
        TextView actionSend = findViewById(R.id.send_code);
        TextView jump = findViewById(R.id.jump);
        TextView changeEnv = findViewById(R.id.change_env);
        TextView protocol = findViewById(R.id.agree_protocol);
        updateAgreementColor(protocol);
        TextView questionView = findViewById(R.id.has_question);
        ImageView back = findViewById(R.id.iv_back);
        textInputLayout = findViewById(R.id.username_box);

        usernameEditText.setOnClickListener(this);
        // The box hint is a literal label while the field has focus and the string resource
        // otherwise.
        usernameEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                textInputLayout.setHint("手机号");
            } else {
                textInputLayout.setHint(getString(R.string.phone));
            }
        });
        protocol.setOnClickListener(this);
        questionView.setOnClickListener(this);
        actionSend.setOnClickListener(this);
        jump.setOnClickListener(this);
        changeEnv.setOnClickListener(this);
        jump.setVisibility(View.GONE);
        back.setVisibility(directEnter ? View.GONE : View.VISIBLE);

        // On status 0 the number is read from the field when the result arrives, not when the
        // request was sent. Any other status shows the result's message, including status 100,
        // which the repository posts on a network error.
        loginViewModel.getSendSmsResult().observe(this, result -> {
            dismissLoading();
            if (result.getStatus() == 0) {
                LoginSmsActivity.startNewActivity(this, directEnter, usernameEditText.getText().toString());
                Util.showToast(getString(R.string.sms_send_success));
            } else {
                HLog.d("send sms error ->" + result);
                Util.showToast(result.getMsg());
            }
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Util.isMobileNo re-checks the whole text after every edit, and the send button
                // is enabled only while it passes.
                actionSend.setEnabled(Util.isMobileNo(s.toString()));
            }
        };
        usernameEditText.addTextChangedListener(textWatcher);

        // TextUtils.isEmpty treats null and empty alike. When both values exist the page hands off
        // to the main screen without registering a LoginManager listener.
        if (!TextUtils.isEmpty(loginViewModel.getUserPhoneNum())
                && !TextUtils.isEmpty(loginViewModel.getUserToken())) {
            toMain();
        } else {
            LoginManager.addListener(this);
        }

        // Opens the permission screen whenever the stored key_per_grant is not 1, including when
        // it was never saved (default 0). The check runs even after toMain.
        if (SPUtils.getInstance().getInt("key_per_grant", 0) != 1) {
            Intent i = new Intent(this, GrantPermissionActivity.class);
            startActivity(i);
        }
    }


    /**
     * Splits the agreement text at its first '《'. The part before it is drawn gray and the rest,
     * bracket included, blue: 'Agree to 《Terms》' gives gray 'Agree to ' and blue '《Terms》'. The
     * text must contain '《', otherwise indexOf returns -1 and substring throws.
     */
    private void updateAgreementColor(TextView view) {
        String hint = getString(R.string.agree_protocol);
        String hintGray = hint.substring(0, hint.indexOf("《"));
        String hintBlue = hint.substring(hint.indexOf("《"));
        view.setText(
                Html.fromHtml("<font color='#A8A8A8' >" + hintGray + "</font>"
                        + "<font color='#1850EB'>" + hintBlue + "</font>"));
    }

    /**
     * The send-SMS result observer dismisses this loading indicator on both success and failure.
     */
    private void sendSms() {
        String phone = usernameEditText.getText().toString();
        loginViewModel.sendSms(phone);
        showLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in onCreate so LoginManager stops calling onLogin on a destroyed
        // screen.
        LoginManager.removeListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled both here and in onBackPressed, with the same directEnter
        // branching.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (directEnter) {
                exit();
            } else {
                finish();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        if (directEnter) {
            exit();
        } else {
            finish();
        }
    }

    /**
     * Does not call finish. With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task,
     * the activities above it, this one included, are closed.
     */
    private void exit() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_code:
                sendSms();
                break;
            case R.id.jump:
                toMain();
                break;
            case R.id.change_env:
                Intent intent = new Intent(this, ChangeEnvActivity.class);
                startActivity(intent);
                break;
            case R.id.agree_protocol:
                // Opens the service agreement bundled in the app's assets.
                WebViewActivity.startNewActivity(this, "法律条款及用户服务协议", "file:////android_asset/doc/service_protocol.html");
                break;
            case R.id.has_question:
                // This help-center entry works before the user has logged in.
                ServiceCenterActivity.startWithoutLogin(this);
                break;
            default:
                break;
        }
    }

    /**
     * Finishing here means back from the main screen does not return to login.
     */
    private void toMain() {
        Intent i = new Intent(this, HailingMainActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onLogin() {
        finish();
    }

    @Override
    public void onLogout() {

    }

    /**
     * Used where no Activity context exists, so it starts from the Application and needs NEW_TASK.
     * It sets force_login so stored credentials are cleared, and direct_enter, as the pages that
     * needed the login are gone once it is cleared.
     */
    public static void starActivityWithNewFlag() {
        Application context = TaxiApplication.getApplication();
        Intent intent = new Intent(context, LoginPhoneActivity.class);
        intent.putExtra("force_login", true);
        intent.putExtra(KEY_DIRECT_ENTER, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Uses the caller's context directly, so unlike starActivityWithNewFlag it sets no NEW_TASK
     * flag and clears no stored login.
     */
    public static void startNewActivity(Context context, boolean isDirectEnter) {
        Intent intent = new Intent(context, LoginPhoneActivity.class);
        intent.putExtra(KEY_DIRECT_ENTER, isDirectEnter);
        context.startActivity(intent);
    }
}
