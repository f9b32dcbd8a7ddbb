/*
 * Stands in for: the forum (圈子, socialCircle/*.do) part of the platform's PartTimeAppServer, which
 * is not served. Part of the stand-in server (StandInServer registers these routes); its state is
 * in memory, seeded from the "forum" object of seed.json. Answers are the app's HttpResult shape
 * (errorcode "100", message, data). The signed-in rider is the forum user rider.empId; until the
 * rider saves a forum profile (saveUserInfo) the forum asks for it (needSetup 1).
 */
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.backend.StandInServer.Req;

class ForumStandIn {
    private final JSONObject rider;
    private final boolean open;
    /** Forum profiles by userId. */
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** Posts, newest first. */
    private final List<JSONObject> posts = new ArrayList<>();
    /** Replies in the order written. */
    private final List<JSONObject> replies = new ArrayList<>();
    /** "follower>followed". */
    private final Set<String> follows = new HashSet<>();
    /** "userId>postId". */
    private final Set<String> collects = new HashSet<>();
    /** "userId>postId" -> {opeType 0 up / 1 down, read}. */
    private final Map<String, JSONObject> votes = new LinkedHashMap<>();
    private int nextId = 100;

    ForumStandIn(JSONObject seed, JSONObject rider) {
        this.rider = rider;
        JSONObject forum = seed.getJSONObject("forum");
        if (forum == null) {
            forum = new JSONObject();
        }
        open = !"0".equals(forum.getString("isOpen"));
        JSONArray a = forum.getJSONArray("users");
        for (int i = 0; a != null && i < a.size(); i++) {
            users.put(a.getJSONObject(i).getString("userId"), a.getJSONObject(i));
        }
        a = forum.getJSONArray("posts");
        for (int i = 0; a != null && i < a.size(); i++) {
            posts.add(a.getJSONObject(i));
        }
        a = forum.getJSONArray("replies");
        for (int i = 0; a != null && i < a.size(); i++) {
            replies.add(a.getJSONObject(i));
        }
        a = forum.getJSONArray("follows");
        for (int i = 0; a != null && i < a.size(); i++) {
            follows.add(a.getString(i));
        }
        a = forum.getJSONArray("votes");
        for (int i = 0; a != null && i < a.size(); i++) {
            JSONObject v = a.getJSONObject(i);
            votes.put(v.getString("userId") + ">" + v.getString("postId"), v);
        }
    }

    /** Path -> handler, registered by StandInServer (all need a session). */
    Map<String, StandInServer.Handler> routes() {
        Map<String, StandInServer.Handler> r = new LinkedHashMap<>();
        r.put("socialCircle/getOpenInfo.do", this::openInfo);
        r.put("socialCircle/getCircleInfo.do", this::circleInfo);
        r.put("socialCircle/getBottomInfo.do", this::bottomInfo);
        r.put("socialCircle/saveUserInfo.do", this::saveUserInfo);
        r.put("socialCircle/getPostList.do", this::postList);
        r.put("socialCircle/getHotPostList.do", this::postList);
        r.put("socialCircle/getPerfectPostList.do", this::postList);
        r.put("socialCircle/postOpe.do", this::postOpe);
        r.put("socialCircle/cancelPostOpe.do", this::cancelPostOpe);
        r.put("socialCircle/deletePost.do", this::deletePost);
        r.put("socialCircle/addPost.do", this::addPost);
        r.put("socialCircle/getPostReplyList.do", this::postReplyList);
        r.put("socialCircle/replyPost.do", this::replyPost);
        r.put("socialCircle/attention.do", this::attention);
        r.put("socialCircle/getUserInfo.do", this::userInfo);
        r.put("socialCircle/getUserPostList.do", this::userPostList);
        r.put("socialCircle/getUserFansList.do", this::userFansList);
        r.put("socialCircle/getReplyMeList.do", this::replyMeList);
        r.put("socialCircle/getUpMeList.do", this::upMeList);
        return r;
    }

    // ------------------------------------------------------------------ helpers

