package com.baidu.adt.hmi.taxihailingandroid;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;

import com.baidu.adt.hmi.taxihailingandroid.network.NetManager;
import com.baidu.adt.hmi.taxihailingandroid.network.RestService;
import com.baidu.adt.hmi.taxihailingandroid.network.response.LoginResponse;
import com.baidu.adt.hmi.taxihailingandroid.network.response.OrderDetailResponse;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.model.StationInfo;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.model.TaxiOrderRequestBody;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login.LoginManager;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login.LoginRepository;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.FleetBackend;

/**
 * Does the host's part for the start example and the tests: the back-end stand-in on 127.0.0.1,
 * the app pointed at it through NetManager.setBaseUrl, permissions, a location, and activities
 * started as the app starts them.
 */
public class AppRun {
    /** A spot in the open area, about 100 m from 亦庄站. */
    public static final double LAT = 39.7909;
    public static final double LNG = 116.5001;

    public static FleetBackend backend(int fleetSize) throws Exception {
        // utilcode keeps its preferences object across tests: start from empty ones
        SPUtils.getInstance().clear(true);
        reset();
        FleetBackend backend = FleetBackend.start(0, fleetSize);
        NetManager.setBaseUrl(backend.baseUrl());
        return backend;
    }

    /** A fresh process: no login in memory, no listeners left from an earlier test. */
    public static void reset() {
        try {
            Field weak = ToastUtils.class.getDeclaredField("sWeakToast");
            weak.setAccessible(true);
            weak.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        LoginRepository.instance = null;
        LoginManager.listeners.clear();
    }

    /**
     * Logs the phone in through the back end as the login pages do, with a complete profile, and
     * marks the guide and the permission page as seen.
     */
    public static void login(FleetBackend backend, String phone) {
        RestService service = NetManager.getService();
        service.sendSms(phone).blockingFirst();
        LoginResponse login = service.login(phone, backend.lastSmsCode(phone), "", 1, "android").blockingFirst();
        LoginRepository.getInstance().saveLoginInfo(login.getData().getToken(), phone, "1");
        service.perfectUserInfo("张三", "110101199001011234", "").blockingFirst();
        SPUtils.getInstance().put("key_guide_shown", 1);
        SPUtils.getInstance().put("key_per_grant", 1);
    }

    /** Places an order through the back end as the main screen does; returns its number. */
    public static String order(String startId, String endId) {
        StationInfo start = new StationInfo();
        start.setId(startId);
        StationInfo end = new StationInfo();
        end.setId(endId);
        return NetManager.getService().submitOrder(new TaxiOrderRequestBody(start, end, 1, null, null, "北京市"))
                .blockingFirst().getData().getOrderNo();
    }

    /** Follows the order through the back end to the given status code, checking in by QR code at the start. */
    public static OrderDetailResponse.OrderStatusData rideTo(FleetBackend backend, String orderNo, String phone, String statusCode) {
        RestService service = NetManager.getService();
        for (int i = 0; i < 20; i++) {
            OrderDetailResponse.OrderStatusData order = service.getOrderStatusInfo(orderNo).blockingFirst().getData();
            if (order.getStatusCode().equals(statusCode)) {
                return order;
            }
            if (order.getStatusCode().equals("20")) {
                service.verifyOrder(orderNo, phone, backend.carQrCode(order.getCarPlate())).blockingFirst();
            }
        }
        throw new AssertionError("order never reached " + statusCode);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
    }

    public static void giveLocation(double lat, double lng) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
        idle();
    }

    /** The launcher activity that the manifest names. */
    public static Class<? extends Activity> launcher() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().queryIntentActivities(main, 0).get(0);
        return Class.forName(info.activityInfo.name).asSubclass(Activity.class);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /** Starts the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(app()).getNextStartedActivity();
        }
        return (T) start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** The text of the last toast that utilcode's ToastUtils showed. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers from the back end arrive on it). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lays the view out at a phone's size. */
    public static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Lays the screen out at a phone's size and saves it as a PNG. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        layout(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
