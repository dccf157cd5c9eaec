/*
 * Drives one form screen in two modes picked by the REQUEST_CODE extra: checking a fellow
 * passenger's name and ID number (REQUEST_VERIFY), and completing the user's own name, ID and
 * email (REQUEST_PERFECT). The submit button is enabled once the shared checkResult string holds
 * both the ID tag and the agreement tag. The ID watcher adds the ID tag after the pattern and age
 * checks, and the checkbox adds the agreement tag; every change is pushed through
 * userInfoCheckResult to an observer that toggles the button. Reading the agreement runs a
 * countdown in a dialog, driven by UserHandler messages that decrement agreementTime once a
 * second. Submitting calls the view model, and its peersVerify and perfectUser LiveData decide how
 * the page closes and what result it returns.
 */
package com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.peersinfoverify;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.adt.hmi.taxihailingandroid.BaseActivity;
import com.baidu.adt.hmi.taxihailingandroid.R;
import com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.hailingmain.HailingMainActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login.LoginPhoneActivity;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as the focus listener for the input fields, recolouring the line view laid out after each
 * one.
 */
public class PeersInfoVerifyActivity extends BaseActivity implements View.OnFocusChangeListener {
    /**
     * Extra key naming the mode; REQUEST_VERIFY also serves as the request code for
     * startActivityForResult, so callers match results against it.
     */
    public static final String REQUEST_CODE = "REQUEST_CODE";
    public static final Integer REQUEST_VERIFY = 10;
    /**
     * Result values that finish(int) puts under REQUEST_VERIFY_INFO: YES after the server accepts
     * the details, NO when the back icon closes the page.
     */
    public static final Integer REQUEST_VERIFY_YES = 1;
    public static final Integer REQUEST_VERIFY_NO = 2;

    public static final String REQUEST_VERIFY_INFO = "VERIFY_INFO";
    public static final String RESULT_NAME = "RESULT_NAME";
    public static final String RESULT_ID = "RESULT_ID";
    public static final String REQUEST_PERFECT_TYPE = "REQUEST_PERFECT_TYPE";

    /**
     * Values of the REQUEST_PERFECT_TYPE extra: CENTER makes backUserCenter return a result, LOGIN
     * makes it open the phone login page, and any other value just finishes.
     */
    public static final Integer REQUEST_PERFECT_CENTER = 12;
    public static final String REQUEST_PERFECT_INFO = "PERFECT_INFO";
    public static final String SHOW_SKIP = "IS_SHOW_SKIP";
    public static final String SHOW_BACK_ICON = "IS_SHOW_BACK_ICON";
    public static final Integer REQUEST_PERFECT = 11;
    public static final Integer REQUEST_PERFECT_LOGIN = 13;

    public EditText userNameText;
    public EditText userIDText;
    public ImageView finishActImage;
    public CheckBox agreementCheck;
    public TextView agreementText;
    public Button verifyBt;
    public TextView showErrorText;
    public int intentRequestCode;
    /**
     * Holds the REQUEST_PERFECT_TYPE extra, read with default 0.
     */
    public int intentRequestType;
    public TextView skipText;

    public PeersInfoVerifyViewModel peersInfoVerifyViewModel;
    public EditText userEmailText;
    public String peerName;
    public String peerIdNum;

    public UserHandler handler;
    /**
     * Set once the agreement button closes the dialog; while it is false, dismissing the dialog
     * restarts the countdown at 5.
     */
    public boolean cancelByUser;
    public Dialog dialog;
    public Button agreementBt;

