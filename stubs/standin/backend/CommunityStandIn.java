/*
 * Stands in for: the community (社区) part of the platform, which is not served: the community
 * server behind ShopEmployeeController/toShopEmployee.do (interfaceName = controller/method), with
 * riderPageController (home page, ads, on/off duty, wallet records and withdrawal),
 * employeeOpeController (grab list, grabbing, pending list, order steps, order history, the step's
 * location upload), cooperationBusiness (cooperative shops and their cost-rule edits) and
 * loginController/checkDEmployee. Part of the stand-in server (StandInServer registers these
 * routes, as paths "<interfaceName>.do", and hands the proxy's calls on to proxy()); its state is in
 * memory, seeded from the "community" object of seed.json. Only the community rider of the seed is
 * served; the other riders are refused. A grabbed order moves to the rider's pending list and each
 * step (7200 going to the sender, 7201 at the sender, 7202 picked up, 7203 receiver called) moves to
 * the next; the last (7204) pays the order into the rider's wallet.
 */
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import standin.backend.StandInServer.Req;

class CommunityStandIn {
    /** Order statuses in step order, their names, and the names of the steps. */
    private static final List<String> STEPS = Arrays.asList("7200", "7201", "7202", "7203", "7204");
    private static final String[] STATUS_NAMES = {"待到达", "到达寄件位置", "已取件", "已致电收货人", "配送完成"};
    private static final String[] STEP_INFO = {"已接单", "到达寄件位置", "已取件", "已致电收货人"};
    private static final String[] BUTTONS = {"到达寄件位置", "确认取件", "致电收货人", "确认送达"};
    private static final String CANCELLED = "7205";
    private static final String ON_DUTY = "7000";

    private final JSONObject rider = new JSONObject(true);
    private final Supplier<JSONObject> signedIn;
    private final JSONObject seed;
    private final List<JSONObject> grabOrders = new ArrayList<>();
    /** The rider's orders: pending, finished and cancelled. */
    private final List<JSONObject> orders = new ArrayList<>();
    private final List<JSONObject> records = new ArrayList<>();
    private final Map<String, StandInServer.Handler> routes = new LinkedHashMap<>();

    /** @param signedIn the rider signed in now (the server's current rider) */
    CommunityStandIn(JSONObject seed, Supplier<JSONObject> signedIn) {
        this.signedIn = signedIn;
        this.seed = seed.getJSONObject("community");
        rider.putAll(seed.getJSONObject("rider"));
        rider.putAll(this.seed.getJSONObject("rider"));
        seed.getJSONObject("actionUrls").putAll(this.seed.getJSONObject("actionUrls"));
        JSONArray g = this.seed.getJSONArray("grabOrders");
        for (int i = 0; i < g.size(); i++) {
            grabOrders.add(g.getJSONObject(i));
        }
        JSONArray o = this.seed.getJSONArray("orders");
        for (int i = 0; i < o.size(); i++) {
            JSONObject order = o.getJSONObject(i);
            order.put("grabTime", day(order.getIntValue("daysAgo")) + " " + order.getString("time"));
            order.put("orderTime", order.getString("grabTime"));
            orders.add(order);
        }
        JSONArray r = this.seed.getJSONArray("walletRecords");
        for (int i = 0; i < r.size(); i++) {
            records.add(r.getJSONObject(i));
        }
        route("loginController/checkDEmployee", this::check);
        route("riderPageController/riderHomePage", this::homePage);
        route("riderPageController/adInfo", this::ads);
        route("riderPageController/riderStatus", this::workStatus);
        route("riderPageController/riderTradeInfo", this::trades);
        route("riderPageController/riderWithdraw", this::withdraw);
        route("employeeOpeController/queryGrabOrderList", this::grabList);
        route("employeeOpeController/empGrabOrder", this::grab);
        route("employeeOpeController/queryReceivedOrderList", this::pending);
        route("employeeOpeController/queryOrderOpeInfo", this::stepInfo);
        route("employeeOpeController/orderOpe", this::step);
        route("employeeOpeController/uploadStatusLocation", this::stepLocation);
        route("employeeOpeController/queryOrderList", this::history);
        route("cooperationBusiness/getCBusinessList", this::shops);
        route("cooperationBusiness/costRuleEditFlag", this::editRule);
    }

