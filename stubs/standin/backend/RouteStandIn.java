/*
 * Stands in for: the route part of the platform's PartTimeAppServer, which is not served: the
 * estimated arrival time at one stop of a pending order (dispatchOrderController/getRouteReferenceTime).
 * Part of the stand-in server (StandInServer registers these routes); it reads the rider's pending
 * orders and last reported position from the server's state. The estimate is the straight distance
 * from the rider to the stop (through the sender while the order is not picked up yet) at a rider's
 * speed.
 */
package standin.backend;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.backend.StandInServer.Req;

class RouteStandIn {
    /** A rider's average speed in metres per minute (15 km/h). */
    private static final double METRES_PER_MINUTE = 250;
    private final List<JSONObject> myOrders;
    private final JSONObject rider;

    RouteStandIn(List<JSONObject> myOrders, JSONObject rider) {
        this.myOrders = myOrders;
        this.rider = rider;
    }

    /** Path -> handler, registered by StandInServer (all need a session). */
    Map<String, StandInServer.Handler> routes() {
        Map<String, StandInServer.Handler> r = new LinkedHashMap<>();
        r.put("dispatchOrderController/getRouteReferenceTime.do", this::referenceTime);
        return r;
    }

    /** orderId, index (1-based receiver number) and dispatchStatus 1205 (to the sender) or 1208 (to a receiver). */
    private JSONObject referenceTime(Req req) {
        JSONObject order = null;
        for (JSONObject o : myOrders) {
            if (o.getString("orderId").equals(req.get("orderId"))) {
                order = o;
            }
        }
        if (order == null) {
            return StandInServer.fail(StandInServer.FAILED, "订单不存在");
        }
        double[] sender = {order.getDoubleValue("senderAddressLat"), order.getDoubleValue("senderAddressLon")};
        double[] from = rider.containsKey("lat")
                ? new double[]{rider.getDoubleValue("lat"), rider.getDoubleValue("lon")} : sender;
        double metres;
        if ("1208".equals(req.get("dispatchStatus"))) {
            int i;
            try {
                i = Integer.parseInt(req.get("index")) - 1;
            } catch (NumberFormatException e) {
                return StandInServer.fail(StandInServer.FAILED, "参数错误");
            }
            if (i < 0 || i >= order.getJSONArray("receiverAddressLat").size()) {
                return StandInServer.fail(StandInServer.FAILED, "参数错误");
            }
            double[] receiver = {order.getJSONArray("receiverAddressLat").getDoubleValue(i),
                    order.getJSONArray("receiverAddressLon").getDoubleValue(i)};
            boolean pickedUp = "1205".equals(order.getString("dispatchStatus"));
            metres = pickedUp ? distance(from, receiver) : distance(from, sender) + distance(sender, receiver);
        } else {
            metres = distance(from, sender);
        }
        long minutes = Math.max(1, Math.round(metres / METRES_PER_MINUTE));
        String at = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + minutes * 60000));
        JSONObject data = new JSONObject(true);
        data.put("estimatedTime", "预计" + at + "到达（约" + minutes + "分钟）");
        return StandInServer.ok(data);
    }

    /** Great-circle distance in metres between two {lat, lon} points. */
    private static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