    private String me() {
        return rider.getString("empId");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static int num(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String add(String count, int delta) {
        return String.valueOf(Math.max(0, num(count, 0) + delta));
    }

    private JSONObject post(String id) {
        for (JSONObject p : posts) {
            if (p.getString("id").equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** The user's profile fields as the lists show them. */
    private void putUser(JSONObject row, String userId) {
        JSONObject u = users.get(userId);
        row.put("userId", userId);
        row.put("userName", u == null ? "" : u.getString("userName"));
        row.put("userLogo", u == null ? "" : u.getString("userLogo"));
        row.put("info", u == null ? "" : u.getString("info"));
        row.put("identityFlag", u == null ? 0 : u.getIntValue("identityFlag"));
    }

    /** A post as ForumItemBean, with the rider's own vote. */
    private JSONObject postRow(JSONObject p) {
        JSONObject row = new JSONObject(true);
        row.put("id", p.getString("id"));
        putUser(row, p.getString("userId"));
        row.put("perfectFlag", p.getIntValue("perfectFlag"));
        row.put("postFlag", p.getIntValue("postFlag"));
        row.put("postContent", p.getString("postContent"));
        row.put("picture1", p.getString("picture1"));
        row.put("picture2", p.getString("picture2"));
        row.put("picture3", p.getString("picture3"));
        row.put("upNum", p.getString("upNum"));
        row.put("downNum", p.getString("downNum"));
        row.put("replyNum", p.getString("replyNum"));
        JSONObject vote = votes.get(me() + ">" + p.getString("id"));
        row.put("isUp", vote != null && vote.getIntValue("opeType") == 0 ? 1 : 0);
        row.put("isDown", vote != null && vote.getIntValue("opeType") == 1 ? 1 : 0);
        row.put("isUnCollected", !collects.contains(me() + ">" + p.getString("id")));
        row.put("createDate", p.getString("createDate"));
        return row;
    }

    private static JSONArray page(List<JSONObject> rows, Req req) {
        int page = Math.max(1, num(req.get("page"), 1));
        int size = Math.max(1, num(req.get("rows"), 10));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    private boolean hasProfile() {
        return users.containsKey(me());
    }

    // ------------------------------------------------------------------ circle

    private JSONObject openInfo(Req req) {
        JSONObject data = new JSONObject(true);
        data.put("isOpen", open ? 1 : 0);
        return StandInServer.ok(data);
    }

    /** Unread up-votes and replies on the rider's posts make the badges. */
    private JSONObject circleInfo(Req req) {
        JSONObject data = new JSONObject(true);
        data.put("socialCircleClose", open ? 0 : 1);
        data.put("needSetup", hasProfile() ? 0 : 1);
        int ups = 0;
        for (Map.Entry<String, JSONObject> e : votes.entrySet()) {
            JSONObject p = post(e.getKey().substring(e.getKey().indexOf('>') + 1));
            if (p != null && me().equals(p.getString("userId")) && e.getValue().getIntValue("opeType") == 0
                    && !e.getValue().getBooleanValue("read") && !e.getKey().startsWith(me() + ">")) {
                ups++;
            }
        }
        int replyCount = 0;
        for (JSONObject r : replies) {
            JSONObject p = post(r.getString("postId"));
            if (p != null && me().equals(p.getString("userId")) && !me().equals(r.getString("userId")) && !r.getBooleanValue("read")) {
                replyCount++;
            }
        }
        data.put("upNum", ups);
        data.put("replyNum", replyCount);
        return StandInServer.ok(data);
    }

    private JSONObject bottomInfo(Req req) {
        JSONObject data = new JSONObject(true);
        data.put("postNum", posts.size());
        data.put("userNum", users.size());
        return StandInServer.ok(data);
    }

    private JSONObject saveUserInfo(Req req) {
        String name = req.any("userName");
        if (name == null || name.trim().isEmpty()) {
            return StandInServer.fail(StandInServer.FAILED, "请输入昵称");
        }
        JSONObject u = users.get(me());
        if (u == null) {
            u = new JSONObject(true);
            u.put("userId", me());
            u.put("identityFlag", 0);
            users.put(me(), u);
        }
        u.put("userName", name.trim());
        u.put("userLogo", req.any("userLogo") == null ? "" : req.any("userLogo"));
        String identity = req.any("identity");
        u.put("info", identity == null ? "骑士" : identity);
        return StandInServer.ok(null, "设置成功");
    }

    // ------------------------------------------------------------------ posts

    /** Latest (newest first), hot (most up-votes and replies first) or essence (perfectFlag 1). */
    private JSONObject postList(Req req) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : posts) {
            if (!req.route.endsWith("getPerfectPostList.do") || p.getIntValue("perfectFlag") == 1) {
                list.add(p);
            }
        }
        if (req.route.endsWith("getHotPostList.do")) {
            Collections.sort(list, (a, b) -> (num(b.getString("upNum"), 0) + num(b.getString("replyNum"), 0))
                    - (num(a.getString("upNum"), 0) + num(a.getString("replyNum"), 0)));
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : list) {
            rows.add(postRow(p));
        }
        return StandInServer.ok(page(rows, req));
    }

    /** opeType 0 up, 1 down (replacing the rider's other vote), 2 collect, 3 uncollect. */
    private JSONObject postOpe(Req req) {
        JSONObject p = post(req.any("postId"));
        if (p == null) {
            return StandInServer.fail(StandInServer.FAILED, "帖子不存在或已删除");
        }
        int ope = num(req.get("opeType"), -1);
        String key = me() + ">" + p.getString("id");
        switch (ope) {
            case 0:
            case 1:
                JSONObject old = votes.get(key);
                if (old != null && old.getIntValue("opeType") == ope) {
                    return StandInServer.fail(StandInServer.FAILED, ope == 0 ? "您已经顶过了" : "您已经踩过了");
                }
                if (old != null) {
                    p.put(old.getIntValue("opeType") == 0 ? "upNum" : "downNum", add(p.getString(old.getIntValue("opeType") == 0 ? "upNum" : "downNum"), -1));
                }
                JSONObject v = new JSONObject(true);
                v.put("userId", me());
                v.put("postId", p.getString("id"));
                v.put("opeType", ope);
                v.put("createDate", now());
                votes.put(key, v);
                p.put(ope == 0 ? "upNum" : "downNum", add(p.getString(ope == 0 ? "upNum" : "downNum"), 1));
                return StandInServer.ok(null, "操作成功");
            case 2:
                collects.add(key);
                return StandInServer.ok(null, "收藏成功");
            case 3:
                collects.remove(key);
                return StandInServer.ok(null, "已取消收藏");
            default:
                return StandInServer.fail(StandInServer.FAILED, "操作类型错误");
        }
    }

    private JSONObject cancelPostOpe(Req req) {
        JSONObject p = post(req.any("postId"));
        JSONObject old = p == null ? null : votes.remove(me() + ">" + p.getString("id"));
        if (old == null) {
            return StandInServer.fail(StandInServer.FAILED, "您还没有顶或踩过");
        }
        String field = old.getIntValue("opeType") == 0 ? "upNum" : "downNum";
        p.put(field, add(p.getString(field), -1));
        return StandInServer.ok(null, "已取消");
    }

    private JSONObject deletePost(Req req) {
        JSONObject p = post(req.any("postId"));
        if (p == null) {
            return StandInServer.fail(StandInServer.FAILED, "帖子不存在或已删除");
        }
        if (!me().equals(p.getString("userId"))) {
            return StandInServer.fail(StandInServer.FAILED, "只能删除自己的帖子");
        }
        posts.remove(p);
        for (Iterator<JSONObject> it = replies.iterator(); it.hasNext(); ) {
            if (it.next().getString("postId").equals(p.getString("id"))) {
                it.remove();
            }
        }
        return StandInServer.ok(null, "删除成功");
    }

    private JSONObject addPost(Req req) {
        if (!hasProfile()) {
            return StandInServer.fail(StandInServer.FAILED, "请先设置圈子资料");
        }
        String content = req.any("postContent");
        if (content == null || content.trim().isEmpty()) {
            return StandInServer.fail(StandInServer.FAILED, "请输入帖子内容");
        }
        JSONObject p = new JSONObject(true);
        p.put("id", "P" + nextId++);
        p.put("userId", me());
        p.put("postFlag", num(req.get("postFlag"), 0));
        p.put("perfectFlag", 0);
        p.put("postContent", content.trim());
        p.put("picture1", req.any("picture1") == null ? "" : req.any("picture1"));
        p.put("picture2", req.any("picture2") == null ? "" : req.any("picture2"));
        p.put("picture3", req.any("picture3") == null ? "" : req.any("picture3"));
        p.put("upNum", "0");
        p.put("downNum", "0");
        p.put("replyNum", "0");
        p.put("createDate", now());
        posts.add(0, p);
        return StandInServer.ok(null, "发布成功");
    }

    /** The post itself (floorNum -1) and then its replies, as PostDetailReplyBean. */
    private JSONObject postReplyList(Req req) {
        JSONObject p = post(req.any("postId"));
        if (p == null) {
            return StandInServer.fail(StandInServer.FAILED, "帖子不存在或已删除");
        }
        List<JSONObject> rows = new ArrayList<>();
        JSONObject main = postRow(p);
        main.put("floorNum", "-1");
        main.put("replyContent", p.getString("postContent"));
        main.put("isMain", 1);
        rows.add(main);
        for (JSONObject r : replies) {
            if (r.getString("postId").equals(p.getString("id"))) {
                JSONObject row = new JSONObject(true);
                row.put("id", r.getString("id"));
                putUser(row, r.getString("userId"));
                row.put("floorNum", r.getString("floorNum"));
                row.put("replyContent", r.getString("replyContent"));
                row.put("isMain", r.getString("userId").equals(p.getString("userId")) ? 1 : 0);
                row.put("upNum", "0");
                row.put("downNum", "0");
                row.put("replyNum", "0");
                String to = r.getString("replyUserId");
                if (to != null && !to.isEmpty()) {
                    JSONObject toUser = new JSONObject(true);
                    toUser.put("userId", to);
                    toUser.put("userName", users.containsKey(to) ? users.get(to).getString("userName") : "");
                    row.put("replyUserInfo", toUser);
                }
                rows.add(row);
            }
        }
        return StandInServer.ok(page(rows, req));
    }

    private JSONObject replyPost(Req req) {
        if (!hasProfile()) {
            return StandInServer.fail(StandInServer.FAILED, "请先设置圈子资料");
        }
        JSONObject p = post(req.any("postId"));
        if (p == null) {
            return StandInServer.fail(StandInServer.FAILED, "帖子不存在或已删除");
        }
        String content = req.any("replyContent");
        if (content == null || content.trim().isEmpty()) {
            return StandInServer.fail(StandInServer.FAILED, "请输入回复内容");
        }
        int floor = 0;
        String replyUserId = "";
        String replyId = req.any("replyId");
        for (JSONObject r : replies) {
            if (r.getString("postId").equals(p.getString("id"))) {
                floor = Math.max(floor, num(r.getString("floorNum"), 0));
                if (r.getString("id").equals(replyId)) {
                    replyUserId = r.getString("userId");
                }
            }
        }
        JSONObject r = new JSONObject(true);
        r.put("id", "R" + nextId++);
        r.put("postId", p.getString("id"));
        r.put("userId", me());
        r.put("replyContent", content.trim());
        r.put("floorNum", String.valueOf(floor + 1));
        r.put("replyUserId", replyUserId);
        r.put("createDate", now());
        replies.add(r);
        p.put("replyNum", add(p.getString("replyNum"), 1));
        return StandInServer.ok(null, "回复成功");
    }

    // ------------------------------------------------------------------ users

    /** opeType 0 follows, 1 unfollows attentionUserId. */
    private JSONObject attention(Req req) {
        String to = req.any("attentionUserId", "userId");
        if (to == null || !users.containsKey(to)) {
            return StandInServer.fail(StandInServer.FAILED, "用户不存在");
        }
        if (to.equals(me())) {
            return StandInServer.fail(StandInServer.FAILED, "不能关注自己");
        }
        if (num(req.get("opeType"), -1) == 0) {
            follows.add(me() + ">" + to);
            return StandInServer.ok(null, "关注成功");
        }
        follows.remove(me() + ">" + to);
        return StandInServer.ok(null, "已取消关注");
    }

    private String userOf(Req req) {
        String id = req.any("userId");
        return id == null ? me() : id;
    }

    private JSONObject userInfo(Req req) {
        String id = userOf(req);
        if (!users.containsKey(id)) {
            return StandInServer.fail(StandInServer.FAILED, id.equals(me()) ? "请先设置圈子资料" : "用户不存在");
        }
        JSONObject data = new JSONObject(true);
        putUser(data, id);
        int postNum = 0;
        for (JSONObject p : posts) {
            if (id.equals(p.getString("userId"))) {
                postNum++;
            }
        }
        int collectNum = 0;
        for (String c : collects) {
            if (c.startsWith(id + ">")) {
                collectNum++;
            }
        }
        int fans = 0;
        int attention = 0;
        for (String f : follows) {
            if (f.endsWith(">" + id)) {
                fans++;
            }
            if (f.startsWith(id + ">")) {
                attention++;
            }
        }
        data.put("postNum", postNum);
        data.put("collectNum", id.equals(me()) ? collectNum : 0);
        data.put("fansNum", fans);
        data.put("attentionNum", attention);
        data.put("attetionStatus", follows.contains(me() + ">" + id) ? 1 : 0);
        return StandInServer.ok(data);
    }

    /** type 1 the user's posts, 2 the rider's collected posts. */
    private JSONObject userPostList(Req req) {
        String id = userOf(req);
        int type = num(req.get("type"), 1);
        if (type == 2 && !id.equals(me())) {
            return StandInServer.fail(StandInServer.FAILED, "无权查看他人的收藏");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : posts) {
            if (type == 2 ? collects.contains(me() + ">" + p.getString("id")) : id.equals(p.getString("userId"))) {
                rows.add(postRow(p));
            }
        }
        return StandInServer.ok(page(rows, req));
    }

    /** type 3 the user's fans, 4 the users they follow; attetionStatus is the rider's own follow. */
    private JSONObject userFansList(Req req) {
        String id = userOf(req);
        boolean fans = num(req.get("type"), 3) == 3;
        List<JSONObject> rows = new ArrayList<>();
        for (String f : follows) {
            String from = f.substring(0, f.indexOf('>'));
            String to = f.substring(f.indexOf('>') + 1);
            String other = fans ? (to.equals(id) ? from : null) : (from.equals(id) ? to : null);
            if (other != null) {
                JSONObject row = new JSONObject(true);
                putUser(row, other);
                JSONObject u = users.get(other);
                row.put("userInfo", u == null ? "" : u.getString("info"));
                row.put("attetionStatus", follows.contains(me() + ">" + other) ? 1 : 0);
                rows.add(row);
            }
        }
        return StandInServer.ok(page(rows, req));
    }

    /** Replies by others on the rider's posts, newest first (as PostReplyBean); listing marks them read. */
    private JSONObject replyMeList(Req req) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : replies) {
            JSONObject p = post(r.getString("postId"));
            if (p != null && me().equals(p.getString("userId")) && !me().equals(r.getString("userId"))) {
                JSONObject row = new JSONObject(true);
                putUser(row, r.getString("userId"));
                row.put("id", p.getString("id"));
                row.put("sourceContent", p.getString("postContent"));
                row.put("replyContent", r.getString("replyContent"));
                row.put("postFlag", p.getIntValue("postFlag"));
                row.put("floorNum", r.getString("floorNum"));
                rows.add(0, row);
                r.put("read", true);
            }
        }
        return StandInServer.ok(page(rows, req));
    }

    /** Up-votes by others on the rider's posts, newest first; listing marks them read. */
    private JSONObject upMeList(Req req) {
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, JSONObject> e : votes.entrySet()) {
            JSONObject v = e.getValue();
            JSONObject p = post(v.getString("postId"));
            if (p != null && me().equals(p.getString("userId")) && !me().equals(v.getString("userId")) && v.getIntValue("opeType") == 0) {
                JSONObject row = new JSONObject(true);
                putUser(row, v.getString("userId"));
                row.put("id", p.getString("id"));
                row.put("sourceContent", p.getString("postContent"));
                row.put("replyContent", "");
                row.put("postFlag", p.getIntValue("postFlag"));
                rows.add(0, row);
                v.put("read", true);
            }
        }
        return StandInServer.ok(page(rows, req));
    }
}
