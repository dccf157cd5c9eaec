/*
 * Stand-in for the app's back end (it dispatches self-driving cars, so it is not rebuilt) and for
 * its SMS gateway. Every answer is computed from what is sent and from the small data set below.
 * Run it alone with `main`, or in-process with FleetBackend.start(port, fleetSize).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FleetBackend {
    /** Steps a car takes for one leg of a trip; it moves one step per order query. */
    public static final int STEPS_PER_LEG = 3;
    public static final double CAR_SPEED = 8;

    static class City {
        final String name;
        final double[][] area;
        final List<String> days;
        final String start;
        final String end;

        City(String name, double[][] area, String start, String end) {
            this.name = name;
            this.area = area;
            this.days = Arrays.asList("一", "二", "三", "四", "五", "六", "日");
            this.start = start;
            this.end = end;
        }
    }

    static class Station {
        final String id, city, name, addr;
        final double lat, lng;

        Station(String id, String city, String name, String addr, double lat, double lng) {
            this.id = id;
            this.city = city;
            this.name = name;
            this.addr = addr;
            this.lat = lat;
            this.lng = lng;
        }
    }

    static class User {
        final String phone;
        boolean infoComplete;
        int faceStatus;

        User(String phone) {
            this.phone = phone;
        }
    }

    static class Car {
        final String plate;
        double lat, lng;
        float angle;
        Order order;

        Car(String plate, double lat, double lng) {
            this.plate = plate;
            this.lat = lat;
            this.lng = lng;
        }

        String qrCode() {
            return "DUTAXI-" + plate;
        }
    }

    static class Order {
        String no, phone, bookingTime, score, peerName, peerIdNum;
        JsonObject rating;
        Station start, end;
        int passengers;
        int status = 5;
        boolean sought;
        Car car;
        int stepsLeft;
    }

    final List<City> cities = new ArrayList<>();
    final List<Station> stations = new ArrayList<>();
    final List<Car> fleet = new ArrayList<>();
    final Map<String, User> users = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    final SecureRandom random = new SecureRandom();
    final Gson gson = new Gson();
    HttpServer server;
    int orderCounter = 1000;

    public FleetBackend(int fleetSize) {
        cities.add(new City("北京市", new double[][]{{39.77, 116.48}, {39.77, 116.53}, {39.82, 116.53}, {39.82, 116.48}}, "00:00", "24:00"));
        cities.add(new City("上海市", new double[][]{{31.20, 121.45}, {31.20, 121.50}, {31.25, 121.50}, {31.25, 121.45}}, "09:00", "18:00"));
        stations.add(new Station("1", "北京市", "亦庄站", "北京市大兴区荣华中路", 39.7900, 116.5000));
        stations.add(new Station("2", "北京市", "科创街站", "北京市大兴区科创十三街", 39.7950, 116.5050));
        stations.add(new Station("3", "北京市", "博大公园站", "北京市大兴区博大公园", 39.8000, 116.5100));
        stations.add(new Station("4", "北京市", "荣华路站", "北京市大兴区荣华南路", 39.7850, 116.4950));
        stations.add(new Station("5", "北京市", "通州远郊站", "北京市通州区", 39.9000, 116.6000));
        stations.add(new Station("6", "上海市", "外滩站", "上海市黄浦区中山东一路", 31.2300, 121.4900));
        for (int i = 0; i < fleetSize; i++) {
            fleet.add(new Car("京A" + (10001 + i), 39.7800 - i * 0.001, 116.4900));
        }
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public static FleetBackend start(int port, int fleetSize) throws IOException {
        FleetBackend backend = new FleetBackend(fleetSize);
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend.server.createContext("/", backend::handle);
        backend.server.start();
        return backend;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int fleet = args.length > 1 ? Integer.parseInt(args[1]) : 3;
        FleetBackend backend = start(port, fleet);
        System.out.println("back end on " + backend.baseUrl());
    }

    /** What the op host shows: each [title, content]; the announcement is the last one's content. */
    static final String[][] OPERATIONS = {
            {"新站点开通", "博大公园站已开通，欢迎乘车体验"},
            {"雨天出行提示", "大雨、冰雹等极端天气下自动驾驶暂停服务，请留意运营时间"},
    };

    /**
     * The op host (robotaxi.example) over HTTPS on 127.0.0.1 with the key in the PKCS12 file that
     * -Dophost.keystore names.
     */
    public static HttpsServer startOpHost(int port) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("ophost.keystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        Gson gson = new Gson();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
            Object answer;
            if (path.equals("dutaxi/operate/screen/images_list/")) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (String[] operation : OPERATIONS) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("title", operation[0]);
                    item.put("content", operation[1]);
                    list.add(item);
                }
                answer = reply(0, "ok", list);
            } else if (path.equals("dutaxi/operate/announce/effect_announce/")) {
                answer = reply(0, "ok", Collections.singletonMap("content", OPERATIONS[OPERATIONS.length - 1][1]));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The stand-in SMS gateway: the last code sent to a phone. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The code shown on a car, which the rider scans at the start station. */
    public synchronized String carQrCode(String plate) {
        for (Car car : fleet) {
            if (car.plate.equals(plate)) {
                return car.qrCode();
            }
        }
        return null;
    }

    /** The rating as the rider sent it, or null. */
    public synchronized JsonObject rating(String orderNo) {
        for (Order order : orders) {
            if (order.no.equals(orderNo)) {
                return order.rating;
            }
        }
        return null;
    }

    void sendSms(String phone, String code) {
        smsCodes.put(phone, code);
        System.out.println("[sms gateway] to " + phone + ": 验证码 " + code);
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        // the raw request target: "//ordercar/..." would parse as an authority
        String path = exchange.getRequestURI().toString().replaceAll("\\?.*$", "").replaceAll("^/+", "");
        String body = read(exchange.getRequestBody());
        Map<String, String> form = parseForm(body);
        Object answer;
        try {
            answer = route(path, exchange.getRequestHeaders().getFirst("Authorization"), form, body);
        } catch (RuntimeException e) {
            answer = reply(500, e.toString(), null);
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    Object route(String path, String auth, Map<String, String> form, String body) {
        switch (path) {
            case "user/captcha/sms/":
                return captcha(form.get("phone"));
            case "user/login/":
                return login(form.get("phone"), form.get("sms_code"));
            case "ordercar/open_city/":
                List<String> names = new ArrayList<>();
                for (City city : cities) {
                    names.add(city.name);
                }
                return reply(0, "ok", names);
            case "ordercar/available_areas/":
                return areas(form.get("city_name"));
            case "ordercar/available_time/":
                return time(form.get("city"));
            case "ordercar/point_intersect_area/":
                City found = cityAt(num(form.get("origin_lat")), num(form.get("origin_lng")));
                return reply(0, "ok", Collections.singletonMap("city", found == null ? "" : found.name));
            default:
                break;
        }
        String phone = auth != null && auth.startsWith("JWT ") ? tokens.get(auth.substring(4)) : null;
        User user = phone == null ? null : users.get(phone);
        if (user == null) {
            return path.startsWith("ordercar/") || path.startsWith("user/") ? reply(401, "登录已过期", null) : null;
        }
        switch (path) {
            case "user/dutaxi_add_user_information/":
                if (empty(form.get("name")) || !validId(form.get("id_num"))) {
                    return reply(1003, "身份信息有误", null);
                }
                user.infoComplete = true;
                return reply(0, "ok", Collections.singletonMap("permission_type", "1"));
            case "ordercar/dutaxi_peer_user_verify/":
                return empty(form.get("peer_name")) || !validId(form.get("peer_id_num"))
                        ? reply(1003, "同行人信息有误", null) : reply(0, "ok", null);
            case "user/cancel_user/":
                users.remove(phone);
                tokens.values().removeIf(phone::equals);
                return reply(0, "ok", null);
            case "ordercar/user_face_status/":
                return reply(0, "ok", Collections.singletonMap("status", user.faceStatus));
            case "ordercar/delete_user_face/":
                user.faceStatus = 0;
                return reply(0, "ok", null);
            case "ordercar/upload_user_face/":
                user.faceStatus = 1;
                return reply(0, "ok", null);
            case "ordercar/available_stations/":
                return stationsNear(form.get("city"), num(form.get("origin_lat")), num(form.get("origin_lng")), form.get("origin_station_id"));
            case "ordercar/submit/":
                return submit(phone, gson.fromJson(body, JsonObject.class));
            case "ordercar/order_detail/": {
                Order order = order(phone, form.get("order_no"));
                return order == null ? reply(1006, "订单不存在", null) : reply(0, "ok", json(advance(order)));
            }
            case "ordercar/order_in_process/":
                for (int i = orders.size() - 1; i >= 0; i--) {
                    Order order = orders.get(i);
                    if (order.phone.equals(phone) && order.status < 50) {
                        return reply(0, "ok", json(advance(order)));
                    }
                }
                return reply(0, "ok", null);
            case "ordercar/cancel_order/":
                return cancel(order(phone, form.get("order_no")));
            case "ordercar/car_position/":
                for (Car car : fleet) {
                    if (car.plate.equals(form.get("car_plate"))) {
                        Map<String, Object> position = new LinkedHashMap<>();
                        position.put("lat", car.lat);
                        position.put("lng", car.lng);
                        position.put("angle", car.angle);
                        return reply(0, "ok", position);
                    }
                }
                return reply(1007, "车辆不存在", null);
            case "ordercar/planning_path/":
                return path(num(form.get("start_point_lat")), num(form.get("start_point_lng")),
                        num(form.get("end_point_lat")), num(form.get("end_point_lng")));
            case "ordercar/qrcode/verify/": {
                Order order = order(phone, form.get("order_no"));
                if (order == null || order.status != 20 || !order.car.qrCode().equals(form.get("qrcode"))) {
                    return reply(1008, "二维码与车辆不符", null);
                }
                order.status = 30;
                order.stepsLeft = STEPS_PER_LEG;
                return reply(0, "ok", null);
            }
            case "ordercar/order_appraisal/": {
                JsonObject rating = gson.fromJson(body, JsonObject.class);
                Order order = order(phone, rating.get("order_no").getAsString());
                if (order == null || order.status != 45) {
                    return reply(1009, "订单不可评价", null);
                }
                order.score = rating.get("evaluate_score").getAsString();
                order.rating = rating;
                order.status = 50;
                return reply(0, "ok", null);
            }
            case "ordercar/order_list/":
                return orderList(phone, (int) num(form.get("page")), (int) num(form.get("size")));
            default:
                return null;
        }
    }

    Object captcha(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return reply(1001, "手机号格式不正确", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        sendSms(phone, code);
        return reply(0, "验证码已发送", null);
    }

    Object login(String phone, String code) {
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
            return reply(1002, "验证码错误", null);
        }
        smsCodes.remove(phone);
        User user = users.computeIfAbsent(phone, User::new);
        String token = UUID.randomUUID().toString();
        tokens.put(token, phone);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("is_information", user.infoComplete ? 1 : 0);
        return reply(0, "ok", data);
    }

    Object areas(String cityName) {
        List<Map<String, Object>> areas = new ArrayList<>();
        City city = city(cityName);
        if (city != null) {
            Map<String, Object> area = new LinkedHashMap<>();
            area.put("name", city.name);
            area.put("points", city.area);
            areas.add(area);
        }
        return reply(0, "ok", areas);
    }

    Object time(String cityName) {
        List<Map<String, Object>> periods = new ArrayList<>();
        City city = city(cityName);
        if (city != null) {
            Map<String, Object> hours = new LinkedHashMap<>();
            hours.put("start_time", city.start);
            hours.put("end_time", city.end);
            Map<String, Object> period = new LinkedHashMap<>();
            period.put("day", city.days);
            period.put("time", Collections.singletonList(hours));
            periods.add(period);
        }
        return reply(0, "ok", Collections.singletonMap("available_period", periods));
    }

    Object stationsNear(String cityName, double lat, double lng, String originId) {
        List<Station> found = new ArrayList<>();
        for (Station station : stations) {
            if (!station.id.equals(originId) && cityName != null && (cityName.equals(station.city) || cityName.contains(station.city))) {
                found.add(station);
            }
        }
        found.sort((a, b) -> Double.compare(distance(lat, lng, a.lat, a.lng), distance(lat, lng, b.lat, b.lng)));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Station station : found) {
            Map<String, Object> json = json(station);
            json.put("km", String.format("%.2f", distance(lat, lng, station.lat, station.lng) / 1000));
            list.add(json);
        }
        return reply(0, "ok", Collections.singletonMap("stations", list));
    }

    Object submit(String phone, JsonObject body) {
        for (Order order : orders) {
            if (order.phone.equals(phone) && order.status < 45) {
                return reply(1004, "您有进行中的订单", null);
            }
        }
        Order order = new Order();
        order.no = "T" + (++orderCounter);
        order.phone = phone;
        order.start = station(body.get("start_station_id").getAsString());
        order.end = station(body.get("end_station_id").getAsString());
        if (order.start == null || order.end == null) {
            return reply(1010, "站点不存在", null);
        }
        order.passengers = body.get("passenger_num").getAsInt();
        order.peerName = body.has("peer_name") ? body.get("peer_name").getAsString() : null;
        order.peerIdNum = body.has("peer_id_num") ? body.get("peer_id_num").getAsString() : null;
        order.bookingTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        orders.add(order);
        return reply(0, "ok", Collections.singletonMap("order_no", order.no));
    }

    /** One query's progress: a free car takes a waiting order, and a taken car moves one step. */
    Order advance(Order order) {
        if (order.status == 5) {
            if (!order.sought) {
                order.sought = true;
                return order;
            }
            for (Car car : fleet) {
                if (car.order == null) {
                    car.order = order;
                    order.car = car;
                    order.status = 10;
                    order.stepsLeft = STEPS_PER_LEG;
                    return order;
                }
            }
        } else if (order.status == 10 || order.status == 30) {
            Station target = order.status == 10 ? order.start : order.end;
            Car car = order.car;
            car.angle = (float) Math.toDegrees(Math.atan2(target.lat - car.lat, target.lng - car.lng));
            car.lat += (target.lat - car.lat) / order.stepsLeft;
            car.lng += (target.lng - car.lng) / order.stepsLeft;
            if (--order.stepsLeft == 0) {
                if (order.status == 10) {
                    order.status = 20;
                } else {
                    order.status = 45;
                    car.order = null;
                }
            }
        }
        return order;
    }

    Object cancel(Order order) {
        if (order == null || order.status >= 30) {
            return reply(1005, "订单无法取消", null);
        }
        order.status = 70;
        if (order.car != null) {
            order.car.order = null;
        }
        return reply(0, "ok", null);
    }

    Object path(double sLat, double sLng, double eLat, double eLng) {
        List<double[]> points = new ArrayList<>();
        for (int i = 0; i <= 4; i++) {
            points.add(new double[]{sLat + (eLat - sLat) * i / 4, sLng + (eLng - sLng) * i / 4});
        }
        double metres = distance(sLat, sLng, eLat, eLng);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("distance", metres);
        data.put("duration", (int) Math.round(metres / CAR_SPEED));
        data.put("path", points);
        return reply(0, "ok", data);
    }

    Object orderList(String phone, int page, int size) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).phone.equals(phone)) {
                mine.add(json(orders.get(i)));
            }
        }
        int from = Math.min(mine.size(), Math.max(0, (page - 1) * size));
        int to = Math.min(mine.size(), from + size);
        return reply(0, "ok", Collections.singletonMap("order_info", mine.subList(from, to)));
    }

    Map<String, Object> json(Order order) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("order_no", order.no);
        json.put("status_code", String.valueOf(order.status));
        json.put("status", statusText(order.status));
        json.put("evaluate_score", order.score == null ? "" : order.score);
        json.put("booking_time", order.bookingTime);
        json.put("booking_start_addr", order.start.name);
        json.put("booking_end_addr", order.end.name);
        json.put("car_plate", order.car == null ? "" : order.car.plate);
        json.put("passenger_num", String.valueOf(order.passengers));
        json.put("start_station", json(order.start));
        json.put("end_station", json(order.end));
        return json;
    }

    Map<String, Object> json(Station station) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", station.id);
        json.put("city", station.city);
        json.put("name", station.name);
        json.put("bd_addr", station.addr);
        json.put("bd_lat", String.valueOf(station.lat));
        json.put("bd_lng", String.valueOf(station.lng));
        return json;
    }

    static String statusText(int status) {
        switch (status) {
            case 5: return "等待接单";
            case 10: return "车辆赶来中";
            case 20: return "车辆已到达";
            case 30: return "行程中";
            case 45: return "待评价";
            case 50: return "已完成";
            default: return "已取消";
        }
    }

    Order order(String phone, String no) {
        for (Order order : orders) {
            if (order.no.equals(no) && order.phone.equals(phone)) {
                return order;
            }
        }
        return null;
    }

    Station station(String id) {
        for (Station station : stations) {
            if (station.id.equals(id)) {
                return station;
            }
        }
        return null;
    }

    City city(String name) {
        for (City city : cities) {
            if (name != null && (name.equals(city.name) || name.contains(city.name))) {
                return city;
            }
        }
        return null;
    }

    /** The open city whose area polygon holds the point (ray casting). */
    City cityAt(double lat, double lng) {
        for (City city : cities) {
            boolean inside = false;
            double[][] p = city.area;
            for (int i = 0, j = p.length - 1; i < p.length; j = i++) {
                if ((p[i][1] > lng) != (p[j][1] > lng)
                        && lat < (p[j][0] - p[i][0]) * (lng - p[i][1]) / (p[j][1] - p[i][1]) + p[i][0]) {
                    inside = !inside;
                }
            }
            if (inside) {
                return city;
            }
        }
        return null;
    }

    static boolean validId(String id) {
        return id != null && id.length() == 18;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("code", code);
        json.put("msg", msg);
        json.put("data", data);
        return json;
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        if (body.startsWith("{")) {
            return form;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
