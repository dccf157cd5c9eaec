/*
 * Lists open city names in data, which is null when the reply omits it.
 */
package com.baidu.adt.hmi.taxihailingandroid.network.response;

import java.util.ArrayList;

public class OpenCityResponse extends BaseResponse {
    public ArrayList<String> data;

    public ArrayList<String> getData() {
        return data;
    }
}
