/*
 * Carries an announcement's text in data, alongside the code and msg that every response has.
 */
package com.baidu.adt.hmi.taxihailingandroid.network.response;

public class AnnounceResponse extends BaseResponse {
    public Announce data;

    public Announce getData() {
        return data;
    }

    public static class Announce {
        public String content;

        public String getContent() {
            return content;
        }
    }
}
