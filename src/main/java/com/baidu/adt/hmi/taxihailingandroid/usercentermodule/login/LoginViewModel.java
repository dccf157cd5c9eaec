/*
 * Connects the login screens to LoginRepository. sendSms and login hand the phone and code to the
 * repository together with this model's LiveData, and the repository posts the outcome there for
 * observers. Saving, clearing and reading the stored login details all go straight through to the
 * repository.
 */
package com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.baidu.adt.hmi.taxihailingandroid.network.response.LoginResponse;

public class LoginViewModel extends ViewModel {
    public LoginRepository repository;
    public MutableLiveData<SendSmsResult> sendSmsResult = new MutableLiveData<>();
    /**
     * The getters return these same objects, so observing a field or its getter sees identical
     * updates.
     */
    public MutableLiveData<LoginResponse.LoginData> loginResult = new MutableLiveData<>();

    public LoginViewModel(LoginRepository repository) {
        this.repository = repository;
    }

    public void sendSms(String phone) {
        repository.sendSms(phone, sendSmsResult);
    }

    public MutableLiveData<SendSmsResult> getSendSmsResult() {
        return sendSmsResult;
    }

    public void login(String phone, String smsCode) {
        repository.login(phone, smsCode, loginResult);
    }

    public MutableLiveData<LoginResponse.LoginData> getLoginResult() {
        return loginResult;
    }

    /**
     * The completeness flag is passed on as a string, exactly as the repository takes it.
     */
    public void saveLoginInfo(String token, String phone, String isCompleteUserInfo) {
        repository.saveLoginInfo(token, phone, isCompleteUserInfo);
    }

    public void clearUserInfo() {
        repository.clear();
    }

    public String getUserPhoneNum() {
        return repository.getUserPhoneNum();
    }

    public String getUserToken() {
        return repository.getUserToken();
    }
}