    /**
     * Accepts 18 characters: six digits not starting with 0, a year beginning 19, 20 or 3 plus a
     * digit, a month from 01 to 12, and a day written as 01-09, 11-19, 21-29, 10, 20, 30 or 31.
     * These are followed by three digits and a final digit or X/x.
     */
    public final String regex =
            "^[1-9]\\d{5}(19|20|(3\\d))\\d{2}((0[1-9])|(1[0-2]))"
                    + "(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$"; // 正则校验表达式
    public final String iDVerifyTag = "idOK";
    public final String checkAgreementVerifyTag = "checkOK";
    /**
     * Works as a tag set held in a plain string: a check passes when the tag occurs anywhere in
     * it, and replace strips every copy, so one uncheck removes all repeated additions of the
     * agreement tag.
     */
    public String checkResult = "";
    public MutableLiveData<String> userInfoCheckResult = new MutableLiveData<>();
    /**
     * Seconds left on the agreement countdown; 5 means not yet read. In completion mode, while it
     * is 5, ticking the box opens the dialog instead of adding the tag.
     */
    public int agreementTime = 5; //阅读并同意在下一次进入时显示5s
    /**
     * Captured once when the activity is built, so verifyAge measures age against that moment
     * rather than the time of typing.
     */
    public Date date = new Date();
    public SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Holds the activity weakly so that queued delayed messages do not keep a closed page alive;
     * each message is one countdown tick.
     */
    public static class UserHandler extends Handler {

        public WeakReference<PeersInfoVerifyActivity> activityWeakReference;

        private UserHandler(PeersInfoVerifyActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PeersInfoVerifyActivity mLoginActivity = activityWeakReference.get();
            if (mLoginActivity == null || mLoginActivity.isFinishing()) {
                return;
            }
            if (mLoginActivity.agreementBt == null) {
                return;
            }
            // Example starting from 5: the first tick shows 4s and schedules the next, the
            // following ticks show 3s, 2s and 1s, and the fifth tick, five seconds after the
            // dialog opened, enables the button and ticks the box.
            if (mLoginActivity.agreementTime > 1) {
                mLoginActivity.agreementBt.setText(
                        "已阅读并同意(" + (--mLoginActivity.agreementTime) + "s)");
                sendEmptyMessageDelayed(0, 1000);
            } else {
                mLoginActivity.agreementBt.setText("已阅读并同意");
                mLoginActivity.agreementBt.setEnabled(true);
                // Ticking here fires the checkbox listener with agreementTime now 1, so it adds
                // the agreement tag rather than reopening the dialog.
                mLoginActivity.agreementCheck.setChecked(true);
            }
        }
    }

    /**
     * Stored under key_user_info_com once the completion request succeeds.
     */
    public final String PERFECT_SUCCESS = "1";
    public final String PERFECT_FAIL = "0";

    @Override
    public String getPageName() {
        return "associate";
    }

    /**
     * Opens the page in verify mode; the caller receives the name, ID and YES/NO flag through
     * onActivityResult with request code REQUEST_VERIFY.
     */
    public static void verifyPeersInfo(Activity verifyActivity) {
        Intent intent = new Intent(verifyActivity, PeersInfoVerifyActivity.class);
        intent.putExtra(REQUEST_CODE, REQUEST_VERIFY);
        verifyActivity.startActivityForResult(intent, REQUEST_VERIFY);
    }

    /**
     * Opens the page in completion mode; the two flags show the skip link and the back icon, and
     * perfectType picks what backUserCenter does.
     */
    public static void perfectUserInfo(Activity activity, boolean isShowSkip, boolean isShowBackIcon, int perfectType) {
        Intent intent = new Intent(activity, PeersInfoVerifyActivity.class);
        intent.putExtra(REQUEST_CODE, REQUEST_PERFECT);
        intent.putExtra(SHOW_SKIP, isShowSkip);
        intent.putExtra(SHOW_BACK_ICON, isShowBackIcon);
        intent.putExtra(REQUEST_PERFECT_TYPE, perfectType);
        activity.startActivityForResult(intent, REQUEST_PERFECT);
    }

    /**
     * 更新协议字体颜色
     */
    private void updateAgreementColor() {
        // Text before the first 《 is drawn grey and the rest blue; the resource must contain 《,
        // because indexOf returns -1 otherwise and substring(0, -1) throws.
        String agreementClause = getString(R.string.dutaxia_agreement);
        int riseSign = agreementClause.indexOf("《");
        agreementText.setText(Html.fromHtml(
                "<font color='#A8A8A8' >" + agreementClause.substring(0, riseSign) + "</font>"
                        + "<font color='#1850EB'>" + agreementClause.substring(riseSign) + "</font>"));
    }

