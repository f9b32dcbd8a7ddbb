/*
 * Stands in for: the order-step part of the platform's PartTimeAppServer, which is not served: the
 * pickup/delivery codes (fetchStepCode), the checks a step makes before it moves the order (the
 * code, the 代买 goods price before its receipt, uploaded photos that the object storage holds),
 * asking the user for extra money, the user's cancellation agreed with the rider
 * (cancelOrderByUser: the order then waits for the rider's answer, waitEmpOpeCancel=1) and the
 * rider's track (addTrajectory). Part of the stand-in server (StandInServer registers these routes
 * and asks before() on each step); state in memory, seeded from the "orderSteps" object of
 * seed.json (the order codes and the 代买 orders added to the grab list).
 */
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import standin.backend.StandInServer.Req;

class OrderStepsStandIn {
    private final List<JSONObject> myOrders;
    private final OssStandIn storage;
    /** The code of each order, by order id: the sender gives it at pickup and the receiver at delivery. */
    private final JSONObject codes;
    private final Random random = new Random();

    OrderStepsStandIn(JSONObject seed, List<JSONObject> openOrders, List<JSONObject> myOrders, OssStandIn storage) {
        this.myOrders = myOrders;
        this.storage = storage;
        JSONObject steps = seed.getJSONObject("orderSteps");
        codes = steps.getJSONObject("codes");
        JSONArray more = steps.getJSONArray("openOrders");
        for (int i = 0; i < more.size(); i++) {
            openOrders.add(more.getJSONObject(i));
        }
    }

    /** Path -> handler, registered by StandInServer (all need a session). */
    Map<String, StandInServer.Handler> routes() {
        Map<String, StandInServer.Handler> r = new LinkedHashMap<>();
        r.put("employeeOpeController/fetchStepCode.do", this::fetchCode);
        r.put("dispatchOrderController/checkAppendMoney.do", this::checkAppendMoney);
        r.put("dispatchOrderController/submitAppendMoney.do", this::submitAppendMoney);
        r.put("dispatchOrderController/cancelOrderByUser.do", this::cancelByUser);
        r.put("updateOrderDispatchTrajectoryController/addTrajectory.do", this::trajectory);
        return r;
    }

    private JSONObject order(Req req) {
        String id = req.any("orderId", "order_id");
        for (JSONObject o : myOrders) {
            if (o.getString("orderId").equals(id)) return o;
        }
        return null;
    }

    private String code(String orderId) {
        if (!codes.containsKey(orderId)) {
            codes.put(orderId, String.format("%06d", random.nextInt(1000000)));
        }
        return codes.getString(orderId);
    }

    private static boolean beforePickup(JSONObject o) {
        String s = o.getString("dispatchStatus");
        return "1102".equals(s) || "1201".equals(s);
    }

    /** Sends the order's code again: to the sender before pickup, to the receiver after. */
    private JSONObject fetchCode(Req req) {
        JSONObject o = order(req);
        if (o == null) return StandInServer.fail(StandInServer.FAILED, "订单不存在");
        String to = beforePickup(o) ? o.getString("senderPhone") : o.getString("receiverPhone");
        System.err.println("standin: code " + code(o.getString("orderId")) + " sent to " + to);
        JSONObject data = new JSONObject(true);
        data.put("shortCodeUrl", "http://api.courier.example:8290/code/" + o.getString("orderId") + ".html");
        return StandInServer.ok(data, beforePickup(o) ? "取件密码已发送给寄件人" : "收件密码已发送给收件人");
    }

    /**
     * The answer that ends a step of processOperation here, or null when the step may move the order:
     * steps 2 and 3 need the order's code (a 代买 purchase needs none), 代买's step 2 first takes the
     * goods price (kept, the order stays) and then the receipt, and each photo must be in the storage.
     */
    JSONObject before(JSONObject o, String step, Req req) {
        boolean buy = "2902".equals(o.getString("orderFlag"));
        if ("2".equals(step) && buy) {
            String price = req.any("empPayAmount");
            if (price != null) {
                if (new BigDecimal(price).signum() <= 0) return StandInServer.fail(StandInServer.FAILED, "请输入正确的金额");
                o.put("empPayAmount", price);
                o.put("payDifType", req.any("type") == null ? "" : req.any("type"));
                return StandInServer.ok(null, "商品金额已确认");
            }
            if (o.getString("empPayAmount") == null) return StandInServer.fail(StandInServer.FAILED, "请先确认商品金额");
        } else if ("2".equals(step) || "3".equals(step)) {
            String kind = "2".equals(step) ? "取件" : "收件";
            String given = req.any("code");
            if (given == null) return StandInServer.fail(StandInServer.FAILED, "请输入" + kind + "密码");
            if (!given.equals(code(o.getString("orderId")))) return StandInServer.fail(StandInServer.FAILED, kind + "密码错误");
        }
        JSONArray photos = new JSONArray();
        for (String name : new String[]{"img1", "img2", "picture1", "picture2"}) {
            String url = req.any(name);
            if (url == null) continue;
            if (!storage.holds(url.replaceFirst("^[a-z]+://[^/]+/", ""))) {
                return StandInServer.fail(StandInServer.FAILED, "图片不存在，请重新上传");
            }
            photos.add(url);
        }
        o.put("photos" + step, photos);
        return null;
    }

    private JSONObject checkAppendMoney(Req req) {
        JSONObject o = order(req);
        if (o == null) return StandInServer.fail(StandInServer.FAILED, "订单不存在");
        JSONObject data = new JSONObject(true);
        data.put("additionalMoney", o.getString("additionalMoney") == null ? "" : o.getString("additionalMoney"));
        return StandInServer.ok(data);
    }

    /** Asks the user to add money to an order not yet picked up; a second ask changes the amount. */
    private JSONObject submitAppendMoney(Req req) {
        JSONObject o = order(req);
        if (o == null) return StandInServer.fail(StandInServer.FAILED, "订单不存在");
        if (!beforePickup(o)) return StandInServer.fail(StandInServer.FAILED, "已取件的订单不能加价");
        String price = req.any("price");
        if (price == null || !price.matches("\\d+(\\.\\d+)?") || new BigDecimal(price).signum() <= 0) {
            return StandInServer.fail(StandInServer.FAILED, "请输入正确的加价金额");
        }
        o.put("additionalMoney", price);
        return StandInServer.ok(null, "已通知用户加价" + price + "元");
    }

    /** The user agreed with the rider to cancel: the order waits for the rider's confirmation (4024). */
    private JSONObject cancelByUser(Req req) {
        JSONObject o = order(req);
        if (o == null) return StandInServer.fail(StandInServer.FAILED, "订单不存在");
        if (!beforePickup(o)) return StandInServer.fail(StandInServer.FAILED, "已取件的订单不能取消");
        o.put("waitEmpOpeCancel", 1);
        return StandInServer.ok(null, "已通知用户取消订单");
    }

    private JSONObject trajectory(Req req) {
        JSONObject o = order(req);
        if (o == null) return StandInServer.fail(StandInServer.FAILED, "订单不存在");
        String lon = req.any("emp_lon"), lat = req.any("emp_lat");
        if (lon == null || lat == null) return StandInServer.fail(StandInServer.FAILED, "位置信息为空");
        JSONArray track = o.getJSONArray("trajectory");
        if (track == null) o.put("trajectory", track = new JSONArray());
        JSONObject point = new JSONObject(true);
        point.put("status", req.any("order_status"));
        point.put("lon", lon);
        point.put("lat", lat);
        track.add(point);
        return StandInServer.ok(null);
    }
}
