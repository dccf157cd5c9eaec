/*
 * Carries the login result: a token, plus whether the user's profile is complete, read from the
 * is_information key.
 */
package com.baidu.adt.hmi.taxihailingandroid.network.response;

import com.google.gson.annotations.SerializedName;

public class LoginResponse extends BaseResponse {
    public LoginData data;

    public LoginData getData() {
        return data;
    }

    public static class LoginData {
        public String token;
        /** 1 when the user's information is complete, 0 otherwise. */
        @SerializedName("is_information")
        public int isInformation;
        /**
         * With no annotation, Gson matches this field to the JSON key phoneNum exactly. The setter
         * lets it be filled in after parsing.
         */
        public String phoneNum;

        public String getToken() {
            return token;
        }

        public int getIsInformation() {
            return isInformation;
        }

        /**
         * Any value other than 1 counts as incomplete, including the default 0 when the field is
         * missing.
         */
        public boolean isInformation() {
            return isInformation == 1;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }
    }
}