    private void viewEvents() {

        userIDText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit first drops the ID tag, so a changed number disables submit until it
                // passes again; lengths other than 18 leave the tag off and the error text as it
                // was.
                checkResult = checkResult.replace(iDVerifyTag, "");
                if (s.toString().length() == 18) {
                    if (s.toString().matches(regex)) {
                        showErrorText.setVisibility(View.GONE);
                        boolean check = false;
                        try {
                            // verifyAge shows a toast and strips the tag itself when the age is
                            // out of range, returning false.
                            check = verifyAge(s.toString());
                        } catch (Exception e) {
                            ToastUtils.showLong("身份证格式不正确");
                        }
                        if (check) {
                            checkResult += iDVerifyTag;
                        }
                    } else {
                        showErrorText.setVisibility(View.VISIBLE);
                    }
                }
                userInfoCheckResult.setValue(checkResult);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Outside completion mode, or once the countdown has moved agreementTime off 5, the box
        // adds or strips the agreement tag. Otherwise ticking it opens the agreement dialog and
        // the box is unticked again.
        agreementCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (intentRequestCode != REQUEST_PERFECT || agreementTime != 5) {
                if (isChecked) {
                    checkResult += checkAgreementVerifyTag;
                } else {
                    checkResult = checkResult.replace(checkAgreementVerifyTag, "");
                }
                userInfoCheckResult.setValue(checkResult);
            } else {
                userAgreement();
                agreementCheck.setChecked(false);
            }
        });

        finishActImage.setOnClickListener(v -> {
            // Verify mode reports NO with whatever name and ID were last submitted; completion
            // mode reports the details as incomplete.
            if (intentRequestCode == REQUEST_VERIFY) {
                finish(REQUEST_VERIFY_NO);
            }
            if (intentRequestCode == REQUEST_PERFECT) // 信息完善界面
            {
                backUserCenter(false);
            }
        });

        verifyBt.setOnClickListener(v -> {
            // The loading indicator is dismissed by the LiveData observers in observeVerify when
            // the reply arrives.
            showLoading();
            peerName = userNameText.getText().toString();
            peerIdNum = userIDText.getText().toString();
            if (intentRequestCode == REQUEST_VERIFY) {
                peersInfoVerifyViewModel.reqPeersInfo(peerName, peerIdNum);
            }
            if (intentRequestCode == REQUEST_PERFECT) {
                peersInfoVerifyViewModel
                        .reqPerfectUserInfo(peerName, peerIdNum, userEmailText.getText().toString());
            }
        });
        agreementText.setOnClickListener(v -> {
            userAgreement();
        });
        // skipText is looked up only in completion mode, so the listener is wired only there.
        if (intentRequestCode == REQUEST_PERFECT) {
            skipText.setOnClickListener(v -> {
                startActivity(new Intent(this, HailingMainActivity.class));
                finish();
            });
        }
    }

    private void observeVerify() {
        // Disables first, then re-enables when both tags are present, so removing either tag locks
        // submit again.
        userInfoCheckResult.observe(this, s -> {
            verifyBt.setEnabled(false);
            verifyBt.setClickable(false);
            if (s.contains(iDVerifyTag) && s.contains(checkAgreementVerifyTag)) {
                verifyBt.setClickable(true);
                verifyBt.setEnabled(true);
            }
        });
        peersInfoVerifyViewModel.peersVerify.observe(this, integer -> {
            dismissLoading();
            // Zero is the server's success code; any other code keeps the page open for
            // correction.
            if (integer == 0) {
                ToastUtils.showShort("验证成功");
                finish(REQUEST_VERIFY_YES);
            } else {
                ToastUtils.showShort("验证失败，请重新填写");
            }
        });

        peersInfoVerifyViewModel.perfectUser.observe(this, s -> {
            dismissLoading();
            // null: the back end refused the details or could not be reached
            if (s == null) {
                ToastUtils.showShort("验证失败，请重新填写");
                return;
            }
            ToastUtils.showShort("个人信息已完成");
            // The finish inside backUserCenter does not stop this method, so the preference below
            // is still written.
            backUserCenter(true);
            SPUtils.getInstance().put("key_user_info_com", PERFECT_SUCCESS);

        });

    }

    /**
     * RESULT_OK (-1) is set only for the user-centre type; other types return no data, and the
     * page closes in every case.
     */
    public void backUserCenter(boolean infoComplete) {
        if (intentRequestType == REQUEST_PERFECT_CENTER) {
            Intent intent = new Intent();
            intent.putExtra(REQUEST_PERFECT_INFO, infoComplete);
            setResult(-1, intent);
        }
        if (intentRequestType == REQUEST_PERFECT_LOGIN) {
            startActivity(new Intent(this, LoginPhoneActivity.class));
        }
        finish();
    }

    /**
     * Returns RESULT_OK with the outcome code plus the name and ID from the last submit, which are
     * null if nothing was submitted.
     */
    public void finish(int requestCode) {
        Intent intent = new Intent();
        intent.putExtra(REQUEST_VERIFY_INFO, requestCode);
        intent.putExtra(RESULT_NAME, peerName);
        intent.putExtra(RESULT_ID, peerIdNum);
        setResult(-1, intent);
        finish();
    }

    public void initView() {
        userNameText = findViewById(R.id.user_name);
        userNameText.setOnFocusChangeListener(this);
        userIDText = findViewById(R.id.user_id);
        userIDText.setOnFocusChangeListener(this);
        agreementCheck = findViewById(R.id.agreement_check);
        verifyBt = findViewById(R.id.verify_bt);
        showErrorText = findViewById(R.id.show_error);
        // Submit stays off until the observer sees both tags.
        verifyBt.setClickable(false);
        verifyBt.setEnabled(false);
        finishActImage = findViewById(R.id.finish_image);
        agreementText = findViewById(R.id.agreement_text);
        updateAgreementColor();
        // The email field, skip link and back-icon visibility exist only in the completion layout.
        if (intentRequestCode == REQUEST_PERFECT) {
            userEmailText = findViewById(R.id.user_email);
            userEmailText.setOnFocusChangeListener(this);
            skipText = findViewById(R.id.skip_text);
            boolean isShowSkip = getIntent().getBooleanExtra(SHOW_SKIP, false);
            boolean isShowBackIcon = getIntent().getBooleanExtra(SHOW_BACK_ICON, false);
            skipText.setVisibility(isShowSkip ? View.VISIBLE : View.GONE);
            finishActImage.setVisibility(isShowBackIcon ? View.VISIBLE : View.GONE);
        }

        // Verify mode treats the agreement as accepted. The box is ticked before viewEvents
        // attaches its listener, so the tag is appended by hand, and agreementTime 1 makes any
        // agreement dialog unlock at once.
        if (intentRequestCode == REQUEST_VERIFY) {
            agreementCheck.setChecked(true);
            agreementTime = 1;
            checkResult += checkAgreementVerifyTag;
            // Set before observeVerify registers; LiveData hands the latest value to the observer
            // once it becomes active.
            userInfoCheckResult.setValue(checkResult);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The mode must be read before setContentView, initView and viewEvents, which all branch
        // on it.
        intentRequestCode = getIntent().getIntExtra(REQUEST_CODE, 0);
        intentRequestType = getIntent().getIntExtra(REQUEST_PERFECT_TYPE, 0);
        if (intentRequestCode == REQUEST_VERIFY) {
            setContentView(R.layout.activity_peer_verify);
        } else if (intentRequestCode == REQUEST_PERFECT) {
            setContentView(R.layout.user_info_perfect);
        }

        peersInfoVerifyViewModel = new ViewModelProvider(this, new PeersInfoViewModelFactory())
                .get(PeersInfoVerifyViewModel.class);
        initView();
        viewEvents();
        observeVerify();
        // Created after the views and listeners; userAgreement needs it for the countdown and
        // onDestroy for cleanup.
        handler = new UserHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick so none fires after teardown.
        handler.removeMessages(0);
        handler = null;
        date = null;
        format = null;
        if (dialog != null) {
            // the listener would reach the handler, which is gone
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasfocus) {
        // Assumes each watched field sits in a RelativeLayout with its underline as the next
        // child; focus turns the line blue, and losing focus returns it to the divider colour.
        RelativeLayout parent = (RelativeLayout) view.getParent();
        View line = parent.getChildAt(parent.indexOfChild(view) + 1);
        if (hasfocus) {
            line.setBackgroundColor(getResources().getColor(R.color.blue));
        } else {
            line.setBackgroundColor(getResources().getColor(R.color.divider_color));
        }
    }

    public void userAgreement() {
        // One dialog is kept and reused, but each call inflates a new view, so agreementBt points
        // at the latest button.
        if (dialog == null) {
            dialog = new Dialog(this);
        }
        View dialogView = LayoutInflater.from(this).inflate(R.layout.user_agreement, null);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Stops the countdown on any dismissal; unless the agreement button closed the dialog,
        // agreementTime returns to 5 so the next opening waits the full five seconds.
        dialog.setOnDismissListener(dialog -> {
            handler.removeMessages(0);
            if (!cancelByUser) {
                agreementTime = 5; //取消则重新显示计时
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.user_agreement_bg);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        RelativeLayout layout = dialogView.findViewById(R.id.agreement_layout);
        ViewGroup.LayoutParams para = layout.getLayoutParams();
        // Example: on a screen 1080 pixels wide at density 3, the panel is 1080 minus 78, which is
        // 1002 pixels wide; the height subtracts 152dp the same way.
        para.width = dm.widthPixels - ConvertUtils.dp2px(26);
        para.height = dm.heightPixels - ConvertUtils.dp2px(152);
        layout.setLayoutParams(para);
        agreementBt = dialogView.findViewById(R.id.agreement_bt);
        agreementBt.setEnabled(false);

        WebView webView = dialogView.findViewById(R.id.webview);
        webView.loadUrl("file:////android_asset/doc/service_protocol.html");
        webView.setVerticalScrollBarEnabled(false);
        // A fresh countdown waits one second before its first tick; otherwise one tick is sent at
        // once, which with agreementTime at 1 unlocks the button immediately.
        if (agreementTime == 5) {
            handler.sendEmptyMessageDelayed(0, 1000);
        } else {
            handler.sendEmptyMessage(0);
        }

        // The button is enabled only when the countdown ends, so cancelByUser becomes true only
        // after the full reading time.
        agreementBt.setOnClickListener(view -> {
            cancelByUser = true;
            dialog.cancel();
        });
    }

    /**
     * Age is judged in full years: the calendar years, less one while this year's birthday is
     * still to come. For example, on 2024-06-01 a birth date of 2006-06-02 gives 17. An 18-60
     * range is accepted inclusive.
     */
    public boolean verifyAge(String iDNum) {
        boolean userAge = false;
        // The format yields yyyy-MM-dd, so the first four characters are the year and the rest
        // without dashes is MMdd.
        String yearNow = format.format(date).substring(0, 4);
        String dayNow = format.format(date).substring(5).replace("-", "");
        // The birth year occupies characters 6 to 9 of the ID number, month and day 10 to 13.
        String yearBorn = iDNum.substring(6).substring(0, 4);
        // Both MMdd strings are four digits, so comparing them as text orders them as dates.
        String dayBorn = iDNum.substring(10, 14);
        String minUserAge = "18";
        String maxUserAge = "60";
        int diff = Integer.parseInt(yearNow) - Integer.parseInt(yearBorn);
        if (dayNow.compareTo(dayBorn) < 0) {
            diff--;
        }
        // An out-of-range age shows the limit in a toast and strips the ID tag, leaving submit
        // off. For example, a birth year 61 years before the current one, with the birthday
        // already past, gives 61, which is above 60.
        if (diff < Integer.parseInt(minUserAge)) {
            ToastUtils.showLong(
                    "您当前未满" + minUserAge + "岁，根据政府法律法规要求我们的自动驾驶车辆无法为您提供服务，敬请谅解！");
            checkResult = checkResult.replace(iDVerifyTag, "");
            userInfoCheckResult.setValue(checkResult);
        } else if (diff > Integer.parseInt(maxUserAge)) {
            ToastUtils.showLong(
                    "您当前已超过" + maxUserAge + "岁，根据政府法律法规要求我们的自动驾驶车辆无法为您提供服务，敬请谅解！");
            checkResult = checkResult.replace(iDVerifyTag, "");
            userInfoCheckResult.setValue(checkResult);
        } else {
            userAge = true;
        }
        return userAge;
    }
}
