/*
 * Runs the settings page with three entries: face recognition, account cancellation and logout.
 * Whether an order is in progress arrives once through the intent, so cancellation is refused with
 * a toast based on that flag as it was at launch. Logout clears the stored login, tells every
 * registered listener, opens the phone login page and closes this page.
 */
package com.baidu.adt.hmi.taxihailingandroid.usercentermodule.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.adt.hmi.taxihailingandroid.BaseActivity;
import com.baidu.adt.hmi.taxihailingandroid.R;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.CancelUserActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login.LoginManager;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login.LoginPhoneActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login.LoginRepository;
import com.baidu.adt.hmi.taxihailingandroid.utils.Util;

/**
 * Settings: face recognition, account cancellation (not while an order is under way) and log out.
 */
public class SettingActivity extends BaseActivity {
    public static final String KEY_HAS_ORDER = "has_order";
    public boolean hasOrder;

    public static void startNewActivity(Activity activity, boolean hasOrder) {
        Intent intent = new Intent(activity, SettingActivity.class);
        intent.putExtra(KEY_HAS_ORDER, hasOrder);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle("设置");
        // A missing extra defaults to false, which allows cancellation.
        hasOrder = getIntent().getBooleanExtra(KEY_HAS_ORDER, false);
        findViewById(R.id.tv_face_setting).setOnClickListener(v ->
                startActivity(new Intent(this, ScanFaceSettingActivity.class)));
        findViewById(R.id.tv_cancel_user).setOnClickListener(v -> {
            if (hasOrder) {
                Util.showToast("您有进行中的订单，暂时无法注销账户");
            } else {
                startActivity(new Intent(this, CancelUserActivity.class));
            }
        });
        findViewById(R.id.tv_logout).setOnClickListener(v -> {
            // Clearing comes before notifyLogout, so listeners already see the login as cleared
            // when they are called.
            LoginRepository.getInstance().clear();
            LoginManager.notifyLogout();
            LoginPhoneActivity.startNewActivity(this, true);
            // Closing this page keeps it from remaining in the back stack behind the login page.
            finish();
        });
    }

    @Override
    public String getPageName() {
        return "settings";
    }
}
