package com.baidu.adt.hmi.taxihailingandroid.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login.LoginRepository;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Util {

    public interface Callback {
        void call(Object o);
    }

    /**
     * The logged-in phone with its middle digits masked, e.g. 138****5678; "" when there is none.
     */
    public static String getEncryptPhone() {
        String phone = LoginRepository.getInstance().getUserPhoneNum();
        if (phone == null || phone.length() < 11) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7, 11);
    }

    public static void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    /** 11 digits starting with 1. */
    public static boolean isMobileNo(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    public static boolean notLogin() {
        return TextUtils.isEmpty(LoginRepository.getInstance().getLoginToken());
    }

    /** Runs the callback on the main thread after the delay. */
    public static void delayToDo(long delayMillis, Callback callback) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> callback.call(null), delayMillis);
    }

    /**
     * Copies the asset to the app's files and returns its path; "" when the app ships no such
     * asset.
     */
    public static String getCustomStyleFilePath(Context context, String assetName) {
        File target = new File(context.getFilesDir(), assetName);
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }
}
