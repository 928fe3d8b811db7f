package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the app's backend (its servers cannot be reached here): one HTTP server on
 * loopback serving both path prefixes the app names, /promotionAssistant and /mystore. Every reply
 * is computed from the requests and the data file stubserver/data.json (users, their promoted
 * shops and the orders there, each with its age in days). SMS codes are printed on the console,
 * as the SMS would carry them. The update package it serves is the file named by the system
 * property stub.apk (default target/resources.ap_), since no installable APK is built here.
 * Start it with: mvn -q compile exec:java  (port: -Dstub.port, default 8003).
 */
public class BackendServer {

    static class User {
        String userId, userName, password, realName, address, imgUrl;
        double withdrawn;
    }

    static class Shop {
        String id, userId, accountName, addr, tel;
        int daysAgo;
    }

    static class Order {
        String orderId, storeId;
        double orderAmount, commissions;
        int daysAgo, hour;
    }

    static class Version {
        String systemVersion, remark;
        int forcedType;
    }

    static class Data {
        Version version;
        List<User> users;
        List<Shop> shops;
        List<Order> orders;
    }

    private final Gson gson = new Gson();
    private final Data data;
    private final HttpServer server;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Random random = new Random();

    public BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("data.json")) {
            // All users, shops and orders are read from data.json once and never written back, so
            // registrations and password changes last only as long as this process runs.
            data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(Integer.parseInt(System.getProperty("stub.port", "8003")));
        String base = "http://127.0.0.1:" + server.port();
        System.out.println("Backend stand-in at " + base + "; point the app at it with -Dpromotionassistant.host="
                + base + "/promotionAssistant -Dpromotionassistant.mystore=" + base + "/mystore");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Publishes a new app version, as the store's back office would. */
    public synchronized void setVersion(String systemVersion, int forcedType, String remark) {
        data.version.systemVersion = systemVersion;
        data.version.forcedType = forcedType;
        data.version.remark = remark;
    }

    /** The last code sent to this number: what its SMS would carry. */
    public synchronized String sentCode(String userNo) {
        String code = smsCodes.get("0:" + userNo);
        return code != null ? code : smsCodes.get("1:" + userNo);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] file = null;
        Object reply = null;
        try {
            if (path.startsWith("/mystore/download/")) {
                File apk = new File(System.getProperty("stub.apk", "target/resources.ap_"));
                file = apk.isFile() ? Files.readAllBytes(apk.toPath()) : null;
            } else if (path.startsWith("/promotionAssistant/img/")) {
                file = images.get(path.substring(path.lastIndexOf('/') + 1).replace(".jpg", ""));
            } else {
                reply = reply(path, body, base);
            }
        } catch (RuntimeException e) {
            reply = fail("请求有误: " + e);
        }
        byte[] out = reply != null ? gson.toJson(reply).getBytes(StandardCharsets.UTF_8) : file;
        exchange.getResponseHeaders().set("Content-Type", reply != null ? "application/json; charset=utf-8" : "application/octet-stream");
        exchange.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        if (out != null) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        }
        exchange.close();
    }

    private Object reply(String path, String body, String base) {
        switch (path) {
            case "/mystore/version/getVersion":
                Map<String, Object> version = new LinkedHashMap<>();
                version.put("systemVersion", data.version.systemVersion);
                version.put("forcedType", data.version.forcedType);
                version.put("remark", data.version.remark);
                version.put("downPath", base + "/mystore/download/PromotionAssistant" + data.version.systemVersion + ".apk");
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("code", 0);
                result.put("message", "success");
                result.put("data", version);
                return result;
            case "/promotionAssistant/sms/send2":
                return sendCode(form(body));
            case "/promotionAssistant/pAssistant/getRanking":
                List<Object> ranking = new ArrayList<>();
                for (User user : ranking()) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("userId", user.userId);
                    item.put("userName", user.realName);
                    item.put("storeUrl", user.imgUrl);
                    item.put("totalSum", round(total(user)));
                    item.put("user", userJson(user));
                    ranking.add(item);
                }
                return ok(ranking);
        }
        JsonObject request = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("requestBody");
        switch (path) {
            case "/promotionAssistant/user/login": {
                User user = findByName(text(request, "userName"));
                if (user == null || !user.password.equals(text(request, "passWord"))) {
                    return fail("用户名或密码错误");
                }
                return ok(summary(user));
            }
            case "/promotionAssistant/user/registerUser": {
                String phone = text(request, "phoneNumber");
                if (!checkCode("0", phone, text(request, "code"))) {
                    return fail("验证码错误");
                }
                if (findByName(phone) != null) {
                    return fail("该手机号已注册");
                }
                User user = new User();
                user.userId = "u" + (data.users.size() + 1);
                user.userName = phone;
                user.password = text(request, "pwd");
                user.realName = text(request, "realName");
                user.address = text(request, "address");
                images.put(user.userId, Base64.getMimeDecoder().decode(text(request, "imgBase64Str")));
                user.imgUrl = base + "/promotionAssistant/img/" + user.userId + ".jpg";
                data.users.add(user);
                return ok(null);
            }
            case "/promotionAssistant/user/editUser": {
                User user = findByName(text(request, "userName"));
                if (user == null || !checkCode("1", user.userName, text(request, "code"))) {
                    return fail("验证码错误");
                }
                user.password = text(request, "passWord");
                return ok(null);
            }
        }
        User user = findById(text(request, "userId"));
        if (user == null) {
            return fail("用户不存在");
        }
        switch (path) {
            case "/promotionAssistant/user/ref":
                return ok(summary(user));
            case "/promotionAssistant/user/getBalance": {
                Map<String, Object> balance = new LinkedHashMap<>();
                balance.put("userId", user.userId);
                balance.put("balance", round(total(user) - user.withdrawn));
                Map<String, Object> account = new LinkedHashMap<>();
                account.put("user", userJson(user));
                account.put("balance", balance);
                return ok(account);
            }
            case "/promotionAssistant/user/getStoreInfo": {
                List<List<Object>> periods = periods();
                for (Shop shop : data.shops) {
                    if (shop.userId.equals(user.userId)) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("id", shop.id);
                        item.put("accountName", shop.accountName);
                        item.put("addr", shop.addr);
                        item.put("tel", shop.tel);
                        item.put("allAmount", round(shopAmount(shop)));
                        LocalDate day = LocalDate.now().minusDays(shop.daysAgo);
                        item.put("createDt", day.toString());
                        addByPeriod(day, item, periods);
                    }
                }
                return ok(byPeriod(periods, "storeAllCount", "storeDayCount", "storeMonthCount",
                        "storeAllList", "storeDayList", "storeMonthList"));
            }
            case "/promotionAssistant/pAssistant/getPAssistantInfo": {
                List<List<Object>> periods = periods();
                for (Order order : ordersOf(user)) {
                    Map<String, Object> item = orderJson(order);
                    item.put("userId", user.userId);
                    item.put("storeId", order.storeId);
                    item.put("totalSum", order.orderAmount);
                    item.put("commissionsType", 1);
                    addByPeriod(day(order), item, periods);
                }
                return ok(byPeriod(periods, "orderAllCount", "todayOrderCount", "monthOrderCount",
                        "promotionsInfo", "promotionsInfoToDay", "promotionsInfoMonth"));
            }
            case "/promotionAssistant/pAssistant/getPromotionInfoByToday": {
                List<Object> today = new ArrayList<>();
                for (Order order : ordersOf(user)) {
                    if (day(order).equals(LocalDate.now())) {
                        Map<String, Object> item = orderJson(order);
                        item.put("orderAmount", order.orderAmount);
                        today.add(item);
                    }
                }
                Map<String, Object> orders = new LinkedHashMap<>();
                orders.put("orderCount", today.size());
                orders.put("promotionsInfoToDay", today);
                return ok(orders);
            }
        }
        throw new IllegalArgumentException("unknown path " + path);
    }

    private Map<String, Object> sendCode(Map<String, String> form) {
        String userNo = form.get("userNo");
        String type = form.get("type");
        boolean registered = findByName(userNo) != null;
        Map<String, Object> result = new LinkedHashMap<>();
        if ("0".equals(type) && registered) {
            result.put("code", -1);
            result.put("message", "该手机号已注册");
        } else if ("1".equals(type) && !registered) {
            result.put("code", -1);
            result.put("message", "该手机号未注册");
        } else {
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(type + ":" + userNo, code);
            System.out.println("[SMS to " + userNo + "] 验证码 " + code);
            result.put("code", 0);
            result.put("message", "发送成功");
        }
        return result;
    }

    private boolean checkCode(String type, String userNo, String code) {
        boolean matches = code != null && code.equals(smsCodes.get(type + ":" + userNo));
        if (matches) {
            smsCodes.remove(type + ":" + userNo);
        }
        return matches;
    }

    private Map<String, Object> summary(User user) {
        LocalDate today = LocalDate.now();
        YearMonth month = YearMonth.from(today);
        double monthSum = 0, lastMonthSum = 0, daySum = 0;
        int todayOrders = 0;
        for (Order order : ordersOf(user)) {
            LocalDate day = day(order);
            if (YearMonth.from(day).equals(month)) {
                monthSum += order.commissions;
            } else if (YearMonth.from(day).equals(month.minusMonths(1))) {
                lastMonthSum += order.commissions;
            }
            if (day.equals(today)) {
                daySum += order.commissions;
                todayOrders++;
            }
        }
        int shops = 0;
        for (Shop shop : data.shops) {
            if (shop.userId.equals(user.userId)) {
                shops++;
            }
        }
        double total = total(user);
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("userId", user.userId);
        summary.put("totalSum", round(total));
        summary.put("monthSum", round(monthSum));
        summary.put("lastMonthSum", round(lastMonthSum));
        summary.put("daySum", round(daySum));
        summary.put("orderCount", shops);
        summary.put("todayOrderCount", todayOrders);
        summary.put("rank", total > 0 ? ranking().indexOf(user) + 1 : 0);
        return summary;
    }

    private List<User> ranking() {
        List<User> users = new ArrayList<>(data.users);
        users.sort(Comparator.comparingDouble((User u) -> total(u)).reversed());
        return users;
    }

    private Map<String, Object> userJson(User user) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", user.userId);
        json.put("userNo", user.userName);
        json.put("userName", user.realName);
        json.put("userTel", Long.parseLong(user.userName));
        json.put("imgUrl", user.imgUrl);
        json.put("address", user.address);
        return json;
    }

    private Map<String, Object> orderJson(Order order) {
        Map<String, Object> json = new LinkedHashMap<>();
        Shop shop = shop(order.storeId);
        json.put("id", order.orderId);
        json.put("orderId", order.orderId);
        json.put("storeName", shop.accountName);
        json.put("commissions", order.commissions);
        Map<String, Object> createDt = new LinkedHashMap<>();
        long start = day(order).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        createDt.put("time", Math.min(start + order.hour * 3600_000L, System.currentTimeMillis()));
        json.put("createDt", createDt);
        return json;
    }

    /** Three lists: all records, today's and this month's. */
    private static List<List<Object>> periods() {
        List<List<Object>> periods = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            periods.add(new ArrayList<>());
        }
        return periods;
    }

    private static void addByPeriod(LocalDate day, Object item, List<List<Object>> periods) {
        periods.get(0).add(item);
        if (day.equals(LocalDate.now())) {
            periods.get(1).add(item);
        }
        if (YearMonth.from(day).equals(YearMonth.now())) {
            periods.get(2).add(item);
        }
    }

    /** The lists under the last three keys, their sizes under the first three. */
    private static Map<String, Object> byPeriod(List<List<Object>> periods, String... keys) {
        Map<String, Object> json = new LinkedHashMap<>();
        for (int i = 0; i < 3; i++) {
            json.put(keys[i], periods.get(i).size());
        }
        for (int i = 0; i < 3; i++) {
            json.put(keys[i + 3], periods.get(i));
        }
        return json;
    }

    private List<Order> ordersOf(User user) {
        List<Order> orders = new ArrayList<>();
        for (Order order : data.orders) {
            if (shop(order.storeId).userId.equals(user.userId)) {
                orders.add(order);
            }
        }
        orders.sort(Comparator.comparingInt((Order o) -> o.daysAgo).thenComparing(o -> -o.hour));
        return orders;
    }

    private double total(User user) {
        double sum = 0;
        for (Order order : ordersOf(user)) {
            sum += order.commissions;
        }
        return sum;
    }

    private double shopAmount(Shop shop) {
        double sum = 0;
        for (Order order : data.orders) {
            if (order.storeId.equals(shop.id)) {
                sum += order.orderAmount;
            }
        }
        return sum;
    }

    /**
     * Order dates are counted back from today's date at each request, so the same order moves to a
     * later calendar day as days pass instead of keeping the day it was placed.
     */
    private static LocalDate day(Order order) {
        return LocalDate.now().minusDays(order.daysAgo);
    }

    private Shop shop(String id) {
        for (Shop shop : data.shops) {
            if (shop.id.equals(id)) {
                return shop;
            }
        }
        throw new IllegalStateException("no shop " + id);
    }

    private User findByName(String userName) {
        for (User user : data.users) {
            if (user.userName.equals(userName)) {
                return user;
            }
        }
        return null;
    }

    private User findById(String userId) {
        for (User user : data.users) {
            if (user.userId.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", 1);
        result.put("msg", "操作成功");
        result.put("data", data);
        return result;
    }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", 0);
        result.put("msg", msg);
        return result;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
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
