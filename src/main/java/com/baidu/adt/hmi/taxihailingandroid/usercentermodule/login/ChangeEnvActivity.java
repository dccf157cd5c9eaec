/*
 * Lets a user pick the server base address and the login channel at runtime, using two groups of
 * radio buttons. onCreate reads the current values from NetManager's static state and pre-checks
 * one button in each group. Each tap writes the chosen value back through NetManager.setBaseUrl or
 * NetManager.setChannel. Apart from the button references this screen keeps no state; NetManager
 * holds the selection.
 */
package com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.baidu.adt.hmi.taxihailingandroid.BaseActivity;
import com.baidu.adt.hmi.taxihailingandroid.R;
import com.baidu.adt.hmi.taxihailingandroid.network.NetManager;

public class ChangeEnvActivity extends BaseActivity implements View.OnClickListener {
    public RadioButton rbRelease;
    public RadioButton rbPre;
    public RadioButton rbTest;
    public RadioButton rbOnline;
    public RadioButton rbTestOperation;
    public RadioButton rbTrial;
    public RadioButton rbVip;

    /**
     * onCreate compares these endpoints with NetManager.getBaseUrl() by exact string equality, so
     * a base URL that differs even by a trailing slash shows as the test endpoint.
     */
    public static final String RELEASE_ENDPOINT = "https://fleet.example"; // 正式环境
    public static final String PRE_ENDPOINT = "https://pre-fleet.example"; // 预上线环境
    public static final String TEST_ENDPOINT = "https://test-fleet.example"; // 测试环境

    @Override
    public void onClick(View v) {
        // All seven buttons share this handler. Base-URL buttons and channel buttons change
        // independent settings, so picking a channel never alters the endpoint.
        switch (v.getId()) {
            case R.id.rb_release:
                NetManager.setBaseUrl(RELEASE_ENDPOINT);
                break;
            case R.id.rb_pre:
                NetManager.setBaseUrl(PRE_ENDPOINT);
                break;
            case R.id.rb_test:
                NetManager.setBaseUrl(TEST_ENDPOINT);
                break;
            // Channel values sent at login: online 1, trial 2, test-operation 3, vip 9.
            case R.id.rb_online:
                NetManager.setChannel(NetManager.CHANNEL_ONLINE);
                break;
            case R.id.rb_trial:
                NetManager.setChannel(NetManager.CHANNEL_TRIAL);
                break;
            case R.id.rb_test_operation:
                NetManager.setChannel(NetManager.CHANNEL_TEST_OPERATION);
                break;
            case R.id.rb_vip:
                NetManager.setChannel(NetManager.CHANNEL_VIP);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_env);

        rbRelease = findViewById(R.id.rb_release);
        rbPre = findViewById(R.id.rb_pre);
        rbTest = findViewById(R.id.rb_test);
        rbOnline = findViewById(R.id.rb_online);
        rbTrial = findViewById(R.id.rb_trial);
        rbTestOperation = findViewById(R.id.rb_test_operation);
        rbVip = findViewById(R.id.rb_vip);

        // Any base URL other than release or pre-release falls to the last branch, so unknown
        // values also check the test button.
        if (NetManager.getBaseUrl().equals(RELEASE_ENDPOINT)) {
            rbRelease.setChecked(true);
        } else if (NetManager.getBaseUrl().equals(PRE_ENDPOINT)) {
            rbPre.setChecked(true);
        } else {
            rbTest.setChecked(true);
        }

        // Channels use the same fallback: a value matching none of the first three checks the VIP
        // button even if it is not CHANNEL_VIP.
        if (NetManager.getChannel() == NetManager.CHANNEL_ONLINE) {
            rbOnline.setChecked(true);
        } else if (NetManager.getChannel() == NetManager.CHANNEL_TRIAL) {
            rbTrial.setChecked(true);
        } else if (NetManager.getChannel() == NetManager.CHANNEL_TEST_OPERATION) {
            rbTestOperation.setChecked(true);
        } else {
            rbVip.setChecked(true);
        }

        // Only click listeners are set, and setChecked above does not fire them. Restoring the
        // checks therefore writes nothing back to NetManager; only a user tap does.
        rbRelease.setOnClickListener(this);
        rbPre.setOnClickListener(this);
        rbTest.setOnClickListener(this);
        rbOnline.setOnClickListener(this);
        rbTrial.setOnClickListener(this);
        rbTestOperation.setOnClickListener(this);
        rbVip.setOnClickListener(this);
    }
}
