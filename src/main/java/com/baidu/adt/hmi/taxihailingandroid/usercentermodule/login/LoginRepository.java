/*
 * Holds the logged-in phone number and token in memory and in SharedPreferences through SPUtils,
 * and makes the login and SMS-send network calls. getInstance lazily builds one process-wide
 * instance. Its constructor restores the stored credentials only while the saved time is under 30
 * days old, and moves that time forward on each restore. Network results are not returned; they
 * are posted to a MutableLiveData supplied by the caller, where null or a non-zero status means
 * failure.
 */
package com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login;

import androidx.lifecycle.MutableLiveData;

import android.annotation.SuppressLint;

import com.baidu.adt.hmi.taxihailingandroid.log.HLog;
import com.baidu.adt.hmi.taxihailingandroid.network.NetManager;
import com.baidu.adt.hmi.taxihailingandroid.network.SchedulerProvider;
import com.baidu.adt.hmi.taxihailingandroid.network.response.LoginResponse;
import com.blankj.utilcode.util.SPUtils;

/**
 * @description: 登录的数据仓库层，实现打车端的登录功能
 **/
@SuppressLint("CheckResult")
public class LoginRepository {
    /**
     * Null until restored or saved; clear sets both fields to empty strings.
     */
    public String userPhoneNum;
    public String userToken;

    public static volatile LoginRepository instance;

    /**
     * Times are in seconds. Example: a save 10 days ago gives 864,000 s, which is under 2,592,000
     * s (30 days), so token and phone load and the time resets to now. At 31 days both fields stay
     * null, and the stored values remain but are ignored.
     */
    public LoginRepository() {
        long last = SPUtils.getInstance().getLong("key_user_info_time");
        long currSec = System.currentTimeMillis() / 1000;
        if (currSec - last < 3600 * 24 * 30) {
            // 用户信息一个月内有效，读取时顺延
            SPUtils.getInstance().put("key_user_info_time", System.currentTimeMillis() / 1000);
            userToken = SPUtils.getInstance().getString("key_user_token");
            userPhoneNum = SPUtils.getInstance().getString("key_user_phone_num");
        }
    }

    /**
     * 单例模式
     */
    public static LoginRepository getInstance() {
        // Double-checked locking; the volatile field keeps other threads from seeing a partly
        // built instance.
        if (instance == null) {
            synchronized(LoginRepository.class) {
                if (instance == null) {
                    instance = new LoginRepository();
                }
            }
        }
        return instance;
    }

    private void savePhoneNum(String phoneNum) {
        userPhoneNum = phoneNum;
        SPUtils.getInstance().put("key_user_phone_num", phoneNum);
    }

    /**
     * 清除用户信息
     */
    public void clear() {
        // The true argument makes SPUtils commit synchronously, so each removal is written before
        // clear returns.
        SPUtils.getInstance().remove("key_user_phone_num", true);
        SPUtils.getInstance().remove("key_user_token", true);
        SPUtils.getInstance().remove("key_user_info_com", true);
        SPUtils.getInstance().remove("key_user_info_time", true);
        userPhoneNum = "";
        userToken = "";
    }

    /**
     * 获取登录token
     */
    public String getLoginToken() {
        return userToken;
    }

    public String getUserPhoneNum() {
        return userPhoneNum;
    }

    public String getUserToken() {
        return userToken;
    }

    /**
     * The third argument is sent empty. The channel is read at call time, so a change made in
     * ChangeEnvActivity applies to the next login.
     */
    public void login(String phoneNum, String SmsCode, MutableLiveData<LoginResponse.LoginData> liveData) {
        NetManager.getService().login(phoneNum, SmsCode, "",
                NetManager.getChannel(), "android")
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(response -> {
                    // A non-zero code, missing data or an error posts null, which the SMS screen
                    // shows as a wrong code.
                    if (response != null) {
                        // A null response posts nothing at all.
                        if (response.getCode() != 0 || response.getData() == null) {
                            liveData.postValue(null);
                        } else {
                            // Copies the submitted number into the response data so the observer
                            // can save it together with the token.
                            response.getData().setPhoneNum(phoneNum);
                            liveData.postValue(response.getData());
                        }
                    }
                }, e -> liveData.postValue(null));
    }

    /**
     * 保存登录信息
     */
    public void saveLoginInfo(String loginToken, String phoneNum, String isCompleteUserInfo) {
        savePhoneNum(phoneNum);
        userToken = loginToken;
        SPUtils.getInstance().put("key_user_token", loginToken);
        SPUtils.getInstance().put("key_user_info_com", isCompleteUserInfo);
        // Writing the time here starts the 30-day window that the constructor checks.
        SPUtils.getInstance().put("key_user_info_time", System.currentTimeMillis() / 1000);
    }

    public void sendSms(String phoneNum, MutableLiveData<SendSmsResult> liveData) {
        // The number is saved before the request, so it is persisted even if sending fails.
        savePhoneNum(phoneNum);
        NetManager.getService().sendSms(phoneNum)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(response -> {
                    liveData.postValue(new SendSmsResult(response.getCode(), response.getMsg()));
                }, e -> {
                    HLog.d("sendSms error ->" + e);
                    // Network errors become status 100 with a fixed message; callers treat any
                    // non-zero status as failure.
                    liveData.postValue(new SendSmsResult(100, "发送失败"));
                });
    }
}
