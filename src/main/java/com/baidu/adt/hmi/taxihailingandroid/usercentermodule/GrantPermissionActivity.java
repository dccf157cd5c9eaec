package com.baidu.adt.hmi.taxihailingandroid.usercentermodule;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.adt.hmi.taxihailingandroid.BaseActivity;
import com.baidu.adt.hmi.taxihailingandroid.R;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows which storage and location permissions are already granted and, after the user taps the
 * open button, requests the rest. The activity finishes whether the request is granted or denied.
 * Before API 23 there are no runtime permissions, so it finishes at once. Every creation writes
 * key_per_grant = 1 to preferences.
 */
public class GrantPermissionActivity extends BaseActivity {

    public List<String> deniedForeveList;
    /**
     * The permissions still missing when the activity was created; requestPermission asks for
     * exactly these.
     */
    public ArrayList<String> permissionsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_grant);

        // Written before the version check, so the flag is stored even on devices that finish
        // immediately.
        SPUtils.getInstance().put("key_per_grant", 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            init();
            findViewById(R.id.open_btn).setOnClickListener(view -> {
                requestPermission();
            });
        } else {
            finish();
        }
    }

    /**
     * Sorts the three permissions into missing ones, which are queued, and granted ones, which get
     * a tick. For example, with storage granted and both location permissions missing, the storage
     * tick is shown and the list holds the two location entries.
     */
    private void init() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        permissionsList = new ArrayList<>();
        deniedForeveList = new ArrayList<>();
        for (String per : permissions) {
            if (checkSelfPermission(per) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(per);
            } else {
                updateUi(per);
            }
        }
    }

    @SuppressLint("CheckResult")
    private void requestPermission() {
        // The array is sized to the list so that toArray fills it in place. Grant and denial both
        // finish, and an empty list finishes without any request.
        if (!permissionsList.isEmpty()) {
            String[] permissions = new String[permissionsList.size()];
            PermissionUtils.permission(permissionsList.toArray(permissions)).callback(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    finish();
                }

                @Override
                public void onDenied() {
                    finish();
                }
            }).request();
        } else {
            finish();
        }
    }

    /**
     * Both location permissions share one indicator, so either one being granted shows it.
     */
    private void updateUi(String per) {
        if (TextUtils.equals(per, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            findViewById(R.id.storage_permission_granted).setVisibility(View.VISIBLE);
        }
        if (TextUtils.equals(per, Manifest.permission.ACCESS_COARSE_LOCATION)
                || TextUtils.equals(per, Manifest.permission.ACCESS_FINE_LOCATION)) {
            findViewById(R.id.position_permission_granted).setVisibility(View.VISIBLE);
        }
    }
}
