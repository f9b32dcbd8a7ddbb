/*
 * Stands in for: the delivery platform's back end (PartTimeAppServer, QueryOrderServer,
 * AdvertInfoServer, OrderAppServer), which is not served. A plain in-memory server on the JDK's
 * com.sun.net.httpserver, seeded from the classpath resource standin/backend/seed.json. The app
 * reaches it through the JVM proxy settings (http.proxyHost / http.proxyPort), so requests arrive
 * with absolute URLs; routing uses the path after the context root.
 */
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

public class StandInServer {

    /** errorcode of a successful answer, as the app reads it. */
    static final String OK = "100";
    /** errorcode that makes the app log in again silently. */
    static final String NO_SESSION = "1";
    /** errorcode of a refused request (the app shows the message). */
    static final String FAILED = "101";

    /** A session unused for this long is gone (the app then logs in again). */
    private static final long SESSION_IDLE_MS = 2 * 60 * 60 * 1000L;

    interface Handler {
        JSONObject handle(Req req);
    }

    /** One request: its route, its parameters (query and body, in order) and the rider's session. */
    static class Req {
        String route;
        final List<String[]> params = new ArrayList<>(); // {key, decoded value, raw value}
        String sessionId;

        String get(String key) {
            for (String[] p : params) {
                if (p[0].equals(key)) {
                    return p[1];
                }
            }
            return null;
        }

        /** The first of the given names that was sent (the app's stacks name some fields differently). */
        String any(String... keys) {
            for (String key : keys) {
                String v = get(key);
                if (v != null && !v.isEmpty() && !"null".equals(v)) {
                    return v;
                }
            }
            return null;
        }
    }

    private HttpServer server;
    private final OssStandIn storage = new OssStandIn();
    private OrderStepsStandIn steps;
    private final Map<String, Handler> routes = new HashMap<>();
    /** Routes answered without a session. */
    private final Set<String> open = new HashSet<>();

    // state
    private JSONObject seed;
    private JSONObject rider;
    private final Map<String, Long> sessions = new HashMap<>();
    /** SMS codes "sent", by phone. */
    private final Map<String, String> codes = new HashMap<>();
    /** Riders who signed up here (setPasswordAndCity), by phone; signing in as one makes it the rider. */
    private final Map<String, JSONObject> signedUp = new HashMap<>();
    private final List<JSONObject> openOrders = new ArrayList<>();
    private final List<JSONObject> myOrders = new ArrayList<>();
    /** Designated (指派) and 补单 offers waiting for the rider's answer, in the grab-list shape. */
    private final List<JSONObject> offers = new ArrayList<>();
    /** The rider's finished orders, in the my-orders shape. */
    private final List<JSONObject> finishedOrders = new ArrayList<>();
    private final List<JSONObject> walletRecords = new ArrayList<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<JSONObject> missions = new ArrayList<>();
    /** On/off duty events {time, status 1901/1900}, oldest first. */
    private final List<JSONObject> attendance = new ArrayList<>();
    private int completedToday;
    private WebMediaStandIn media;
    private CommunityStandIn community;

    public static StandInServer start(int port) {
        StandInServer s = new StandInServer();
        s.load();
        s.register();
        try {
            s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot listen on port " + port, e);
        }
        s.server.createContext("/", s::serve);
        s.server.setExecutor(Executors.newFixedThreadPool(4));
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StandInServer s = start(port);
        System.out.println(s.port());
    }

    // ------------------------------------------------------------------ seed

    private void load() {
        InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("standin/backend/seed.json");
        if (in == null) {
            throw new IllegalStateException("resource standin/backend/seed.json not found");
        }
        try {
            seed = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read standin/backend/seed.json", e);
        }
        rider = seed.getJSONObject("rider");
        addAll(openOrders, seed.getJSONArray("openOrders"));
        addAll(myOrders, seed.getJSONArray("myOrders"));
        addAll(offers, seed.getJSONArray("designateOffers"));
        addAll(walletRecords, seed.getJSONArray("walletRecords"));
        addAll(messages, seed.getJSONArray("messages"));
        addAll(missions, seed.getJSONArray("missions"));
        addAll(attendance, seed.getJSONArray("attendance"));
    }

    private static void addAll(List<JSONObject> to, JSONArray from) {
        if (from != null) {
            for (int i = 0; i < from.size(); i++) {
                to.add(from.getJSONObject(i));
            }
        }
    }

    // ------------------------------------------------------------------ routes

    private void register() {
        // sign-in, update check, start-up ads, web pages by key (paths as on the app's service interfaces)
        route(this::login, true, "mEmployee/login.do");
        route(this::checkEmpCorrect, true, "mEmployee/checkEmpCorrect.do");
        route(this::sendCode, true, "mEmployee/sendShortMessage.do", "mEmployee/checkNewPhone.do");
        route(this::checkCode, true, "mEmployee/checkVerifyCode.do");
        route(this::newPassword, true, "mEmployee/updatePassword.do", "mEmployee/resetPassword.do");
        route(this::signUp, true, "mEmployee/setPasswordAndCity.do");
        route(this::changePhone, false, "mEmployee/chargePhone.do");
        route(this::checkUpdate, true, "appVersion/checkUpdate.do", "appVersion/getUpdate.do");
        route(this::adList, true, "appAdvertisement/queryAppAdvertisementInfo.do", "appAdvertisement/getBanners.do");
        route(this::adClick, false, "appAdvertisement/advertClick.do", "appAdvertisement/advertClickReport.do");
        route(this::actionUrl, true, "appActionDispatchUrlController/queryAppActionDispatchUrlInfo.do");
        route(this::cityId, true, "range/getCityId.do");
        route(this::openAreas, true, "openArea/getOpenAreaList.do");
        // main screen and side menu
        route(this::workStatus, false, "employeeWork/getWorkStatus.do");
        route(this::changeWorkStatus, false, "employeeWork/changeWorkStatus.do", "tWorkAttendance/addCurrDayWorkAttendance.do");
        route(this::startWork, false, "employeeWork/startWork.do");
        route(this::onlineFlag, false, "employeeWork/checkOnlineFlag.do");
        route(this::designate, false, "employeeWork/setDesignate.do");
        route(this::transport, false, "employeeWork/updateEmpTransport.do");
        route(this::dayInfo, false, "employeeWork/getEmpDayInfo.do");
        route(this::insurance, false, "employeeWork/getInsurance.do");
        route(this::taskList, false, "mEmpTask/getMyTaskList.do");
        route(this::receiveTask, false, "mEmpTask/receiveTask.do");
        route(this::receiveAward, false, "mEmpTask/receiveAward.do");
        route(this::superTask, false, "mEmpTask/checkSuperTask.do");
        route(this::phoneCheck, false, "mEmployee/getUserBanner.do");
        route(this::activeStatus, false, "mEmpActivRule/getActiveStatus.do");
        route(this::activityList, false, "mEmpActivRule/getActivityInfo.do");
        route(this::joinActivity, false, "mEmpActivRule/receiveTask.do");
        route(this::personInformation, true, "person/information.do");
        route(this::sdkInformation, true, "person/sdkinformation.do");
        route(this::dispatchInfo, false, "dispatchOrderController/getDispatchInfo.do");
        route(this::dispatchRead, false, "dispatchOrderController/readDispatchInfo.do");
        route(this::empInfo, false, "agentEmpInfoController/getEmpInfo.do");
        route(this::achievement, false, "mAchievementEmployeeRule/getMyAchievement.do");
        route(this::sideFunction, false, "mSideFunction/mSideFunction.do");
        route(this::shopEmployee, false, "ShopEmployeeController/toShopEmployee.do");
        route(this::pushId, false, "mEmployee/uploadEmpPushId.do");
        route(this::location, false, "mEmployee/uploadEmpLocation.do");
        // grabbing and pending orders
        route(this::orderList, false, "dispatchOrderTempController/queryOrderList.do",
                "dispatchOrderTemp/queryIssuedDispatchOrderPtSx.do");
        route(this::grab, false, "dispatchOrderTempController/grabOrder.do",
                "dispatchOrderTempController/grabAgencyOrdreByControl.do");
        route(this::receivedList, false, "receivedOrderListController/queryReceivedOrderList.do",
                "dispatchOrderController/queryReceivedDispatchOrder.do");
        route(this::cancelOrder, false, "dispatchOrderController/cancelOrder.do");
        // order steps, designated offers, my orders and evaluation
        route(this::orderDetail, false, "dispatchOrderController/queryDesignateOrderDetail.do", "userOrder/getUserOrderDetail.do");
        route(this::orderStep, false, "orderOpe/processOperation.do");
        route(this::orderStatus, false, "dispatchOrderController/getOrderStatus.do", "dispatchOrderController/checkOrderStatus.do");
        route(this::acceptOffer, false, "dispatchOrderController/acceptDesignateOrder.do", "userOrder/acceptUserOrder.do");
        route(this::refuseOffer, false, "dispatchOrderController/refuseDesignateOrder.do", "userOrder/refuseUserOrder.do");
        route(this::mineOrders, false, "receivedOrderListController/queryMineOrderList.do");
        route(this::assessTypes, false, "tAssessDeliveryType/queryAssessDeliveryTypeInfo.do");
        route(this::assess, false, "tAssessDeliveryType/userDeliveryAssess050400.do");
        route(this::shareOrder, false, "dispatchOrderController/createShareOrder.do");
        // wallet
        route(this::account, false, "employeeWork/getEmployeeAccount.do", "employeeWork/getFullTimeEmployeeAccount.do");
        route(this::incomeRecords, false, "dispatchOrderController/queryIncomeRecord.do",
                "dispatchOrderController/queryOrderFullIncomeRecord.do");
        route(this::dayIncomeRecords, false, "dispatchOrderController/queryOrderIncomeRecord.do");
        route(this::lastWithdrawal, false, "withdrawCashInfoController/queryLastWithdrawal.do");
        route(this::withdrawalsNote, false, "withdrawCashInfoController/withdrawalsNote.do");
        route(this::withdraw, false, "withdrawCashInfoController/addWithdrawCashInfo.do",
                "withdrawCashInfoController/addWithdrawFullCashInfo.do");
        route(this::withdrawList, false, "withdrawCashInfoController/queryWithdrawCashListNew.do");
        route(this::rechargeOrder, false, "wxRechargeController/addWeixinPay.do", "alipayRechargeController/addAliPay.do");
        route(this::rechargeConfirm, false, "wxRechargeController/appConfirmWxPay.do",
                "alipayRechargeController/appConfirmAliPay.do", "OneNetRechargeController/appConfirmOneNetPay.do");
        // messages
        route(this::messageList, false, "mEmpMessage/queryMessageList.do");
        route(this::markRead, false, "mEmpMessage/updateReadFlag.do", "mEmpMessage/markRead.do");
        // attendance statistics
        route(this::attendanceList, false, "tWorkAttendance/queryWorkAttendanceList.do");
        // forum (圈子)
        for (Map.Entry<String, Handler> e : new ForumStandIn(seed, rider).routes().entrySet()) {
            route(e.getValue(), false, e.getKey());
        }
        // achievements, levels, legacy platform tasks, training classes, invite records
        for (Map.Entry<String, Handler> e : new GrowthStandIn(seed, rider).routes().entrySet()) {
            route(e.getValue(), false, e.getKey());
        }
        // mistake records and appeals
        for (Map.Entry<String, Handler> e : new AppealStandIn(seed, rider).routes().entrySet()) {
            route(e.getValue(), false, e.getKey());
        }
        // lucky-withdrawal red packets (over the account and withdrawal records answers) and download files
        media = new WebMediaStandIn(seed, this::credit, routes.get("employeeWork/getEmployeeAccount.do"),
                routes.get("withdrawCashInfoController/queryWithdrawCashListNew.do"));
        for (Map.Entry<String, Handler> e : media.routes().entrySet()) {
            route(e.getValue(), false, e.getKey());
        }
        // route reference estimates
        for (Map.Entry<String, Handler> e : new RouteStandIn(myOrders, rider).routes().entrySet()) {
            route(e.getValue(), false, e.getKey());
        }
        // community (社区) rider: home page, orders, shops, wallet records (also through toShopEmployee.do)
        community = new CommunityStandIn(seed, () -> rider);
        signedUp.put(community.rider().getString("phone"), community.rider());
        for (Map.Entry<String, Handler> e : community.routes().entrySet()) {
            route(e.getValue(), false, e.getKey());
        }
        // order codes, step checks, extra money, the user's cancellation, track
        steps = new OrderStepsStandIn(seed, openOrders, myOrders, storage);
        for (Map.Entry<String, Handler> e : steps.routes().entrySet()) {
            route(e.getValue(), false, e.getKey());
        }
    }

