/*
 * Declares no data field, so only code and msg are parsed.
 */
package com.baidu.adt.hmi.taxihailingandroid.network.response;

public class OrderCarInfoResponse extends BaseResponse {
}
