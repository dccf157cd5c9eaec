package com.baidu.adt.hmi.taxihailingandroid.network;

import com.baidu.adt.hmi.taxihailingandroid.log.HLog;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login.LoginPhoneActivity;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * An HTTP 401 means the login has expired: the user is sent to the login page and the request is
 * given up.
 */
public class TokenAuthenticator implements Authenticator {
    @Override
    public Request authenticate(Route route, Response response) {
        HLog.d("http 401, login expired");
        LoginPhoneActivity.starActivityWithNewFlag();
        return null;
    }
}
