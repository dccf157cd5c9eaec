/*
 * Gives each app page a string key. Every field is a final compile-time constant, so these keys
 * can be used as switch case labels. Each key maps to a distinct lowercase identifier.
 */
package com.baidu.adt.hmi.taxihailingandroid.constant;

public class PageConstant {

    public static final String PAGE_HOME = "home";

    public static final String PAGE_OPERATION_AREA = "operating_area";  //运营区域
    public static final String PAGE_OPERATION_TIME = "operating_time";  //运营时间
    public static final String PAGE_OPEN_CITY = "open_city";

    public static final String PAGE_ABOUT_US = "about_us";
    public static final String PAGE_SETTING = "settings";
    public static final String PAGE_ASSOCIATE = "associate";
    public static final String PAGE_CHOOSE_STATION = "choose_station";

    /**
     * The key value is spelled out in full, unlike the field name.
     */
    public static final String PAGE_OP_LIST = "operation_list";
    public static final String PAGE_ORDER_LIST = "order_list";
    /**
     * The key value is cancellation, so code matching on the string must use that word, not the
     * field name.
     */
    public static final String PAGE_CANCEL_USER = "cancellation";
    public static final String PAGE_ORDER_DETAIL = "order_detail";
    public static final String PAGE_SERVICE_CENTER="service_center";
    public static final String PAGE_RECORD_TIPS="record_tips";
    public static final String PAGE_RECOGNITION_SETTING="recognition_setting";
    public static final String PAGE_QUESTION_DETAIL="question_detail";

}
