/*
 * Stands in for: the rider-growth part of the platform's PartTimeAppServer, which is not served:
 * achievements and levels (mEmployeeLevelRule, employeeWork/upgradeEmpLevel), the legacy platform
 * tasks (mEmpActivRule task calls), training classes (parttimeEmployeeClass) and invite records
 * (tUserShare). Part of the stand-in server (StandInServer registers these routes); its state is
 * in memory, seeded from the "growth" object of seed.json and the rider. A rider may move up one
 * level when his progress (orders, mileage, five-star orders, balance as deposit) meets every
 * condition of the next level.
 */
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.backend.StandInServer.Req;

class GrowthStandIn {
    private final JSONObject rider;
    private final JSONObject progress;
    private final JSONArray levels;
    private final JSONObject introduce;
    private final List<JSONObject> tasks = new ArrayList<>();
    private final List<JSONObject> classes = new ArrayList<>();
    private final JSONArray invites;

    GrowthStandIn(JSONObject seed, JSONObject rider) {
        this.rider = rider;
        JSONObject g = seed.getJSONObject("growth");
        progress = g.getJSONObject("progress");
        levels = g.getJSONArray("levels");
        introduce = g.getJSONObject("introduce");
        invites = g.getJSONArray("invites");
        for (int i = 0; i < g.getJSONArray("platformTasks").size(); i++) {
            tasks.add(g.getJSONArray("platformTasks").getJSONObject(i));
        }
        for (int i = 0; i < g.getJSONArray("classes").size(); i++) {
            classes.add(g.getJSONArray("classes").getJSONObject(i));
        }
    }

    /** Path -> handler, registered by StandInServer (all need a session). */
    Map<String, StandInServer.Handler> routes() {
        Map<String, StandInServer.Handler> r = new LinkedHashMap<>();
        r.put("mEmployeeLevelRule/getMyAchievement.do", this::myAchievement);
        r.put("mEmployeeLevelRule/getLevelExplain.do", this::levelExplain);
        r.put("mEmployeeLevelRule/getEmpBaseInfo.do", this::baseInfo);
        r.put("employeeWork/upgradeEmpLevel.do", this::upgrade);
        r.put("mEmpActivRule/getTaskList.do", this::taskList);
        r.put("mEmpActivRule/startTask.do", this::startTask);
        r.put("mEmpActivRule/finishTask.do", this::finishTask);
        r.put("parttimeEmployeeClass/queryParttimeEmployeeClass.do", this::classList);
        r.put("parttimeEmployeeClass/selectClass.do", req -> book(req, "1"));
        r.put("parttimeEmployeeClass/cancelClass.do", req -> book(req, "0"));
        r.put("tUserShare/queryInviteRecord.do", this::invites);
        return r;
    }

    private int level() {
        return rider.getIntValue("empLevel");
    }

    private JSONObject levelRule(int level) {
        for (int i = 0; i < levels.size(); i++) {
            if (levels.getJSONObject(i).getIntValue("ruleLevel") == level) {
                return levels.getJSONObject(i);
            }
        }
        return null;
    }

    /** The rider's value for a condition: orders, mileage, fiveStar from progress, deposit = balance. */
    private BigDecimal have(String key) {
        return new BigDecimal("deposit".equals(key) ? rider.getString("balance") : progress.getString(key));
    }

    private static String percent(BigDecimal value, String target) {
        BigDecimal t = new BigDecimal(target);
        if (t.signum() == 0) {
            return "100%";
        }
        int p = value.multiply(BigDecimal.valueOf(100)).divide(t, 0, BigDecimal.ROUND_DOWN).intValue();
        return Math.min(100, p) + "%";
    }

    /** Whether the rider meets every condition of the level above his own. */
    private boolean canUpgrade() {
        JSONObject next = levelRule(level() + 1);
        if (next == null) {
            return false;
        }
        for (String k : new String[]{"orders", "mileage", "fiveStar", "deposit"}) {
            if (have(k).compareTo(new BigDecimal(next.getJSONObject("up").getString(k))) < 0) {
                return false;
            }
        }
        return true;
    }

    private JSONObject myAchievement(Req req) {
        JSONObject next = levelRule(level() + 1);
        JSONObject target = next != null ? next.getJSONObject("up") : levelRule(level()).getJSONObject("keep");
        JSONObject d = new JSONObject(true);
        d.put("empRealName", rider.getString("empRealName"));
        d.put("empLevel", level());
        d.put("empEvalLevel", rider.getString("empEvaluateLevel"));
        d.put("empPoint", rider.getString("empPoint"));
        d.put("empExperience", progress.getString("mileage"));
        d.put("empScore", rider.getString("empScore"));
        d.put("empPointFont", "基础积分");
        d.put("empExperienceFont", "经验值");
        d.put("empScoreFont", "骑士评分");
        d.put("dispMessage", "");
        d.put("ButtonStatus", canUpgrade() ? "01" : "02");
        d.put("orderMolecule", have("orders").intValue());
        d.put("orderDenomin", target.getString("orders"));
        d.put("orderPercent", percent(have("orders"), target.getString("orders")));
        d.put("expMolecule", progress.getString("mileage"));
        d.put("expDenomin", target.getString("mileage"));
        d.put("expPercent", percent(have("mileage"), target.getString("mileage")));
        d.put("fivStarMolecule", progress.getString("fiveStar"));
        d.put("fivStarDenomin", target.getString("fiveStar"));
        d.put("fivStarPercent", percent(have("fiveStar"), target.getString("fiveStar")));
        d.put("accountMolecule", rider.getString("balance"));
        d.put("accountDenomin", target.getString("deposit"));
        d.put("BaseDepPercent", percent(have("deposit"), target.getString("deposit")));
        d.put("empLevelPro", "");
        d.put("empLevelProMileage", "");
        return StandInServer.ok(d);
    }

