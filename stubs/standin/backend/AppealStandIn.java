/*
 * Stands in for: the mistake-record and appeal part of the platform's PartTimeAppServer, which is
 * not served: the rider's mistake (deduction) records (mEmployeeScoreLog), the reasons he may give,
 * and his appeals (mEmpAppeal: submit, change, withdraw, list). Part of the stand-in server
 * (StandInServer registers these routes); its state is in memory, seeded from the "appeals" object
 * of seed.json. An appeal belongs to one step of an order (orderId + orderStatus); a mistake with an
 * open appeal may be changed or withdrawn, one that the platform has reviewed (checkStatus) may not.
 */
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.backend.StandInServer.Req;

class AppealStandIn {
    private final JSONObject rider;
    private final JSONArray reasons;
    private final List<JSONObject> records = new ArrayList<>();
    private final List<JSONObject> appeals = new ArrayList<>();
    private int nextId = 1;

    AppealStandIn(JSONObject seed, JSONObject rider) {
        this.rider = rider;
        JSONObject a = seed.getJSONObject("appeals");
        reasons = a.getJSONArray("reasons");
        for (int i = 0; i < a.getJSONArray("records").size(); i++) {
            records.add(a.getJSONArray("records").getJSONObject(i));
        }
        for (int i = 0; i < a.getJSONArray("appeals").size(); i++) {
            appeals.add(a.getJSONArray("appeals").getJSONObject(i));
        }
    }