    /** The community rider, for the sign-in to find by phone. */
    JSONObject rider() {
        return rider;
    }

    /** Path -> handler, registered by StandInServer (all need a session). */
    Map<String, StandInServer.Handler> routes() {
        return routes;
    }

    /**
     * A call through toShopEmployee.do, or null when it is not one of these (or is a wallet call of
     * another rider, which the server's own wallet answers).
     */
    JSONObject proxy(Req req) {
        String name = req.any("interfaceName");
        StandInServer.Handler h = name == null ? null : routes.get(name + ".do");
        if (h == null || !isRider() && (name.endsWith("/riderTradeInfo") || name.endsWith("/riderWithdraw"))) {
            return null;
        }
        return h.handle(req);
    }

    /** A share card for a finished order of the community rider (createShareOrder). */
    JSONObject share(Req req) {
        JSONObject o = order(req.any("orderId"));
        if (!isRider() || o == null || !"7204".equals(o.getString("dispatchStatus"))) {
            return StandInServer.fail(StandInServer.FAILED, "订单不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("title", "我刚完成了一单社区配送");
        data.put("content", o.getString("senderAddress") + " → " + o.getString("receiverAddress"));
        data.put("logo", "");
        data.put("url", "http://h5.courier.example/shareOrder.html?orderId=" + o.getString("orderId") + "&tx=" + req.any("transactionId"));
        return StandInServer.ok(data);
    }

    private void route(String name, StandInServer.Handler h) {
        routes.put(name + ".do", req -> isRider() ? h.handle(req) : StandInServer.fail(StandInServer.FAILED, "您还不是社区骑士"));
    }

    private boolean isRider() {
        return signedIn.get() == rider;
    }

    private static String day(int daysAgo) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private JSONObject order(String id) {
        for (JSONObject o : orders) {
            if (o.getString("orderId").equals(id)) {
                return o;
            }
        }
        return null;
    }

    private static JSONObject refused(String message) {
        return StandInServer.fail(StandInServer.FAILED, message);
    }

    private BigDecimal balance() {
        return new BigDecimal(rider.getString("balance")).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    private void record(String what, BigDecimal amount, String flag) {
        JSONObject r = new JSONObject(true);
        r.put("operateTime", now().substring(0, 16));
        r.put("tradeText", what);
        r.put("account", amount.toPlainString());
        r.put("tradeFlag", flag);
        records.add(0, r);
    }

    // ------------------------------------------------------------------ rider

    private JSONObject check(Req req) {
        return rider.getString("empId").equals(req.any("paotuiEmpId")) ? StandInServer.ok(null) : refused("您还不是社区骑士");
    }

    /** Today's finished orders and income, the duty status, news and the shops the rider works with. */
    private JSONObject homePage(Req req) {
        int count = 0;
        BigDecimal income = BigDecimal.ZERO;
        for (JSONObject o : orders) {
            if ("7204".equals(o.getString("dispatchStatus")) && o.getString("grabTime").startsWith(day(0))) {
                count++;
                income = income.add(new BigDecimal(o.getString("totalCost")));
            }
        }
        JSONArray news = new JSONArray();
        for (Object n : seed.getJSONArray("news")) {
            JSONObject item = new JSONObject(true);
            item.put("newsContent", n);
            news.add(item);
        }
        JSONArray sellers = new JSONArray();
        int signed = 0;
        for (Object s : seed.getJSONArray("shops")) {
            JSONObject shop = (JSONObject) s;
            if ("7100".equals(shop.getString("status"))) {
                signed++;
                JSONObject seller = new JSONObject(true);
                for (String k : new String[]{"sellerId", "shopName", "sellerPhone", "orderCount"}) {
                    seller.put(k, shop.getString(k));
                }
                sellers.add(seller);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("orderCount", String.valueOf(count));
        data.put("totalCost", income.toPlainString());
        data.put("empStatus", rider.getString("empStatus"));
        data.put("signingCount", String.valueOf(signed));
        data.put("newsInfo", news);
        data.put("sellerInfo", sellers);
        return StandInServer.ok(data);
    }

    private JSONObject ads(Req req) {
        JSONArray list = new JSONArray();
        for (Object a : seed.getJSONArray("ads")) {
            if (((JSONObject) a).getString("advertType").equals(req.any("advertType"))) {
                list.add(a);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("adverInfo", list);
        return StandInServer.ok(data);
    }

    /** Puts the rider on duty (empStatus 7000) or off duty (7001), as the request asks. */
    private JSONObject workStatus(Req req) {
        String status = req.any("empStatus");
        rider.put("empStatus", status);
        JSONObject data = new JSONObject(true);
        data.put("empStatus", status);
        return StandInServer.ok(data, ON_DUTY.equals(status) ? "上班成功" : "下班成功");
    }

    private JSONObject trades(Req req) {
        JSONObject data = new JSONObject(true);
        data.put("tradeInfo", records);
        return StandInServer.ok(data);
    }

    private JSONObject withdraw(Req req) {
        BigDecimal a;
        try {
            a = new BigDecimal(req.any("withdrawAccount")).setScale(2, BigDecimal.ROUND_HALF_UP);
        } catch (RuntimeException e) {
            return refused("请输入提现金额");
        }
        if (a.signum() <= 0) {
            return refused("请输入提现金额");
        }
        if (a.compareTo(balance()) > 0) {
            return refused("输入金额超出最大可提现金额");
        }
        rider.put("balance", balance().subtract(a).toPlainString());
        record("提现", a, "2");
        return StandInServer.ok(null, "提现申请已提交，预计1-3个工作日到账");
    }

    // ------------------------------------------------------------------ orders

    /** Open community orders, nearest sender first (distance in km from the rider's last position). */
    private JSONObject grabList(Req req) {
        if (!ON_DUTY.equals(rider.getString("empStatus"))) {
            return refused("您还未上班，请先上班");
        }
        for (JSONObject o : grabOrders) {
            if (rider.getString("lat") != null && rider.getString("lon") != null) {
                o.put("distance", Math.round(km(rider.getDoubleValue("lat"), rider.getDoubleValue("lon"),
                        o.getDoubleValue("senderAddressLat"), o.getDoubleValue("senderAddressLon")) * 100) / 100.0);
            }
        }
        grabOrders.sort((a, b) -> Double.compare(a.getDoubleValue("distance"), b.getDoubleValue("distance")));
        return StandInServer.ok(new ArrayList<>(grabOrders));
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** Moves the open order to the rider's pending orders (status 7200). */
    private JSONObject grab(Req req) {
        if (!ON_DUTY.equals(rider.getString("empStatus"))) {
            return refused("您还未上班，请先上班");
        }
        String id = req.any("orderId");
        for (JSONObject o : grabOrders) {
            if (o.getString("orderId").equals(id)) {
                grabOrders.remove(o);
                JSONObject mine = JSON.parseObject(o.toJSONString());
                mine.put("dispatchStatus", STEPS.get(0));
                mine.put("grabTime", now());
                mine.put("orderTime", mine.getString("grabTime"));
                orders.add(0, mine);
                return StandInServer.ok(null, "抢单成功");
            }
        }
        return refused("手慢了，订单已被抢走");
    }

    /** The rider's orders not yet finished, page by page ("start" is the page, from 1). */
    private JSONObject pending(Req req) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : orders) {
            int step = STEPS.indexOf(o.getString("dispatchStatus"));
            if (step >= 0 && step < STEPS.size() - 1) {
                JSONObject row = JSON.parseObject(o.toJSONString());
                row.put("dispatchStatusName", STATUS_NAMES[step]);
                list.add(row);
            }
        }
        return StandInServer.ok(page(list, req));
    }

    private static List<JSONObject> page(List<JSONObject> list, Req req) {
        int size = Integer.parseInt(req.any("pageSize") == null ? "10" : req.any("pageSize"));
        int start = (Integer.parseInt(req.any("start") == null ? "1" : req.any("start")) - 1) * size;
        return new ArrayList<>(list.subList(Math.min(start, list.size()), Math.min(start + size, list.size())));
    }

    /**
     * The step screen's view of an order: its timeline, the current step, the next operation and
     * who to go to (the sender until the goods are picked up, then the receiver). A finished order
     * answers 1208 and a cancelled one 1209, as the screen reads them.
     */
    private JSONObject stepInfo(Req req) {
        JSONObject o = order(req.any("orderId"));
        if (o == null) {
            return refused("订单不存在");
        }
        String status = o.getString("dispatchStatus");
        int step = STEPS.indexOf(status);
        boolean toSender = step < 2;
        JSONObject d = new JSONObject(true);
        d.put("dispatchStatus", "7204".equals(status) ? "1208" : CANCELLED.equals(status) ? "1209" : status);
        d.put("stepIndex", String.valueOf(Math.max(0, Math.min(step, STEP_INFO.length - 1))));
        d.put("nextOpeStatus", step >= 0 && step < STEPS.size() - 1 ? STEPS.get(step + 1) : "");
        d.put("titleName", toSender ? "前往寄件位置" : "配送中");
        d.put("buttonName", step >= 0 && step < BUTTONS.length ? BUTTONS[step] : "");
        d.put("centerName", step >= 0 ? STATUS_NAMES[step] : "已取消");
        d.put("tips", step == 3 ? "送达后请确认收货人已收到物品" : "");
        d.put("payWay", "6800");
        d.put("orderCost", o.getString("totalCost"));
        String side = toSender ? "sender" : "receiver";
        d.put("address", o.getString(side + "Address"));
        d.put("addressDetail", o.getString(side + "AddressDetail"));
        d.put("addressLat", o.getDoubleValue(side + "AddressLat"));
        d.put("addressLon", o.getDoubleValue(side + "AddressLon"));
        d.put("userName", o.getString(side + "Name"));
        d.put("userPhone", o.getString(side + "Phone"));
        d.put("goodsName", o.getString("goodsName"));
        d.put("orderNote", o.getString("orderNote"));
        JSONArray steps = new JSONArray();
        for (String s : STEP_INFO) {
            JSONObject item = new JSONObject(true);
            item.put("stepInfo", s);
            steps.add(item);
        }
        d.put("stepList", steps);
        return StandInServer.ok(d);
    }

    /**
     * Moves the order to the requested next status; the last one pays the order into the wallet and
     * answers the income the complete screen shows. A refusal still carries the order's status.
     */
    private JSONObject step(Req req) {
        JSONObject o = order(req.any("orderId"));
        if (o == null) {
            return refused("订单不存在");
        }
        String status = o.getString("dispatchStatus");
        int step = STEPS.indexOf(status);
        JSONObject data = new JSONObject(true);
        data.put("dispatchStatus", status);
        if (step < 0 || step == STEPS.size() - 1 || !STEPS.get(step + 1).equals(req.any("opeStatus"))) {
            JSONObject r = refused(CANCELLED.equals(status) ? "订单已取消" : "订单状态已变化，请刷新");
            r.put("data", data);
            return r;
        }
        String next = STEPS.get(step + 1);
        o.put("dispatchStatus", next);
        data.put("dispatchStatus", next);
        if (next.equals(STEPS.get(STEPS.size() - 1))) {
            BigDecimal cost = new BigDecimal(o.getString("totalCost"));
            rider.put("balance", balance().add(cost).toPlainString());
            record("订单收入", cost, "1");
            data.put("empReceiveCost", o.getString("totalCost"));
            data.put("distance", o.getString("distance") + "公里");
            data.put("distanceCost", o.getString("distanceCost"));
            data.put("otherCost", o.getString("otherCost"));
        }
        return StandInServer.ok(data, STATUS_NAMES[step + 1]);
    }

    /** The rider's position at a step, kept on the order. */
    private JSONObject stepLocation(Req req) {
        JSONObject o = order(req.any("orderId"));
        if (o == null || req.any("lat") == null || req.any("lon") == null) {
            return refused("位置信息为空");
        }
        o.put("stepLat", req.any("lat"));
        o.put("stepLon", req.any("lon"));
        return StandInServer.ok(null, "上报成功");
    }

    /** The rider's orders grabbed between startDate and endDate (days, inclusive), newest first, with the finished ones' count and income. */
    private JSONObject history(Req req) {
        String from = req.any("startDate");
        String to = req.any("endDate");
        List<JSONObject> list = new ArrayList<>();
        BigDecimal income = BigDecimal.ZERO;
        int done = 0;
        for (JSONObject o : orders) {
            String d = o.getString("grabTime").substring(0, 10);
            if ((from == null || d.compareTo(from) >= 0) && (to == null || d.compareTo(to) <= 0)) {
                JSONObject row = JSON.parseObject(o.toJSONString());
                int step = STEPS.indexOf(o.getString("dispatchStatus"));
                row.put("dispatchStatusName", step >= 0 ? STATUS_NAMES[step] : "已取消");
                list.add(row);
                if ("7204".equals(o.getString("dispatchStatus"))) {
                    done++;
                    income = income.add(new BigDecimal(o.getString("totalCost")));
                }
            }
        }
        list.sort((a, b) -> b.getString("grabTime").compareTo(a.getString("grabTime")));
        JSONObject data = new JSONObject(true);
        data.put("returnInfo", page(list, req));
        data.put("orderCount", String.valueOf(done));
        data.put("sumTotalCost", income.toPlainString());
        return StandInServer.ok(data);
    }

    // ------------------------------------------------------------------ shops

    private JSONObject shops(Req req) {
        JSONArray list = new JSONArray();
        for (Object s : seed.getJSONArray("shops")) {
            JSONObject shop = JSON.parseObject(((JSONObject) s).toJSONString());
            shop.put("empId", rider.getString("empId"));
            shop.put("editFlag", "7100".equals(shop.getString("status")) && !shop.getBooleanValue("ruleEdited") ? "1" : "0");
            list.add(shop);
        }
        JSONObject data = new JSONObject(true);
        data.put("count", String.valueOf(list.size()));
        data.put("msg", seed.getJSONObject("shopRules").getJSONObject("msg"));
        data.put("msg1", seed.getJSONObject("shopRules").getJSONObject("msg1"));
        data.put("recordList", list);
        return StandInServer.ok(data);
    }

    /**
     * Whether the rider may change a shop's cost rule: once, for a shop he works with. A refusal
     * answers errorcode "1", which the shop list reads as "hide 修改".
     */
    private JSONObject editRule(Req req) {
        for (Object s : seed.getJSONArray("shops")) {
            JSONObject shop = (JSONObject) s;
            if (shop.getString("sellerId").equals(req.any("sellerId"))) {
                if (!"7100".equals(shop.getString("status")) || shop.getBooleanValue("ruleEdited")) {
                    return StandInServer.fail(StandInServer.NO_SESSION, "计费规则已修改过，不能再修改");
                }
                shop.put("ruleEdited", true);
                return StandInServer.ok(null, "可以修改计费规则");
            }
        }
        return refused("商家不存在");
    }
}
