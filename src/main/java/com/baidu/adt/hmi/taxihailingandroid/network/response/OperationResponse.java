/*
 * Lists operation messages, each with a title, content and image_url. OpListActivity shows the
 * title and content together as one card.
 */
package com.baidu.adt.hmi.taxihailingandroid.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OperationResponse extends BaseResponse {
    public List<Operation> data;

    public List<Operation> getData() {
        return data;
    }

    public static class Operation {
        public String title;
        public String content;
        /**
         * Maps the image_url JSON key. This field has no getter, so it is read directly.
         */
        @SerializedName("image_url")
        public String imageUrl;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