    private void route(Handler h, boolean withoutSession, String... paths) {
        for (String p : paths) {
            routes.put(p, h);
            if (withoutSession) {
                open.add(p);
            }
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (OssStandIn.isStorage(ex)) {
                storage.serve(ex);
                return;
            }
            if (path.endsWith(".html") || path.endsWith(".htm")) {
                page(ex, path);
                return;
            }
            if (media.file(ex, path)) {
                return;
            }
            Req req = new Req();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                parseForm(query, req);
            }
            parseBody(ex, req);
            req.sessionId = cookie(ex, "JSESSIONID");
            req.route = findRoute(path);
            JSONObject answer;
            if (req.route == null) {
                answer = fail("404", "接口不存在: " + path);
            } else if (req.get("sign") != null && !signOk(req)) {
                answer = fail(FAILED, "签名校验失败");
            } else if (!open.contains(req.route) && !sessionOk(req.sessionId)) {
                answer = fail(NO_SESSION, "登录已失效，请重新登录");
            } else {
                synchronized (this) {
                    answer = routes.get(req.route).handle(req);
                }
            }
            System.err.println("standin: " + ex.getRequestMethod() + " " + path + " -> " + answer.getString("errorcode"));
            reply(ex, "application/json;charset=UTF-8",
                    JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, "application/json;charset=UTF-8", JSON.toJSONString(fail("500", "服务器异常: " + e)));
        } finally {
            ex.close();
        }
    }

    /** Tries the path as it is, then without its leading segments (the context root). */
    private String findRoute(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        while (true) {
            if (routes.containsKey(p)) {
                return p;
            }
            int slash = p.indexOf('/');
            if (slash < 0) {
                return null;
            }
            p = p.substring(slash + 1);
        }
    }

    private static void reply(HttpExchange ex, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Web pages the app opens (agreement, rules, ...): a plain page naming what was asked. */
    private static void page(HttpExchange ex, String path) throws IOException {
        reply(ex, "text/html;charset=UTF-8", "<html><head><meta charset=\"utf-8\"><title>" + path
                + "</title></head><body><p>" + path + "</p></body></html>");
    }

    private static String cookie(HttpExchange ex, String name) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) {
            return null;
        }
        for (String h : headers) {
            for (String part : h.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase(name)) {
                    return part.substring(eq + 1).trim();
                }
            }
        }
        return null;
    }

    /** Form, multipart or JSON body, whatever the Content-Type claims (xUtils sends a JSON type on forms). */
    private static void parseBody(HttpExchange ex, Req req) throws IOException {
        byte[] raw = readAll(ex.getRequestBody());
        if (raw.length == 0) {
            return;
        }
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String trimmed = body.trim();
        if (type != null && type.contains("boundary=")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
            int semi = boundary.indexOf(';');
            parseMultipart(body, semi < 0 ? boundary : boundary.substring(0, semi), req);
        } else if (trimmed.startsWith("--") && trimmed.contains("Content-Disposition")) {
            parseMultipart(body, trimmed.substring(2, trimmed.indexOf('\r') > 0 ? trimmed.indexOf('\r') : trimmed.indexOf('\n')), req);
        } else if (trimmed.startsWith("{")) {
            JSONObject json = JSON.parseObject(trimmed);
            for (Map.Entry<String, Object> e : json.entrySet()) {
                String v = e.getValue() == null ? "" : String.valueOf(e.getValue());
                req.params.add(new String[]{e.getKey(), v, v});
            }
        } else {
            parseForm(body, req);
        }
    }

    private static void parseForm(String form, Req req) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String raw = eq < 0 ? "" : pair.substring(eq + 1);
            req.params.add(new String[]{decode(k), decode(raw), raw});
        }
    }

    private static void parseMultipart(String body, String boundary, Req req) {
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int skip = 4;
            if (head < 0) {
                head = part.indexOf("\n\n");
                skip = 2;
            }
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            int n = headers.indexOf("name=\"");
            if (n < 0) {
                continue;
            }
            String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
            String value = part.substring(head + skip);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            } else if (value.endsWith("\n")) {
                value = value.substring(0, value.length() - 1);
            }
            int f = headers.indexOf("filename=\"");
            if (f >= 0) {
                value = headers.substring(f + 10, headers.indexOf('"', f + 10));
            }
            req.params.add(new String[]{name, value, value});
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ sign and session

    /**
     * The app's signature: MD5 of the key (setting "courier.signKey") followed by the values of
     * all other parameters in ascending key order; for a key sent twice the first value counts,
     * as a servlet reads it. Retrofit signs the encoded form values, xUtils the plain ones: either
     * is accepted.
     */
    private static boolean signOk(Req req) {
        int signAt = -1;
        for (int i = 0; i < req.params.size(); i++) {
            if ("sign".equals(req.params.get(i)[0]) && signAt < 0) {
                signAt = i;
            }
        }
        String sign = req.params.get(signAt)[1];
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < req.params.size(); i++) {
            if (i != signAt) {
                keys.add(req.params.get(i)[0]);
            }
        }
        Collections.sort(keys);
        String key = System.getProperty("courier.signKey", "");
        StringBuilder plain = new StringBuilder(key);
        StringBuilder encoded = new StringBuilder(key);
        for (String k : keys) {
            for (String[] p : req.params) {
                if (p[0].equals(k)) {
                    plain.append(p[1]);
                    encoded.append(p[2]);
                    break;
                }
            }
        }
        return sign.equalsIgnoreCase(md5(plain.toString())) || sign.equalsIgnoreCase(md5(encoded.toString()));
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Test support: every session ends, as when they expire (the next call answers errorcode "1"). */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    /** Test support: the live state read by the answers (rider, ads, appVersion, ...), to set up a case. */
    public JSONObject seed() {
        return seed;
    }

    private synchronized boolean sessionOk(String id) {
        Long last = id == null ? null : sessions.get(id);
        long now = System.currentTimeMillis();
        if (last == null || now - last > SESSION_IDLE_MS) {
            if (id != null) {
                sessions.remove(id);
            }
            return false;
        }
        sessions.put(id, now);
        return true;
    }

    // ------------------------------------------------------------------ answers

    static JSONObject ok(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("errorcode", OK);
        o.put("message", "成功");
        o.put("data", data);
        return o;
    }

    static JSONObject ok(Object data, String message) {
        JSONObject o = ok(data);
        o.put("message", message);
        return o;
    }

    static JSONObject fail(String code, String message) {
        JSONObject o = new JSONObject(true);
        o.put("errorcode", code);
        o.put("message", message);
        o.put("data", null);
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim()).setScale(2, java.math.RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ sign-in

    private JSONObject login(Req req) {
        String name = req.any("emp_name", "empName", "phone", "userPhone", "user_phone");
        String pwd = req.any("emp_password", "empPassword", "password", "pwd");
        if (name == null) {
            return fail(FAILED, "请输入账号");
        }
        if (pwd == null) {
            return fail(FAILED, "请输入密码");
        }
        rider = signedUp.containsKey(name) ? signedUp.get(name) : seed.getJSONObject("rider");
        if (!name.equals(rider.getString("phone")) || !pwd.equals(rider.getString("password"))) {
            return fail(FAILED, "账号或密码错误");
        }
        String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        sessions.put(id, System.currentTimeMillis());
        JSONObject data = riderData();
        data.put("sessionCode", id.substring(0, 16));
        data.put("LeftList", seed.getJSONArray("menu"));
        JSONObject o = ok(data, "登录成功");
        o.put("sessionid", id);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        o.put("limitDate", day);
        o.put("limitMonth", day.substring(0, 7));
        return o;
    }

    /** The rider as the app reads it (no password). */
    private JSONObject riderData() {
        JSONObject data = new JSONObject(true);
        data.putAll(rider);
        data.remove("password");
        return data;
    }

    /** Confirms phone and password without opening a session (change of phone, step one). */
    private JSONObject checkEmpCorrect(Req req) {
        String name = req.any("emp_name", "phone", "empPhone");
        String pwd = req.any("emp_password", "password", "empPassword");
        if (name != null && name.equals(rider.getString("phone")) && pwd != null && pwd.equals(rider.getString("password"))) {
            return ok(null, "验证成功");
        }
        return fail(FAILED, "账号或密码错误");
    }

    /** "Sends" an SMS code: the stand-in's code is the seeded verifyCode. */
    private JSONObject sendCode(Req req) {
        String phone = req.any("user_phone", "new_phone", "phone");
        if (phone == null || phone.length() != 11) {
            return fail(FAILED, "请输入正确手机号!");
        }
        codes.put(phone, seed.getString("verifyCode"));
        return ok(null, "验证码已发送");
    }

    private boolean codeOk(String phone, String code) {
        return phone != null && code != null && code.equals(codes.get(phone));
    }

    private JSONObject checkCode(Req req) {
        if (!codeOk(req.any("user_phone"), req.any("identifying_code"))) {
            return fail(FAILED, "验证码错误");
        }
        return ok(null, "验证成功");
    }

    /** Sets a new password; updatePassword needs the SMS code, resetPassword follows a checked code. */
    private JSONObject newPassword(Req req) {
        String phone = req.any("user_phone");
        String pwd = req.any("empPwd");
        if (phone == null || !phone.equals(rider.getString("phone"))) {
            return fail(FAILED, "该手机号未注册");
        }
        if (pwd == null) {
            return fail(FAILED, "请输入密码");
        }
        String code = req.any("identifying_code");
        if (!codes.containsKey(phone) || (req.route.endsWith("updatePassword.do") && !codeOk(phone, code))) {
            return fail(FAILED, "验证码错误");
        }
        codes.remove(phone);
        rider.put("password", pwd);
        return ok(null, "密码修改成功");
    }

    /** Sign-up: a new rider with the checked phone, its password and order city (an open area). */
    private JSONObject signUp(Req req) {
        String phone = req.any("user_phone");
        String pwd = req.any("empPwd");
        String cityId = req.any("cityId", "areaId");
        if (phone == null || !codes.containsKey(phone)) {
            return fail(FAILED, "请先验证手机号");
        }
        if (phone.equals(rider.getString("phone")) || signedUp.containsKey(phone)) {
            return fail(FAILED, "该手机号已注册");
        }
        if (pwd == null) {
            return fail(FAILED, "请输入密码");
        }
        if (cityId == null || !cityId.equals(seed.getJSONObject("rider").getString("areaId"))) {
            return fail(FAILED, "该城市未开通");
        }
        JSONObject r = new JSONObject(true);
        r.putAll(seed.getJSONObject("rider"));
        r.put("phone", phone);
        r.put("empPhone", phone);
        r.put("password", pwd);
        r.put("empId", "E" + (10002 + signedUp.size()));
        r.put("empRealName", "");
        r.put("areaId", cityId);
        r.put("balance", "0.00");
        r.put("freezeAccount", "0.00");
        codes.remove(phone);
        signedUp.put(phone, r);
        return ok(null, "注册成功");
    }

    private JSONObject changePhone(Req req) {
        String old = req.any("emp_phone");
        String phone = req.any("charge_phone");
        if (old == null || !old.equals(rider.getString("phone"))) {
            return fail(FAILED, "原手机号错误");
        }
        if (!codeOk(phone, req.any("identifying_code"))) {
            return fail(FAILED, "验证码错误");
        }
        codes.remove(phone);
        rider.put("phone", phone);
        rider.put("empPhone", phone);
        return ok(null, "更改手机号成功");
    }

    private JSONObject checkUpdate(Req req) {
        JSONObject v = seed.getJSONObject("appVersion");
        String sent = req.any("versionName", "appVer", "version", "versionCode");
        JSONObject data = new JSONObject(true);
        boolean newer = sent != null && newer(v, sent);
        data.put("result", newer ? "1" : "0");
        data.put("upgradeFlag", v.getString("upgradeFlag"));
        data.put("appVer", v.getString("appVer"));
        data.put("appUrl", v.getString("appUrl"));
        data.put("remark", newer ? "发现新版本 " + v.getString("appVer") : v.getString("remark"));
        return ok(data);
    }

    /** Whether the seeded version is newer than the one sent (a version name like 1.0.0 or a version code). */
    private static boolean newer(JSONObject v, String sent) {
        if (sent.matches("\\d+")) {
            return v.getIntValue("versionCode") > Integer.parseInt(sent);
        }
        String[] a = v.getString("appVer").split("\\.");
        String[] b = sent.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? num(a[i]) : 0;
            int y = i < b.length ? num(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Ads of one type (4201 start-up, 4205 home, 4204 invite, 4217 grab list, ...). */
    private JSONObject adList(Req req) {
        String type = req.any("advertType", "type", "adType");
        if (type == null) {
            return fail(FAILED, "缺少广告类型");
        }
        JSONArray list = new JSONArray();
        JSONArray ads = seed.getJSONArray("ads");
        for (int i = 0; i < ads.size(); i++) {
            if (type.equals(ads.getJSONObject(i).getString("advertType"))) {
                list.add(ads.getJSONObject(i));
            }
        }
        return ok(list);
    }

    private JSONObject actionUrl(Req req) {
        String key = req.get("key");
        String url = key == null ? null : seed.getJSONObject("actionUrls").getString(key);
        if (url == null) {
            return fail(FAILED, "页面不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("url", url);
        data.put("fullFlag", "0");
        return ok(data);
    }

    private JSONObject cityId(Req req) {
        JSONObject data = new JSONObject(true);
        data.put("areaId", rider.getString("areaId"));
        data.put("cityId", rider.getString("areaId"));
        data.put("areaName", seed.getString("cityName"));
        return ok(data);
    }

    // ------------------------------------------------------------------ main screen

    private JSONObject workStatus(Req req) {
        JSONObject data = new JSONObject(true);
        data.put("attendanceStatus", rider.getString("attendanceStatus"));
        return ok(data);
    }

    /** 1901 = on duty, 1900 = off duty; going on duty saves the transport (1601 car needs brand, colour, plate). */
    private JSONObject changeWorkStatus(Req req) {
        String status = req.any("attendanceStatus", "workStatus", "status", "attendance_status");
        if (!"1901".equals(status) && !"1900".equals(status)) {
            return fail(FAILED, "上下班状态错误");
        }
        if ("1901".equals(status)) {
            JSONObject refused = saveTransport(req);
            if (refused != null) {
                return refused;
            }
        }
        if (!status.equals(rider.getString("attendanceStatus"))) {
            JSONObject event = new JSONObject(true);
            event.put("time", now());
            event.put("status", status);
            attendance.add(event);
        }
        rider.put("attendanceStatus", status);
        JSONObject data = new JSONObject(true);
        data.put("insurance", "1901".equals(status) && !"1".equals(rider.getString("insurance")) ? "1" : "");
        return ok(data, "1901".equals(status) ? "上班成功" : "下班成功");
    }

    /** Whether the rider may go on duty: "00" yes, otherwise the reason. */
    private JSONObject startWork(Req req) {
        return ok("1901".equals(rider.getString("attendanceStatus")) ? "您已在上班状态" : "00");
    }

    /** 2100 = accept assigned orders, 2101 = refuse them (a reason is required). */
    private JSONObject designate(Req req) {
        String status = req.any("designate", "designateStatus", "status");
        if (!"2100".equals(status) && !"2101".equals(status)) {
            return fail(FAILED, "指派状态错误");
        }
        String reason = req.any("designateNote", "reason", "note");
        if ("2101".equals(status) && reason == null) {
            return fail(FAILED, "请选择拒绝指派的原因");
        }
        rider.put("designate", status);
        rider.put("designateReason", "2101".equals(status) ? reason : "");
        return ok(null, "2100".equals(status) ? "已开启指派" : "已关闭指派");
    }

    private JSONObject transport(Req req) {
        // The transport check (CheckFlagDialog) confirms the type only, without car details
        if ("1601".equals(req.get("empTransport")) && req.get("carBrand") == null) {
            rider.put("empTransport", "1601");
            return ok(null, "交通工具设置成功");
        }
        JSONObject refused = saveTransport(req);
        if (refused != null) {
            return refused;
        }
        return ok(null, "交通工具设置成功");
    }

    private JSONObject saveTransport(Req req) {
        String t = req.any("empTransport", "transport", "transportation");
        if (!"1600".equals(t) && !"1601".equals(t)) {
            return fail(FAILED, "请选择交通工具");
        }
        if ("1601".equals(t)) {
            String brand = req.any("carBrand", "brand");
            String color = req.any("carColor", "color");
            String number = req.any("carNumber", "number");
            if (brand == null) {
                return fail(FAILED, "请输入汽车型号");
            }
            if (color == null) {
                return fail(FAILED, "请输入汽车颜色");
            }
            if (number == null) {
                return fail(FAILED, "请输入车牌号");
            }
            rider.put("carBrand", brand);
            rider.put("carColor", color);
            rider.put("carNumber", number);
        }
        rider.put("empTransport", t);
        return null;
    }

    private JSONObject dayInfo(Req req) {
        JSONObject data = JSON.parseObject(seed.getJSONObject("dayInfo").toJSONString());
        data.put("orderCount", String.valueOf(data.getIntValue("orderCount") + completedToday));
        return ok(data);
    }

    private JSONObject taskList(Req req) {
        JSONObject data = new JSONObject(true);
        data.put("missionList", missions);
        return ok(data);
    }

    /** Claims a mission by its type: its tasks start. */
    private JSONObject receiveTask(Req req) {
        String type = req.any("taskId", "taskType", "type");
        for (JSONObject m : missions) {
            if (m.getString("type").equals(type)) {
                for (Object o : m.getJSONArray("taskList")) {
                    JSONObject t = (JSONObject) o;
                    if ("0".equals(t.getString("taskStatus"))) {
                        t.put("taskStatus", "1");
                        t.put("buttenText1", "进行中");
                    }
                }
                return ok(null, "任务领取成功");
            }
        }
        return fail(FAILED, "任务不存在");
    }

    /** Claims the reward of a finished task: the reward goes to the wallet. */
    private JSONObject receiveAward(Req req) {
        String id = req.any("taskId", "id");
        for (JSONObject m : missions) {
            for (Object o : m.getJSONArray("taskList")) {
                JSONObject t = (JSONObject) o;
                if (t.getString("taskId").equals(id)) {
                    if (!"2".equals(t.getString("taskStatus"))) {
                        return fail(FAILED, "任务尚未完成");
                    }
                    t.put("taskStatus", "3");
                    t.put("buttenText1", "已领取");
                    credit(t.getString("rewardCost"), "任务奖励");
                    return ok(null, "奖励领取成功");
                }
            }
        }
        return fail(FAILED, "任务不存在");
    }

    private JSONObject superTask(Req req) {
        JSONObject data = new JSONObject(true);
        data.put("isOpen", "1".equals(rider.getString("superTask")));
        data.put("imageUrl", "");
        return ok(data);
    }

    private JSONObject phoneCheck(Req req) {
        JSONObject data = new JSONObject(true);
        data.put("needCheck", rider.getIntValue("needCheckPhone"));
        data.put("phone", rider.getString("empPhone"));
        return ok(data);
    }

    private JSONObject insurance(Req req) {
        JSONObject data = new JSONObject(true);
        data.put("insurance", rider.getString("insurance"));
        JSONObject o = ok(data);
        o.put("insurance", rider.getString("insurance")); // the app's InsuranceBean reads it beside errorcode
        return o;
    }

    /** Acknowledges the unread assigned-order notice. */
    private JSONObject dispatchRead(Req req) {
        JSONArray notices = seed.getJSONArray("assignedNotices");
        for (int i = 0; notices != null && i < notices.size(); i++) {
            if (notices.getJSONObject(i).getString("orderId").equals(req.get("orderId"))) {
                notices.remove(i);
                return ok(null, "已知晓");
            }
        }
        return fail(FAILED, "没有该指派订单");
    }

    private JSONObject adClick(Req req) {
        String id = req.any("advertId");
        JSONArray ads = seed.getJSONArray("ads");
        for (int i = 0; i < ads.size(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            if (ad.getString("advertId").equals(id)) {
                ad.put("clicks", ad.getIntValue("clicks") + 1);
                return ok(null);
            }
        }
        return fail(FAILED, "广告不存在");
    }

    private JSONObject openAreas(Req req) {
        JSONArray list = new JSONArray();
        JSONObject city = new JSONObject(true);
        String areaId = seed.getJSONObject("rider").getString("areaId");
        city.put("cityId", areaId);
        city.put("cityName", seed.getString("cityName"));
        JSONObject province = new JSONObject(true);
        province.put("provinceCode", areaId.substring(0, 2) + "0000");
        province.put("provinceName", seed.getString("cityName"));
        JSONArray cities = new JSONArray();
        cities.add(city);
        province.put("cityList", cities);
        list.add(province);
        return ok(list);
    }

    /** Online check: "00" once the rider's face check has passed (authStatus 1), else the face-check page. */
    private JSONObject onlineFlag(Req req) {
        if ("1".equals(rider.getString("authStatus"))) {
            return ok("00");
        }
        return ok(seed.getJSONObject("actionUrls").getString("faceCheck") + "?empId=" + rider.getString("empId"));
    }

    /** "1" while there are activities the rider can see. */
    private JSONObject activeStatus(Req req) {
        JSONObject data = new JSONObject(true);
        JSONArray list = seed.getJSONArray("activities");
        data.put("data", list != null && !list.isEmpty() ? "1" : "0");
        return ok(data);
    }

    private JSONObject activityList(Req req) {
        JSONObject data = new JSONObject(true);
        JSONArray list = seed.getJSONArray("activities");
        data.put("data", list == null ? new JSONArray() : list);
        return ok(data);
    }

    /** Joins an open activity (01 → 02 in progress), or claims the reward of a finished one (03 → 04 done). */
    private JSONObject joinActivity(Req req) {
        String id = req.any("activityId");
        JSONArray list = seed.getJSONArray("activities");
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject a = list.getJSONObject(i);
            if (!a.getString("activityId").equals(id)) {
                continue;
            }
            if ("01".equals(a.getString("buttonColor"))) {
                a.put("buttonColor", "02");
                a.put("buttonFont", "进行中");
                a.put("empActivJoinId", "J" + id);
                return ok(null, "参加成功");
            }
            if ("03".equals(a.getString("buttonColor")) && ("J" + id).equals(req.get("empActivJoinId"))) {
                a.put("buttonColor", "04");
                a.put("buttonFont", "已完成");
                credit(a.getString("rewardAccount"), "活动奖励");
                return ok(null, "领取成功");
            }
            return fail(FAILED, "该活动当前不可参加");
        }
        return fail(FAILED, "活动不存在");
    }

    private JSONObject personInformation(Req req) {
        return ok(seed.getJSONArray("personInformation"));
    }

    private JSONObject sdkInformation(Req req) {
        return ok(seed.getJSONArray("sdkInformation"));
    }

    /** The first unread notice of an order the platform assigned to the rider (seed "assignedNotices"). */
    private JSONObject dispatchInfo(Req req) {
        JSONObject data = new JSONObject(true);
        JSONArray notices = seed.getJSONArray("assignedNotices");
        JSONObject first = notices == null || notices.isEmpty() ? null : notices.getJSONObject(0);
        data.put("unreadAssignmentOrder", first == null ? "0" : "1");
        data.put("unreadAssignmentOrderid", first == null ? "" : first.getString("orderId"));
        data.put("unreadAssignmentOrderMessage", first == null ? "" : first.getString("message"));
        return ok(data);
    }

    private JSONObject empInfo(Req req) {
        JSONObject data = new JSONObject(true);
        data.put("empAccount", balance().toPlainString());
        data.put("empAccountCode", "余额");
        data.put("empPoint", rider.getString("empPoint"));
        data.put("empPointCode", "积分");
        data.put("empScore", rider.getString("empScore"));
        data.put("empScoreCode", "信誉分");
        data.put("empLevelName", rider.getString("empLevelName"));
        data.put("empLevel", rider.getString("empLevel"));
        return ok(data);
    }

    private JSONObject achievement(Req req) {
        JSONObject data = new JSONObject(true);
        data.put("empEvaluateLevel", rider.getString("empEvaluateLevel"));
        data.put("empLevel", rider.getString("empLevel"));
        data.put("empLevelName", rider.getString("empLevelName"));
        data.put("resultVersion", "0");
        data.put("resultOrder", myOrders.isEmpty() ? "0" : "1");
        data.put("missionFlag", "0");
        data.put("waitDealDisOrder", String.valueOf(myOrders.size()));
        data.put("totalOrder", String.valueOf(seed.getJSONObject("dayInfo").getIntValue("orderCount") + completedToday));
        data.put("totalOrderCode", "总单量");
        return ok(data);
    }

    private JSONObject sideFunction(Req req) {
        JSONObject data = new JSONObject(true);
        data.put("sideFunctionBeans", seed.getString("servicePhone"));
        return ok(data);
    }

    /** Community (SheQu) calls go through one proxy path; the community stand-in answers its rider's. */
    private JSONObject shopEmployee(Req req) {
        JSONObject answer = community.proxy(req);
        if (answer != null) {
            return answer;
        }
        String name = req.any("interfaceName");
        if ("riderPageController/riderBalance".equals(name)) {
            JSONObject data = new JSONObject(true);
            data.put("empAccount", balance().toPlainString());
            data.put("moneyDetailTitle", "余额说明");
            data.put("moneyDetail", "可用余额可以提现");
            return ok(data);
        }
        if ("riderPageController/riderTradeInfo".equals(name)) {
            JSONArray trades = new JSONArray();
            for (JSONObject r : walletRecords) {
                JSONObject t = new JSONObject(true);
                t.put("operateTime", r.getString("createDate"));
                t.put("tradeText", r.getString("transactionType"));
                t.put("account", r.getString("account"));
                t.put("tradeFlag", r.getString("tradeFlag"));
                trades.add(t);
            }
            JSONObject data = new JSONObject(true);
            data.put("tradeInfo", trades);
            return ok(data);
        }
        if ("riderPageController/riderWithdraw".equals(name)) {
            BigDecimal a = money(String.valueOf(req.any("withdrawAccount")));
            if (a == null || a.signum() <= 0) {
                return fail(FAILED, "请输入提现金额");
            }
            if (a.compareTo(balance()) > 0) {
                return fail(FAILED, "输入金额超出最大可提现金额");
            }
            rider.put("balance", balance().subtract(a).toPlainString());
            record("提现", "-" + a.toPlainString(), a, "2");
            return ok(null, "提现申请已提交，预计1-3个工作日到账");
        }
        return fail(FAILED, "您还不是社区骑士");
    }

    private JSONObject pushId(Req req) {
        String id = req.any("empPushId");
        if (id == null) {
            return fail(FAILED, "推送id为空");
        }
        rider.put("empPushId", id);
        return ok(null);
    }

    private JSONObject location(Req req) {
        String lat = req.any("lat", "latitude", "empLat", "emp_lat");
        String lon = req.any("lon", "longitude", "empLon", "emp_lon");
        if (lat == null || lon == null) {
            return fail(FAILED, "位置信息为空");
        }
        rider.put("lat", lat);
        rider.put("lon", lon);
        return ok(null, "上报成功");
    }

    // ------------------------------------------------------------------ orders

    private JSONObject orderList(Req req) {
        if (!"1901".equals(rider.getString("attendanceStatus"))) {
            return fail(FAILED, "您还未上班，请先上班");
        }
        String kind = req.get("filterType"); // 2901 速递, 2902 代买, 2903 帮帮; empty: all
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : openOrders) {
            if (kind == null || kind.isEmpty() || kind.equals(orderType(o.getString("orderFlag")))) list.add(o);
        }
        JSONObject data = new JSONObject(true);
        data.put("orderNum", list.size());
        data.put("orderList", list);
        return ok(data);
    }

    /** Moves the open order to the rider's list. */
    private JSONObject grab(Req req) {
        String id = req.any("orderId", "order_id");
        if (!"1901".equals(rider.getString("attendanceStatus"))) {
            return fail(FAILED, "您还未上班，请先上班");
        }
        for (Iterator<JSONObject> it = openOrders.iterator(); it.hasNext(); ) {
            JSONObject o = it.next();
            if (o.getString("orderId").equals(id)) {
                it.remove();
                myOrders.add(received(o));
                JSONObject data = new JSONObject(true);
                data.put("orderSource", o.getString("orderSource"));
                data.put("insurance", "");
                return ok(data, "抢单成功");
            }
        }
        return fail(FAILED, "手慢了，订单已被抢走");
    }

    /** An open order (grab-list shape) in the shape of the pending list. */
    private JSONObject received(JSONObject o) {
        JSONObject r = new JSONObject(true);
        r.put("orderId", o.getString("orderId"));
        r.put("dispatchStatus", ACCEPTED);
        r.put("dispatchText", STATUS_NAMES.get(ACCEPTED));
        r.put("orderStatus", "6");
        r.put("orderFlag", orderType(o.getString("orderFlag")));
        r.put("orderSource", o.getString("orderSource"));
        r.put("senderName", o.getString("senderName"));
        r.put("senderPhone", o.getString("senderPhone"));
        r.put("costUserPay", o.getString("costUserPay"));
        r.put("senderAddress", o.getString("sendAddr"));
        r.put("senderAddressLon", o.getDoubleValue("sendLon"));
        r.put("senderAddressLat", o.getDoubleValue("sendLat"));
        String names = "", phones = "";
        JSONArray addrs = new JSONArray(), lons = new JSONArray(), lats = new JSONArray();
        JSONArray rece = o.getJSONArray("lAddrRece");
        String distance = "";
        for (int i = 0; rece != null && i < rece.size(); i++) {
            JSONObject a = rece.getJSONObject(i);
            names = a.getString("receName");
            phones = a.getString("recePhone");
            addrs.add(a.getString("receAddr"));
            lons.add(a.getDoubleValue("receLon"));
            lats.add(a.getDoubleValue("receLat"));
            distance = a.getString("distance");
        }
        r.put("receiverName", names);
        r.put("receiverPhone", phones);
        r.put("receiverAddress", addrs);
        r.put("receiverAddressLon", lons);
        r.put("receiverAddressLat", lats);
        r.put("senderAddressLarge", o.getString("sendAddr"));
        r.put("receiverAddressLarge", addrs);
        r.put("distance", distance);
        r.put("sendGoodsName", o.getString("goodsInfo"));
        r.put("orderNote", o.getString("orderNote"));
        r.put("transportation", o.getString("transPort"));
        r.put("payWay", o.getString("payWayInfo"));
        r.put("shipping_costs", o.getString("costDispatch"));
        r.put("createDate", now());
        r.put("receiveOrderDate", now());
        r.put("empId", rider.getString("empId"));
        r.put("orderAppointment", "");
        r.put("onforwardedDelivery", "");
        r.put("waitEmpOpeCancel", 0);
        r.put("arrivedText", o.getString("appoInfo"));
        return r;
    }

    private JSONObject receivedList(Req req) {
        JSONObject data = new JSONObject(true);
        data.put("children", myOrders);
        return ok(data);
    }

    /** Answer to a customer's cancellation: 1 agrees (the order leaves the list), 0 refuses. */
    private JSONObject cancelOrder(Req req) {
        String id = req.any("orderId");
        String agree = req.any("isConfirm", "flag");
        for (Iterator<JSONObject> it = myOrders.iterator(); it.hasNext(); ) {
            JSONObject o = it.next();
            if (o.getString("orderId").equals(id)) {
                if (o.getIntValue("waitEmpOpeCancel") != 1) return fail(FAILED, "用户未申请取消该订单");
                o.put("waitEmpOpeCancel", 0);
                if ("1".equals(agree)) {
                    it.remove();
                    return ok(null, "已同意取消订单");
                }
                return ok(null, "已拒绝取消订单");
            }
        }
        return fail(FAILED, "订单不存在");
    }

    /** Dispatch statuses of an accepted order, in step order (1208 finished; the lists read 1105 and 1209 as cancelled). */
    private static final String ACCEPTED = "1102", AT_SENDER = "1201", PICKED_UP = "1205", FINISHED = "1208";
    private static final Map<String, String> STATUS_NAMES = new HashMap<>();

    static {
        STATUS_NAMES.put(ACCEPTED, "前往取件地");
        STATUS_NAMES.put(AT_SENDER, "已到达取件地");
        STATUS_NAMES.put(PICKED_UP, "配送中");
        STATUS_NAMES.put(FINISHED, "已完成");
    }

    /** The grab list's order flag (38xx) as the order type the pending and my-order lists read (2901 速递, 2902 代买, 2903 帮帮). */
    private static String orderType(String flag) {
        if ("3806".equals(flag) || "3807".equals(flag) || "2902".equals(flag)) return "2902";
        if ("3810".equals(flag) || "3811".equals(flag) || "2903".equals(flag)) return "2903";
        return "2901";
    }

    private static JSONObject byId(List<JSONObject> orders, String id) {
        for (JSONObject o : orders) {
            if (o.getString("orderId").equals(id)) return o;
        }
        return null;
    }

    /** An order of the rider, an open one or an offer, in the detail shape the step and offer screens read. */
    private JSONObject orderDetail(Req req) {
        String id = req.any("orderId");
        JSONObject o = byId(offers, id);
        if (o == null) o = byId(openOrders, id);
        JSONObject d = new JSONObject(true);
        if (o != null) {
            d.put("orderId", id);
            d.put("limitTime", byId(offers, id) != null ? 60 : 0);
            d.put("costDispatch", o.getString("costDispatch"));
            d.put("costEx", o.getString("costEx"));
            d.put("sendAddr", o.getString("sendAddr"));
            d.put("sendLat", o.getDoubleValue("sendLat"));
            d.put("sendLon", o.getDoubleValue("sendLon"));
            d.put("goodsInfo", o.getString("goodsInfo"));
            d.put("orderNote", o.getString("orderNote"));
            d.put("payWayInfo", o.getString("payWayInfo"));
            d.put("transPort", o.getString("transPort"));
            d.put("lCostSubsidy", o.getJSONArray("lCostSubsidy"));
            JSONArray rece = new JSONArray();
            JSONArray from = o.getJSONArray("lAddrRece");
            for (int i = 0; from != null && i < from.size(); i++) {
                JSONObject a = from.getJSONObject(i), r = new JSONObject(true);
                r.put("receAddr", a.getString("receAddr"));
                r.put("receLat", a.getDoubleValue("receLat"));
                r.put("receLon", a.getDoubleValue("receLon"));
                r.put("distance", a.getString("distance"));
                rece.add(r);
            }
            d.put("lAddrRece", rece);
            return ok(d);
        }
        o = byId(myOrders, id);
        if (o == null) return fail(FAILED, "订单不存在");
        d.put("orderId", id);
        d.put("limitTime", 0);
        d.put("costDispatch", o.getString("shipping_costs"));
        d.put("costEx", "0");
        d.put("sendAddr", o.getString("senderAddress"));
        d.put("senderName", o.getString("senderName"));
        d.put("senderPhone", o.getString("senderPhone"));
        d.put("costUserPay", o.getString("costUserPay"));
        d.put("empPayAmount", o.getString("empPayAmount"));
        d.put("payDifType", o.getString("payDifType"));
        d.put("sendLat", o.getDoubleValue("senderAddressLat"));
        d.put("sendLon", o.getDoubleValue("senderAddressLon"));
        d.put("goodsInfo", o.getString("sendGoodsName"));
        d.put("orderNote", o.getString("orderNote"));
        d.put("payWayInfo", o.getString("payWay"));
        d.put("transPort", o.getString("transportation"));
        d.put("lCostSubsidy", new JSONArray());
        JSONArray rece = new JSONArray();
        JSONArray addrs = o.getJSONArray("receiverAddress");
        for (int i = 0; addrs != null && i < addrs.size(); i++) {
            JSONObject r = new JSONObject(true);
            r.put("receAddr", addrs.getString(i));
            r.put("receLat", o.getJSONArray("receiverAddressLat").getDoubleValue(i));
            r.put("receLon", o.getJSONArray("receiverAddressLon").getDoubleValue(i));
            r.put("distance", o.getString("distance"));
            r.put("receName", o.getString("receiverName"));
            r.put("recePhone", o.getString("receiverPhone"));
            rece.add(r);
        }
        d.put("lAddrRece", rece);
        return ok(d);
    }

    /** One step of an accepted order: 1 arrived at the sender, 2 picked up, 3 delivered (the order is finished and paid). */
    private JSONObject orderStep(Req req) {
        JSONObject o = byId(myOrders, req.any("orderId"));
        if (o == null) return fail(FAILED, "订单不存在或已完成");
        String status = o.getString("dispatchStatus");
        String step = req.any("stepIndex");
        String next;
        if ("1".equals(step) && ACCEPTED.equals(status)) next = AT_SENDER;
        else if ("2".equals(step) && AT_SENDER.equals(status)) next = PICKED_UP;
        else if ("3".equals(step) && PICKED_UP.equals(status)) next = FINISHED;
        else return fail(FAILED, "订单状态已变更，请刷新后重试");
        JSONObject refused = steps.before(o, step, req);
        if (refused != null) return refused;
        o.put("dispatchStatus", next);
        o.put("dispatchText", STATUS_NAMES.get(next));
        o.put("updateDate", now());
        if (FINISHED.equals(next)) {
            myOrders.remove(o);
            finishedOrders.add(0, finished(o));
            completedToday++;
            credit(o.getString("shipping_costs"), "订单收入");
        }
        JSONObject data = new JSONObject(true);
        data.put("orderId", o.getString("orderId"));
        data.put("dispatchStatus", next);
        data.put("income", FINISHED.equals(next) ? o.getString("shipping_costs") : null);
        return ok(data, FINISHED.equals(next) ? "订单已完成" : STATUS_NAMES.get(next));
    }

    /** A finished order in the shape of the my-orders list. */
    private JSONObject finished(JSONObject o) {
        JSONObject f = new JSONObject(true);
        f.put("orderId", o.getString("orderId"));
        f.put("orderFlag", orderType(o.getString("orderFlag")));
        f.put("orderSource", o.getString("orderSource"));
        f.put("orderCount", "1");
        f.put("dispatchStatus", FINISHED);
        f.put("dispatchStatusName", STATUS_NAMES.get(FINISHED));
        f.put("dispatchStatusColor", "999999");
        f.put("senderName", o.getString("senderName"));
        f.put("senderPhone", o.getString("senderPhone"));
        f.put("senderAddress", o.getString("senderAddress"));
        f.put("receiverAddress", o.getJSONArray("receiverAddress"));
        JSONArray names = new JSONArray(), phones = new JSONArray();
        for (int i = 0; i < o.getJSONArray("receiverAddress").size(); i++) {
            names.add(o.getString("receiverName"));
            phones.add(o.getString("receiverPhone"));
        }
        f.put("receiverName", names);
        f.put("receiverPhone", phones);
        f.put("shippingCosts", o.getString("shipping_costs"));
        f.put("receiveOrderDate", o.getString("receiveOrderDate"));
        f.put("finishDate", now());
        f.put("currTime", now());
        f.put("thawDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L)));
        f.put("orderOverAssessCustom", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L)));
        f.put("senderEvaluate", "0");
        f.put("receiverEvaluate", "0");
        f.put("receiverCount", o.getJSONArray("receiverAddress").size());
        return f;
    }

    private JSONObject orderStatus(Req req) {
        String id = req.any("orderId");
        JSONObject o = byId(myOrders, id);
        String status = o != null ? o.getString("dispatchStatus") : byId(finishedOrders, id) != null ? FINISHED : null;
        if (status == null) return fail(FAILED, "订单不存在");
        String seen = req.any("dispatchStatus"); // checkOrderStatus: may the step at this status go on
        if (seen != null && !seen.equals(status)) return fail(FAILED, "订单状态已变更，请刷新后重试");
        JSONObject data = new JSONObject(true);
        data.put("orderId", id);
        data.put("dispatchStatus", status);
        return ok(data);
    }

    /** Accepting a designated or 补单 offer makes it the rider's order. */
    private JSONObject acceptOffer(Req req) {
        JSONObject o = byId(offers, req.any("orderId"));
        if (o == null) return fail(FAILED, "该订单已失效");
        offers.remove(o);
        myOrders.add(received(o));
        return ok(null, "接单成功");
    }

    private JSONObject refuseOffer(Req req) {
        JSONObject o = byId(offers, req.any("orderId"));
        if (o == null) return fail(FAILED, "该订单已失效");
        offers.remove(o);
        return ok(null, "已拒绝该订单");
    }

    /** The rider's orders of one day (taken or finished that day), page by page; the day's income and count. */
    private JSONObject mineOrders(Req req) {
        String day = req.any("queryDay");
        if (day == null) day = now().substring(0, 10);
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject o : myOrders) {
            if (o.getString("receiveOrderDate").startsWith(day)) {
                JSONObject m = new JSONObject(true);
                m.putAll(o);
                m.put("orderCount", "1");
                m.put("dispatchStatusName", STATUS_NAMES.get(o.getString("dispatchStatus")));
                m.put("dispatchStatusColor", "3F8CFF");
                m.put("shippingCosts", o.getString("shipping_costs"));
                JSONArray names = new JSONArray(), phones = new JSONArray();
                names.add(o.getString("receiverName"));
                phones.add(o.getString("receiverPhone"));
                m.put("receiverName", names);
                m.put("receiverPhone", phones);
                all.add(m);
            }
        }
        BigDecimal income = BigDecimal.ZERO.setScale(2);
        int done = 0;
        for (JSONObject f : finishedOrders) {
            if (f.getString("finishDate").startsWith(day)) {
                f.put("currTime", now());
                all.add(f);
                income = income.add(money(f.getString("shippingCosts")));
                done++;
            }
        }
        int page = Math.max(1, parseInt(req.any("start"), 1));
        int size = Math.max(1, parseInt(req.any("pageSize"), 10));
        JSONArray rows = new JSONArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) rows.add(all.get(i));
        JSONObject data = new JSONObject(true);
        data.put("MDispatchOrder", rows);
        data.put("incomeDay", income.toPlainString());
        data.put("taskDay", String.valueOf(done));
        return ok(data);
    }

    private static int parseInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** The rating options (4901 receiver, 4902 sender, 4906 shop) by star, and how many receivers the finished order had. */
    private JSONObject assessTypes(Req req) {
        JSONObject f = byId(finishedOrders, req.any("orderId"));
        if (f == null) return fail(FAILED, "订单未完成，暂不能评价");
        JSONObject data = new JSONObject(true);
        data.putAll(seed.getJSONObject("assessTypes"));
        data.put("receiverCount", f.getIntValue("receiverCount"));
        return ok(data);
    }

    /** Stores the rider's rating of the sender (score, type) and receivers (score4901, type4901) of a finished order, once. */
    private JSONObject assess(Req req) {
        JSONObject f = byId(finishedOrders, req.any("orderId"));
        if (f == null) return fail(FAILED, "订单未完成，暂不能评价");
        if (!"0".equals(f.getString("senderEvaluate"))) return fail(FAILED, "该订单已评价");
        String score = req.any("score");
        if (parseInt(score, 0) < 1 || parseInt(score, 0) > 5) return fail(FAILED, "请选择星级");
        f.put("senderEvaluate", score);
        f.put("receiverEvaluate", req.any("score4901") == null ? score : req.any("score4901"));
        f.put("assessTypes", req.any("type"));
        return ok(null, "评价成功");
    }

    /** A share card for one of the rider's orders, recorded under the share's transaction id. */
    private JSONObject shareOrder(Req req) {
        String id = req.any("orderId");
        for (JSONObject o : myOrders) {
            if (o.getString("orderId").equals(id)) {
                JSONObject data = new JSONObject(true);
                data.put("title", "我刚完成了一单配送");
                data.put("content", o.getString("senderAddress") + " → " + o.getJSONArray("receiverAddress").getString(0));
                data.put("logo", "");
                data.put("url", "http://h5.courier.example/shareOrder.html?orderId=" + id + "&tx=" + req.any("transactionId"));
                return ok(data);
            }
        }
        return community.share(req);
    }

    // ------------------------------------------------------------------ wallet

    private BigDecimal balance() {
        return money(rider.getString("balance"));
    }

    private void credit(String amount, String what) {
        BigDecimal a = money(amount);
        if (a == null) {
            return;
        }
        rider.put("balance", balance().add(a).toPlainString());
        record(what, "+" + a.toPlainString(), a, "1");
    }

    private void record(String what, String shown, BigDecimal amount, String flag) {
        JSONObject r = new JSONObject(true);
        r.put("tradeId", "R" + (walletRecords.size() + 1));
        r.put("createDate", now().substring(0, 16));
        r.put("operateTime", now().substring(0, 16));
        r.put("transactionType", what);
        r.put("tradeText", what);
        r.put("transactionAccount", shown);
        r.put("account", amount.toPlainString());
        r.put("tradeFlag", flag);
        r.put("leftColor", "333333");
        r.put("rightColor", "1".equals(flag) ? "E84F3C" : "333333");
        walletRecords.add(0, r);
    }

    private BigDecimal available() {
        return balance().subtract(money(rider.getString("freezeAccount")));
    }

    private JSONObject account(Req req) {
        JSONObject data = new JSONObject(true);
        data.put("totalAccount", balance().toPlainString());
        data.put("freezeAccount", rider.getString("freezeAccount"));
        data.put("availableBalance", available().toPlainString());
        data.put("canTheWthdrawalAmount", available().toPlainString());
        data.put("moneyDetailTitle", "余额说明");
        data.put("moneyDetail", "总金额 = 冻结金额 + 可用余额");
        data.put("onlineAccount", rider.getString("onlineAccount"));
        data.put("insurance", "1".equals(rider.getString("insurance")) ? "" : "请先购买骑士保险");
        data.put("stationedEmp", "0");
        data.put("stationedTipMessage", "");
        data.put("choiceFlag", "0");
        data.put("weChatLimitTimeNote", "");
        data.put("bankLimitTimeNote", "");
        data.put("weChatArrivdMessage", "");
        data.put("alipayUseType", "1");
        data.put("alipayStopNote", "暂未开通");
        data.put("weChatUseType", "0");
        data.put("weChatStopNote", "");
        data.put("bankUseType", "0");
        data.put("bankStopNote", "");
        data.put("alipayRecommend", "1");
        data.put("bankRecommend", "0");
        data.put("weChatRecommend", "1");
        return ok(data);
    }

    /** Income and expense records, paged by start (1-based page) and pageSize. */
    private JSONObject incomeRecords(Req req) {
        if ("1".equals(req.get("flag"))) {
            return ok(new JSONArray());
        }
        return ok(page(walletRecords, req));
    }

    /** One day's income and expense records (my orders → 订单收支记录); no day: all of them. */
    private JSONObject dayIncomeRecords(Req req) {
        String day = req.get("queryDay");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : walletRecords) {
            if (day == null || day.isEmpty() || r.getString("createDate").startsWith(day)) list.add(r);
        }
        return ok(page(list, req));
    }

    /** The page a request asks for: start (or page) from 1, pageSize (or size), 10 by default. */
    private static JSONArray page(List<JSONObject> list, Req req) {
        String start = req.any("start", "page"), size = req.any("pageSize", "size");
        return page(list, Math.max(1, num(start == null ? "1" : start)), Math.max(1, num(size == null ? "10" : size)));
    }

    private static JSONArray page(List<JSONObject> list, int page, int size) {
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < list.size() && i < page * size; i++) {
            out.add(list.get(i));
        }
        return out;
    }

    private JSONObject lastWithdrawal(Req req) {
        JSONObject bank = seed.getJSONObject("bankAccount");
        JSONObject data = new JSONObject(true);
        data.put("bankName", bank.getString("bankName"));
        data.put("accountNumber", bank.getString("accountNumber"));
        data.put("userRealname", rider.getString("empRealName"));
        data.put("cashAccount", available().toPlainString());
        JSONObject rule = new JSONObject(true);
        rule.put("limitTimes", "3");
        rule.put("useTimes", String.valueOf(withdrawalsToday()));
        rule.put("message1", "每日可提现3次");
        rule.put("message2", "");
        rule.put("message3", "今日提现次数已用完");
        rule.put("tips", new JSONArray());
        data.put("rule", rule);
        return ok(data);
    }

    private int withdrawalsToday() {
        String day = now().substring(0, 10);
        int n = 0;
        for (JSONObject r : walletRecords) {
            if ("提现".equals(r.getString("transactionType")) && r.getString("createDate").startsWith(day)) {
                n++;
            }
        }
        return n;
    }

    private JSONObject withdrawalsNote(Req req) {
        BigDecimal a = money(String.valueOf(req.any("withdrawAccount")));
        if (a == null || a.signum() <= 0) {
            return fail(FAILED, "请输入提现金额");
        }
        JSONObject data = new JSONObject(true);
        data.put("message", "提现" + a.toPlainString() + "元，预计1-3个工作日到账");
        data.put("messageColorText", a.toPlainString());
        data.put("messageColor", "E84F3C");
        return ok(data);
    }

    /** A withdrawal to the bank card: checks the amount and lowers the balance. */
    private JSONObject withdraw(Req req) {
        BigDecimal a = money(String.valueOf(req.any("withdrawAccount", "amount")));
        if (a == null || a.signum() <= 0) {
            return fail(FAILED, "请输入提现金额");
        }
        if (req.any("bankAccountNumber", "accountNumber", "openId") == null) {
            return fail(FAILED, "请先完善银行账户信息");
        }
        if (a.compareTo(available()) > 0) {
            return fail(FAILED, "输入金额超出最大可提现金额");
        }
        if (withdrawalsToday() >= 3) {
            return fail(FAILED, "今日提现次数已用完");
        }
        rider.put("balance", balance().subtract(a).toPlainString());
        record("提现", "-" + a.toPlainString(), a, "2");
        JSONObject data = new JSONObject(true);
        data.put("withdrawAccount", a.toPlainString());
        data.put("balance", balance().toPlainString());
        return ok(data, "提现申请已提交，预计1-3个工作日到账");
    }

    /** Recharge orders by id; the payment providers are outside services and never report one paid here. */
    private final Map<String, JSONObject> rechargeOrders = new HashMap<>();

    /** A recharge order for WeChat (addWeixinPay) or Alipay (addAliPay): what the app hands to the provider's SDK. */
    private JSONObject rechargeOrder(Req req) {
        BigDecimal a = money(String.valueOf(req.any("totalFee")));
        if (a == null || a.signum() <= 0) {
            return fail(FAILED, "输入金额有误");
        }
        String orderId = "C" + System.currentTimeMillis() + rechargeOrders.size();
        JSONObject order = new JSONObject(true);
        order.put("orderId", orderId);
        order.put("amount", a.toPlainString());
        order.put("paid", false);
        rechargeOrders.put(orderId, order);
        String nonce = UUID.randomUUID().toString().replace("-", "");
        JSONObject data = new JSONObject(true);
        if (req.route.startsWith("wxRechargeController")) {
            data.put("appid", System.getProperty("courier.wx.appid", "wxcourierstandin"));
            data.put("mch_id", "standin");
            data.put("nonce_str", nonce);
            // The prepay_id here is made up from a local nonce. WeChat Pay issues a prepay_id only
            // from its own order call, so the WeChat SDK cannot complete a payment with this one.
            data.put("prepay_id", "wx" + nonce);
            data.put("out_trade_no", orderId);
            data.put("api_key", nonce.substring(0, 16));
        } else {
            try {
                java.security.KeyPairGenerator g = java.security.KeyPairGenerator.getInstance("RSA");
                g.initialize(1024);
                java.security.KeyPair keys = g.generateKeyPair();
                data.put("privateKey", java.util.Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()));
                data.put("alipayPublicKey", java.util.Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
            } catch (java.security.GeneralSecurityException e) {
                return fail(FAILED, "下单失败，请重试");
            }
            data.put("partner", "standin");
            data.put("seller", "standin");
            data.put("order_id", orderId);
            data.put("notify_url", "http://pay.courier.example/notify");
            data.put("transactionAccount", a.toPlainString());
        }
        return ok(data);
    }

    /** The app asks on resume whether the provider has paid the order; the stand-in providers never pay. */
    private JSONObject rechargeConfirm(Req req) {
        JSONObject order = rechargeOrders.get(req.any("orderId"));
        if (order == null) {
            return fail(FAILED, "订单不存在");
        }
        if (!order.getBooleanValue("paid")) {
            return fail(FAILED, "订单未支付");
        }
        return ok(null, "充值成功");
    }

    /**
     * Days of one month (attendance_month yyyy-MM) with on-duty events: first on-duty and last
     * off-duty time and the hours on duty (an open shift counts until now), with the totals.
     */
    private JSONObject attendanceList(Req req) {
        String month = req.any("attendance_month", "month");
        if (month == null || !month.matches("\\d{4}-\\d{2}")) {
            return fail(FAILED, "请选择月份");
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Map<String, JSONObject> days = new java.util.TreeMap<>(Collections.reverseOrder());
        Map<String, Long> onSince = new HashMap<>();
        long totalMs = 0;
        List<JSONObject> events = new ArrayList<>(attendance);
        if ("1901".equals(rider.getString("attendanceStatus"))) {
            JSONObject open = new JSONObject(true);
            open.put("time", now());
            open.put("status", "open");
            events.add(open);
        }
        for (JSONObject e : events) {
            String time = e.getString("time");
            if (time == null || !time.startsWith(month)) {
                continue;
            }
            String date = time.substring(0, 10);
            JSONObject day = days.get(date);
            if (day == null) {
                day = new JSONObject(true);
                day.put("attendanceDate", date);
                day.put("onWorkTime", "");
                day.put("offWorkTime", "");
                day.put("ms", 0L);
                days.put(date, day);
            }
            long t;
            try {
                t = f.parse(time).getTime();
            } catch (java.text.ParseException ex) {
                continue;
            }
            if ("1901".equals(e.getString("status"))) {
                if (day.getString("onWorkTime").isEmpty()) {
                    day.put("onWorkTime", time.substring(11, 16));
                }
                onSince.put(date, t);
            } else {
                if ("1900".equals(e.getString("status"))) {
                    day.put("offWorkTime", time.substring(11, 16));
                }
                Long since = onSince.remove(date);
                if (since != null) {
                    day.put("ms", day.getLongValue("ms") + t - since);
                    totalMs += t - since;
                }
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject day : days.values()) {
            day.put("workHours", String.format("%.1f", day.getLongValue("ms") / 3600000.0));
            day.remove("ms");
            list.add(day);
        }
        JSONObject data = new JSONObject(true);
        data.put("workDays", list.size());
        data.put("workHours", String.format("%.1f", totalMs / 3600000.0));
        data.put("attendanceList", list);
        return ok(data);
    }

    /** Withdrawal records in one state (checkFlag 2401 待审核, 2405 付款中, 2402 已成功, 2404 待核对, 2403 未通过), paged. */
    private JSONObject withdrawList(Req req) {
        int page = Math.max(1, num(req.any("page") == null ? "1" : req.any("page")));
        int size = Math.max(1, num(req.any("size") == null ? "10" : req.any("size")));
        String state = req.any("checkFlag");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : walletRecords) {
            String rowState = r.getString("checkFlag") == null ? "2401" : r.getString("checkFlag");
            if ("提现".equals(r.getString("transactionType")) && (state == null || state.equals(rowState))) {
                JSONObject row = new JSONObject(true);
                row.put("tradeId", r.getString("tradeId"));
                row.put("cashAccount", r.getString("account"));
                row.put("bottomRemark", "2403".equals(rowState) ? "银行账户信息有误，请修改后重新提交" : "");
                JSONArray log = new JSONArray();
                JSONObject l = new JSONObject(true);
                l.put("leftText", "2402".equals(rowState) ? "提现已到账" : "提现申请已提交");
                l.put("rightText", r.getString("createDate"));
                l.put("leftColour", "#333333");
                l.put("rightColour", "#999999");
                l.put("buttonFlag", "0");
                l.put("buttonText", "");
                l.put("buttonColour", "");
                l.put("lineFlag", "0");
                l.put("icon", "2402".equals(rowState) ? "checkmark" : "hourglass");
                log.add(l);
                row.put("logList", log);
                rows.add(row);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("tCashInfoList", page(rows, page, size));
        return ok(data);
    }

    // ------------------------------------------------------------------ messages

    /** Newest first, paged (start = 1-based page); with a date, "up" gives newer and "down" older messages. */
    private JSONObject messageList(Req req) {
        int page = Math.max(1, num(req.any("page", "start") == null ? "1" : req.any("page", "start")));
        int size = Math.max(1, num(req.any("size", "pageSize") == null ? "10" : req.any("size", "pageSize")));
        String date = req.any("date", "createTime");
        String direction = req.any("direction", "orderFlag");
        date = date == null ? null : date.replace('/', '-');
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : messages) {
            String created = m.getString("createDate");
            if (date != null && "up".equals(direction) && created.compareTo(date) <= 0) {
                continue;
            }
            if (date != null && "down".equals(direction) && created.compareTo(date) >= 0) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.putAll(m);
            row.put("dateStr", m.getString("createDate").substring(0, 10));
            row.put("isEarliestMessage", m == messages.get(messages.size() - 1) ? "1" : "0");
            rows.add(row);
        }
        return ok(page(rows, page, size));
    }

    /** Marks one message (id, messageId) or several (messageIds, joined with ",") read. */
    private JSONObject markRead(Req req) {
        String ids = req.any("messageIds", "id", "messageId");
        boolean found = false;
        for (JSONObject m : messages) {
            if (ids != null && java.util.Arrays.asList(ids.split(",")).contains(m.getString("id"))) {
                m.put("readFlag", "1");
                found = true;
            }
        }
        return found ? ok(null) : fail(FAILED, "消息不存在");
    }
}
