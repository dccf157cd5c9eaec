package com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login;

/**
 * Status 0 means the code was sent; otherwise msg says why not.
 */
public class SendSmsResult {
    public int status;
    public String msg;

    public SendSmsResult(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "SendSmsResult{status=" + status + ", msg='" + msg + "'}";
    }
}
