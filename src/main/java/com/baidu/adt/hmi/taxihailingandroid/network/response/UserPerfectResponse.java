/*
 * Carries one string, permission_type, inside data. Both may be null when absent from the reply,
 * so callers should check before use.
 */
package com.baidu.adt.hmi.taxihailingandroid.network.response;

import com.google.gson.annotations.SerializedName;

public class UserPerfectResponse extends BaseResponse {
    public PerfectData data;

    public PerfectData getData() {
        return data;
    }

    public static class PerfectData {
        @SerializedName("permission_type")
        public String permissionType;

        public String getPermissionType() {
            return permissionType;
        }
    }
}