    private JSONObject levelExplain(Req req) {
        JSONArray pages = new JSONArray();
        for (int i = 0; i < levels.size(); i++) {
            JSONObject rule = levels.getJSONObject(i);
            int ruleLevel = rule.getIntValue("ruleLevel");
            JSONObject up = rule.getJSONObject("up");
            JSONObject keep = rule.getJSONObject("keep");
            JSONObject p = new JSONObject(true);
            p.put("ruleLevel", ruleLevel);
            p.put("empLevel", level());
            p.put("hasAchieve", ruleLevel <= level());
            p.put("employeeName", rider.getString("empRealName"));
            p.put("taskNote", rule.getString("note"));
            p.put("levelMessage", rule.getString("name"));
            p.put("rebateBaseKmValue", rule.getString("rebateBase"));
            p.put("rebateOverKmValue", rule.getString("rebateOver"));
            p.put("upConditionTitle", "升级条件");
            p.put("upConditionOrderNum", up.getString("orders"));
            p.put("upConditionFiveStar", up.getString("fiveStar"));
            p.put("upConditionDistance", up.getString("mileage"));
            p.put("upConditionAmount", up.getString("deposit"));
            p.put("saveConditionTitle", "保级条件");
            p.put("saveConditionOrderNum", keep.getString("orders"));
            p.put("saveConditionFiveStar", keep.getString("fiveStar"));
            p.put("saveConditionDistance", keep.getString("mileage"));
            p.put("saveConditionAmount", keep.getString("deposit"));
            if (ruleLevel == level()) {
                p.put("buttonStatus", canUpgrade() ? "01" : "02");
                p.put("alertFlag", true);
                p.put("alertText", "升级后需每月满足保级条件，确定升级吗？");
            }
            pages.add(p);
        }
        return StandInServer.ok(pages);
    }

    private JSONObject baseInfo(Req req) {
        JSONArray items = introduce.getJSONArray(String.valueOf(req.get("jurisdictionId")));
        if (items == null) {
            return StandInServer.fail(StandInServer.FAILED, "暂无说明");
        }
        return StandInServer.ok(items);
    }

    private JSONObject upgrade(Req req) {
        if (!canUpgrade()) {
            return StandInServer.fail(StandInServer.FAILED, "您还未满足升级条件");
        }
        JSONObject next = levelRule(level() + 1);
        rider.put("empLevel", next.getString("ruleLevel"));
        rider.put("empLevelName", next.getString("name"));
        return StandInServer.ok(null, "恭喜你成为" + next.getString("name"));
    }

    private JSONObject taskList(Req req) {
        return StandInServer.ok(tasks);
    }

    private JSONObject task(Req req) {
        for (JSONObject t : tasks) {
            if (t.getString("taskId").equals(req.get("taskId"))) {
                return t;
            }
        }
        return null;
    }

    /** A not-started task starts; it is done as soon as its orders are complete. */
    private JSONObject startTask(Req req) {
        JSONObject t = task(req);
        if (t == null || !"0".equals(t.getString("taskStatus"))) {
            return StandInServer.fail(StandInServer.FAILED, t == null ? "任务不存在" : "任务已开始");
        }
        t.put("taskStatus", t.getIntValue("completeNum") >= t.getIntValue("totalNum") ? "2" : "1");
        return StandInServer.ok(null, "任务已开始");
    }

    /** A task whose orders are complete is finished and its reward taken. */
    private JSONObject finishTask(Req req) {
        JSONObject t = task(req);
        if (t == null || !"2".equals(t.getString("taskStatus"))) {
            return StandInServer.fail(StandInServer.FAILED, t == null ? "任务不存在" : "任务尚未完成");
        }
        t.put("taskStatus", "3");
        return StandInServer.ok(null, "奖励领取成功");
    }

    /** The classes of the stand-in's one area, each with the rider's booking flag. */
    private JSONObject classList(Req req) {
        return StandInServer.ok(classes);
    }

    /** Books ("1") or cancels ("0") the rider's place in a class. */
    private JSONObject book(Req req, String flag) {
        for (JSONObject c : classes) {
            if (c.getString("id").equals(req.get("class_id"))) {
                if (flag.equals(c.getString("selectFlg"))) {
                    return StandInServer.fail(StandInServer.FAILED, "1".equals(flag) ? "您已预约该课程" : "您未预约该课程");
                }
                c.put("selectFlg", flag);
                return StandInServer.ok(null, "1".equals(flag) ? "预约成功" : "已取消预约");
            }
        }
        return StandInServer.fail(StandInServer.FAILED, "课程不存在");
    }

    private JSONObject invites(Req req) {
        return StandInServer.ok(rider.getString("empId").equals(req.get("emp_id")) ? invites : new JSONArray());
    }
}
