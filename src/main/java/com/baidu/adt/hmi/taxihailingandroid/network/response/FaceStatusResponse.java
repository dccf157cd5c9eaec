/*
 * Wraps the face-record status. data has no getter, so callers read the field directly.
 */
package com.baidu.adt.hmi.taxihailingandroid.network.response;

public class FaceStatusResponse extends BaseResponse {
    public Data data;

    public static class Data {
        /** 1 when a face is recorded. */
        public int status;

        public int getStatus() {
            return status;
        }
    }
}
