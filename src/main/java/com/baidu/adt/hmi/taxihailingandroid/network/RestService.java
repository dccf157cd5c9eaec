/*
 * Declares the backend HTTP API as a Retrofit interface. NetManager turns it into proxies for its
 * main, operations and mock hosts, so any method can be called through any of them, and each call
 * inherits the shared client's headers, authenticator and timeouts. Each method returns an RxJava2
 * Observable from the call adapter NetManager registers; it performs the request on subscription
 * and emits the parsed response type. Form-encoded methods send their @Field arguments as a
 * URL-encoded body, while @Body methods serialize the request object through the Gson-based
 * converter factory.
 */
package com.baidu.adt.hmi.taxihailingandroid.network;

import io.reactivex.Observable;

import com.baidu.adt.hmi.taxihailingandroid.network.response.AnnounceResponse;
import com.baidu.adt.hmi.taxihailingandroid.network.response.AvailableAreaResponse;
import com.baidu.adt.hmi.taxihailingandroid.network.response.AvailableTimeResponse;
import com.baidu.adt.hmi.taxihailingandroid.network.response.BaseResponse;
import com.baidu.adt.hmi.taxihailingandroid.network.response.CarLocationInfoResponse;
import com.baidu.adt.hmi.taxihailingandroid.network.response.CheckVersionResponse;
import com.baidu.adt.hmi.taxihailingandroid.network.response.FaceStatusResponse;
import com.baidu.adt.hmi.taxihailingandroid.network.response.LoginResponse;
import com.baidu.adt.hmi.taxihailingandroid.network.response.OpenCityResponse;
import com.baidu.adt.hmi.taxihailingandroid.network.response.OperationResponse;
import com.baidu.adt.hmi.taxihailingandroid.network.response.OrderCarInfoResponse;
import com.baidu.adt.hmi.taxihailingandroid.network.response.OrderDetailResponse;
import com.baidu.adt.hmi.taxihailingandroid.network.response.PlanningPathResponse;
import com.baidu.adt.hmi.taxihailingandroid.network.response.PointInAreaResponse;
import com.baidu.adt.hmi.taxihailingandroid.network.response.StationInfoResponse;
import com.baidu.adt.hmi.taxihailingandroid.network.response.TaxiOrderInfoResponse;
import com.baidu.adt.hmi.taxihailingandroid.network.response.UserOrderInfoResponse;
import com.baidu.adt.hmi.taxihailingandroid.network.response.UserPerfectResponse;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.model.EvaluateRequestBody;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.model.TaxiOrderRequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface RestService {

    // common api
    @POST("user/login/")
    @FormUrlEncoded
    Observable<LoginResponse> login(@Field("phone") String phone, @Field("sms_code") String smsCode, @Field("bd_username") String bdUsername, @Field("channel") int channel, @Field("platform") String platform);

    /**
     * Paths without a leading slash, like this one, are resolved relative to the base URL, keeping
     * any path the base carries.
     */
    @POST("user/captcha/sms/")
    @FormUrlEncoded
    Observable<BaseResponse> sendSms(@Field("phone") String phone);

    /**
     * channel is sent as a decimal integer form field, just as in login and getStationInfo.
     */
    @POST("ordercar/available_areas/")
    @FormUrlEncoded
    Observable<AvailableAreaResponse> getAvailableAreas(@Field("city_id") String city_id, @Field("city_name") String city_name, @Field("channel") int channel);

    @POST("ordercar/available_stations/")
    @FormUrlEncoded
    Observable<StationInfoResponse> getStationInfo(@Field("city") String city, @Field("origin_lat") String origin_lat, @Field("origin_lng") String origin_lng, @Field("origin_station_id") String origin_station_id, @Field("channel") int channel);

    @POST("ordercar/submit/")
    Observable<TaxiOrderInfoResponse> submitOrder(@Body TaxiOrderRequestBody bodyJson);

    @POST("ordercar/cancel_order/")
    @FormUrlEncoded
    Observable<BaseResponse> cancelOrder(@Field("order_no") String orderNo);

    @POST("ordercar/query_order/")
    @FormUrlEncoded
    Observable<OrderCarInfoResponse> getOrderCarInfo(@Field("order_no") String orderNo);

    @POST("ordercar/order_detail/")
    @FormUrlEncoded
    Observable<OrderDetailResponse> getOrderStatusInfo(@Field("order_no") String orderNo);

    /**
     * Coordinates are sent as strings, so their precision and format are whatever the caller
     * produced.
     */
    @POST("ordercar/planning_path/")
    @FormUrlEncoded
    Observable<PlanningPathResponse> getPlanningPath(@Field("start_point_lat") String sLat, @Field("start_point_lng") String sLng, @Field("end_point_lat") String eLat, @Field("end_point_lng") String eLng);

    @POST("user/dutaxi_add_user_information/")
    @FormUrlEncoded
    Observable<UserPerfectResponse> perfectUserInfo(@Field("name") String name, @Field("id_num") String id, @Field("email") String email);

    /**
     * Carries no form fields; the only user context sent is the Authorization header the shared
     * client adds when a token exists.
     */
    @POST("ordercar/order_in_process/")
    Observable<OrderDetailResponse> getOrderInProcess();

    /**
     * Like submitOrder, this sends its body object through the converter rather than as form
     * fields.
     */
    @POST("ordercar/order_appraisal/")
    Observable<BaseResponse> sendEvaluate(@Body EvaluateRequestBody bodyJson);

    @POST("user/cancel_user/")
    Observable<BaseResponse> cancelUser();

    @POST("ordercar/dutaxi_peer_user_verify/")
    @FormUrlEncoded
    Observable<BaseResponse> peerUserVerify(@Field("peer_name") String peer_name, @Field("peer_id_num") String peer_id_num);

    @POST("ordercar/user_face_status/")
    Observable<FaceStatusResponse> getFaceStatus();

    @POST("ordercar/delete_user_face/")
    Observable<BaseResponse> deleteFace();

    /**
     * page and size are sent as decimal integers. start_time is a string passed through unchanged.
     */
    @POST("ordercar/order_list/")
    @FormUrlEncoded
    Observable<UserOrderInfoResponse> getOrderList(@Field("page") int page, @Field("size") int size, @Field("start_time") String startTimeStamp);

    @POST("ordercar/open_city/")
    Observable<OpenCityResponse> getOpenCity();

    /**
     * versionCode travels as an integer field, alongside the platform string.
     */
    @POST("ordercar/check_app_version/")
    @FormUrlEncoded
    Observable<CheckVersionResponse> checkVersion(@Field("platform") String platform, @Field("version_code") int versionCode);

    @POST("ordercar/point_intersect_area/")
    @FormUrlEncoded
    Observable<PointInAreaResponse> pointInArea(@Field("origin_lat") String origin_lat, @Field("origin_lng") String origin_lng);

    @POST("ordercar/car_position/")
    @FormUrlEncoded
    Observable<CarLocationInfoResponse> getCarPostion(@Field("car_plate") String car_plate);

    /**
     * The only GET in the interface, so this request has no body and no form fields.
     */
    @GET("dutaxi/operate/screen/images_list/")
    Observable<OperationResponse> getOpList();

    @POST("dutaxi/operate/announce/effect_announce/")
    Observable<AnnounceResponse> getAnnounce();

    /**
     * A leading slash resolves from the host root and drops any path in the base URL. For example,
     * a base ending in api/ would still request ordercar/available_time/ directly under the host.
     */
    @POST("/ordercar/available_time/")
    @FormUrlEncoded
    Observable<AvailableTimeResponse> availableTime(@Field("city") String city);

    // business api
    @POST("ordercar/qrcode/verify/")
    @FormUrlEncoded
    Observable<BaseResponse> verifyOrder(@Field("order_no") String orderNo, @Field("phone") String phone, @Field("qrcode") String qrcode);
}
