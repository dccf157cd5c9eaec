/*
 * Classifies server responses by their code: both checks treat only a non-null response with code
 * 0 as success. checkResp also handles code 401 by logging and calling
 * LoginPhoneActivity.starActivityWithNewFlag, while checkRespRaw has no side effects.
 */
package com.baidu.adt.hmi.taxihailingandroid.utils;

import com.baidu.adt.hmi.taxihailingandroid.log.HLog;
import com.baidu.adt.hmi.taxihailingandroid.network.response.BaseResponse;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login.LoginPhoneActivity;

public class NetUtils {

    public static boolean checkResp(BaseResponse baseResponse) {
        if (baseResponse == null) {
            return false;
        }
        if (baseResponse.getCode() == 0) {
            return true;
        }
        // Code 401 still returns false; the login call is an extra step and the response is not
        // retried.
        if (baseResponse.getCode() == 401) {
            HLog.d("checkResp 登录已过期, code ->"+baseResponse.getCode());
            LoginPhoneActivity.starActivityWithNewFlag();
        }
        return false;
    }

    public static boolean checkRespRaw(BaseResponse baseResponse) {
        if (baseResponse == null) {
            return false;
        }
        if (baseResponse.getCode() == 0) {
            return true;
        }
        return false;
    }
}
