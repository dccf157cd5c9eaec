/*
 * Adds no fields, so a version-check reply exposes only code and msg.
 */
package com.baidu.adt.hmi.taxihailingandroid.network.response;

public class CheckVersionResponse extends BaseResponse {
}
