package com.baidu.adt.hmi.taxihailingandroid;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.hailingmain.HailingMainActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.GuideActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login.LoginPhoneActivity;
import com.baidu.adt.hmi.taxihailingandroid.utils.Util;
import com.blankj.utilcode.util.SPUtils;

/**
 * The launcher: opens the guide on the first run, the login page while nobody is logged in, and
 * the main screen otherwise. It stays at the root, and finishes (ending the app) when it comes back
 * to the front.
 */
public class MainActivity extends BaseActivity {
    public boolean opened;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SPUtils.getInstance().getInt("key_guide_shown", 0) != 1) {
            startActivity(new Intent(this, GuideActivity.class));
        } else if (Util.notLogin()) {
            LoginPhoneActivity.startNewActivity(this, true);
        } else {
            startActivity(new Intent(this, HailingMainActivity.class));
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (opened) {
            finish();
        }
        opened = true;
    }

    @Override
    public String getPageName() {
        return "launcher";
    }
}