    /** Path -> handler, registered by StandInServer (all need a session). */
    Map<String, StandInServer.Handler> routes() {
        Map<String, StandInServer.Handler> r = new LinkedHashMap<>();
        r.put("mEmployeeScoreLog/queryMistakeList.do", this::mistakeList);
        r.put("mEmployeeScoreLog/updateRepresenta.do", this::representation);
        r.put("mEmpAppeal/getReportReasons.do", this::reportReasons);
        r.put("mEmpAppeal/getAppealResults.do", this::appealResults);
        r.put("mEmpAppeal/submitAppeal.do", this::submit);
        r.put("mEmpAppeal/updateAppeal.do", this::update);
        return r;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The mistake of an order at a step, or null. */
    private JSONObject mistake(String orderId, String orderStatus) {
        for (JSONObject record : records) {
            if (record.getString("orderId").equals(orderId)) {
                for (int i = 0; i < record.getJSONArray("mistakes").size(); i++) {
                    JSONObject m = record.getJSONArray("mistakes").getJSONObject(i);
                    if (m.getString("dispatcStatus").equals(orderStatus)) {
                        return m;
                    }
                }
            }
        }
        return null;
    }

    /** The appeals of an order, of one step when orderStatus is given. */
    private List<JSONObject> appealsOf(String orderId, String orderStatus) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject a : appeals) {
            if (a.getString("orderId").equals(orderId) && (orderStatus == null || orderStatus.equals(a.getString("orderStatus")))) {
                found.add(a);
            }
        }
        return found;
    }

    private JSONObject appeal(String id) {
        for (JSONObject a : appeals) {
            if (a.getString("id").equals(id)) {
                return a;
            }
        }
        return null;
    }

    /** Whether the platform has reviewed the appeals of this order step. */
    private boolean reviewed(String orderId, String orderStatus) {
        JSONObject m = mistake(orderId, orderStatus);
        return m != null && m.getString("checkStatus") != null;
    }

    /** Records by order; each mistake's button says what the rider may do: appeal, change, or see the result. */
    private JSONObject mistakeList(Req req) {
        JSONArray list = new JSONArray();
        if (!rider.getString("empId").equals(req.get("emp_id"))) {
            return StandInServer.ok(list);
        }
        for (JSONObject record : records) {
            JSONObject r = new JSONObject(true);
            r.put("orderId", record.getString("orderId"));
            r.put("time", record.getString("time"));
            int sum = 0;
            JSONArray mistakes = new JSONArray();
            for (int i = 0; i < record.getJSONArray("mistakes").size(); i++) {
                JSONObject m = record.getJSONArray("mistakes").getJSONObject(i);
                sum += m.getIntValue("points");
                JSONObject out = new JSONObject(true);
                out.put("typesEvaluations", m.getString("typesEvaluations"));
                out.put("typesSubPoint", "-" + m.getString("points") + "分");
                out.put("dispatcStatus", m.getString("dispatcStatus"));
                out.put("orderFlag", m.getString("orderFlag"));
                out.put("childrenLogId", m.getString("childrenLogId"));
                out.put("leftTextColor", "#333333");
                out.put("centerTextColor", "#FF3B30");
                if (m.getString("checkStatus") != null) {
                    out.put("appealCode", "2");
                    out.put("appealCancel", "01");
                    out.put("subButtonText", m.getString("checkStatus"));
                    out.put("checkContent", m.getString("checkContent"));
                    out.put("checkDate", m.getString("checkDate"));
                    out.put("rightBackColor", "#999999");
                } else if (!appealsOf(record.getString("orderId"), m.getString("dispatcStatus")).isEmpty()) {
                    out.put("appealCode", "1");
                    out.put("appealCancel", "00");
                    out.put("subButtonText", "修改申诉");
                    out.put("rightBackColor", "#FF9500");
                } else {
                    out.put("appealCode", "0");
                    out.put("appealCancel", "");
                    out.put("subButtonText", "申诉");
                    out.put("rightBackColor", "#2E8BFF");
                }
                mistakes.add(out);
            }
            r.put("sum", String.valueOf(sum));
            r.put("mistakeList", mistakes);
            list.add(r);
        }
        return StandInServer.ok(list);
    }

    /** The reasons for an order kind and step; the first entry naming neither is for any other. */
    private JSONObject reportReasons(Req req) {
        JSONObject chosen = null;
        for (int i = 0; i < reasons.size(); i++) {
            JSONObject r = reasons.getJSONObject(i);
            if (r.getString("orderFlag").equals(req.get("orderFlag")) && r.getString("orderStatus").equals(req.get("orderStatus"))) {
                chosen = r;
                break;
            }
            if (chosen == null && r.getString("orderFlag").isEmpty() && r.getString("orderStatus").isEmpty()) {
                chosen = r;
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("children", chosen.getJSONArray("children"));
        return StandInServer.ok(data);
    }

    private JSONObject appealResults(Req req) {
        return StandInServer.ok(appealsOf(req.get("orderId"), req.get("orderStatus")));
    }

    /** Copies the reason, its text and the pictures of the request onto an appeal. */
    private static void fill(JSONObject appeal, Req req) {
        appeal.put("appealType", req.get("appealType"));
        appeal.put("appealContent", req.get("appealContent"));
        appeal.put("appealDate", now());
        for (int i = 1; i <= 5; i++) {
            String picture = req.get("empPicture" + i);
            appeal.put("empPicture" + i, picture == null ? "" : picture);
        }
    }

    /** A new appeal (editCategory 00 order exception, 01 mistake record) or a change of one (02, with its id). */
    private JSONObject submit(Req req) {
        if (req.any("appealType") == null) {
            return StandInServer.fail(StandInServer.FAILED, "请选择原因");
        }
        if (req.any("appealContent") == null) {
            return StandInServer.fail(StandInServer.FAILED, "原因不能为空");
        }
        String orderId = req.get("orderId");
        String orderStatus = req.get("orderStatus");
        if ("02".equals(req.get("editCategory"))) {
            return change(req);
        }
        if ("01".equals(req.get("editCategory")) && mistake(orderId, orderStatus) == null) {
            return StandInServer.fail(StandInServer.FAILED, "差错记录不存在");
        }
        if (reviewed(orderId, orderStatus)) {
            return StandInServer.fail(StandInServer.FAILED, "该差错已审核，不能再申诉");
        }
        if (!appealsOf(orderId, orderStatus).isEmpty()) {
            return StandInServer.fail(StandInServer.FAILED, "该差错已申诉，请勿重复提交");
        }
        JSONObject appeal = new JSONObject(true);
        appeal.put("id", "AP" + nextId++);
        appeal.put("orderId", orderId);
        appeal.put("orderStatus", orderStatus);
        appeal.put("orderFlag", req.get("orderFlag"));
        appeal.put("childrenLogId", req.get("childrenLogId"));
        fill(appeal, req);
        appeals.add(appeal);
        return StandInServer.ok(null, "提交成功");
    }

    private JSONObject change(Req req) {
        JSONObject appeal = appeal(req.get("id"));
        if (appeal == null) {
            return StandInServer.fail(StandInServer.FAILED, "申诉不存在或已撤销");
        }
        if (reviewed(appeal.getString("orderId"), appeal.getString("orderStatus"))) {
            return StandInServer.fail(StandInServer.FAILED, "申诉已审核，不能修改");
        }
        fill(appeal, req);
        return StandInServer.ok(null, "修改成功");
    }

    /** Changes an appeal, or withdraws it (editCategory 03). */
    private JSONObject update(Req req) {
        if (!"03".equals(req.get("editCategory"))) {
            return change(req);
        }
        JSONObject appeal = appeal(req.get("id"));
        if (appeal == null) {
            return StandInServer.fail(StandInServer.FAILED, "申诉不存在或已撤销");
        }
        if (reviewed(appeal.getString("orderId"), appeal.getString("orderStatus"))) {
            return StandInServer.fail(StandInServer.FAILED, "申诉已审核，不能撤销");
        }
        appeals.remove(appeal);
        return StandInServer.ok(null, "撤销成功");
    }

    /** The order-complete screens' one-tap appeal of a step: an appeal without reason text. */
    private JSONObject representation(Req req) {
        String orderId = req.get("orderId");
        String orderStatus = req.get("orderStatus");
        if (reviewed(orderId, orderStatus) || !appealsOf(orderId, orderStatus).isEmpty()) {
            return StandInServer.fail(StandInServer.FAILED, "该订单已申诉");
        }
        JSONObject appeal = new JSONObject(true);
        appeal.put("id", "AP" + nextId++);
        appeal.put("orderId", orderId);
        appeal.put("orderStatus", orderStatus);
        appeal.put("appealType", "");
        appeal.put("appealContent", "");
        appeal.put("appealDate", now());
        appeals.add(appeal);
        return StandInServer.ok(null, "申诉成功");
    }
}
