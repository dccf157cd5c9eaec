/*
 * Holds the status code and message shared by every response type that extends it.
 */
package com.baidu.adt.hmi.taxihailingandroid.network.response;

public class BaseResponse {
    public int code;
    public String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
