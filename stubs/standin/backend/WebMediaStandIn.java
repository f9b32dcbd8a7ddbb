/*
 * Stands in for: the lucky-withdrawal (幸运提现) red packets of the platform's withdrawCashInfoController,
 * and the file server behind the download links of its web pages; neither is served. Part of the
 * stand-in server (StandInServer registers these routes and hands file requests here); its state is
 * in memory, seeded from the "webMedia" object of seed.json: the lucky-withdrawal switches and
 * messages, one red packet per withdrawal (cashId = the withdrawal's tradeId; status 0 not yet
 * openable, 1 openable, 2 opened) and the files ("files": name -> content, served under /files/).
 * Opening a packet credits its amount to the rider's balance once; a second open is refused.
 */
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import standin.backend.StandInServer.Req;

class WebMediaStandIn {
    private final JSONObject media;
    private final BiConsumer<String, String> credit;
    private final StandInServer.Handler account;
    private final StandInServer.Handler withdrawList;

    /**
     * @param credit       adds an amount to the rider's balance with an income record (amount, what)
     * @param account      the wallet's account answer, given when no red packet is named
     * @param withdrawList the withdrawal records, to which each withdrawal's red packet is added
     */
    WebMediaStandIn(JSONObject seed, BiConsumer<String, String> credit, StandInServer.Handler account,
                    StandInServer.Handler withdrawList) {
        this.media = seed.getJSONObject("webMedia");
        this.credit = credit;
        this.account = account;
        this.withdrawList = withdrawList;
    }

    /** Path -> handler, registered by StandInServer (all need a session). */
    Map<String, StandInServer.Handler> routes() {
        Map<String, StandInServer.Handler> r = new LinkedHashMap<>();
        r.put("withdrawCashInfoController/queryLotteryDrawCashInfo.do", this::lotteryInfo);
        r.put("withdrawCashInfoController/cashLotteryDraw.do", this::open);
        // the countdown list opens a packet through the account call, naming it by cashId
        r.put("employeeWork/getEmployeeAccount.do", req -> req.get("cashId") != null ? open(req) : account.handle(req));
        r.put("withdrawCashInfoController/queryWithdrawCashListNew.do", this::records);
        return r;
    }

    private JSONArray packets() {
        return media.getJSONArray("redPackets");
    }

    private JSONObject packet(String cashId) {
        for (int i = 0; i < packets().size(); i++) {
            if (packets().getJSONObject(i).getString("cashId").equals(cashId)) {
                return packets().getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject lotteryInfo(Req req) {
        JSONObject data = new JSONObject(true);
        data.put("isOpen", media.getString("isOpen"));
        data.put("openLotteryDraw", media.getString("openLotteryDraw"));
        data.put("lotteryDrawTime", "");
        JSONArray list = new JSONArray();
        for (int i = 0; i < packets().size(); i++) {
            JSONObject p = packets().getJSONObject(i);
            JSONObject row = new JSONObject(true);
            row.put("cashId", p.getString("cashId"));
            row.put("cashCost", p.getString("cashCost"));
            row.put("cashTime", p.getString("cashTime"));
            row.put("lotteryDrawButtonStatus", p.getString("status"));
            list.add(row);
        }
        data.put("cashLotteryDrawList", list);
        data.put("message1", media.getString("message1"));
        data.put("message2", media.getString("message2"));
        data.put("message3", media.getString("message3"));
        data.put("lotteryDrawLimit", media.getString("lotteryDrawLimit"));
        return StandInServer.ok(data);
    }

    /** Opens the withdrawal's red packet: its amount goes to the balance, once. */
    private JSONObject open(Req req) {
        JSONObject p = packet(String.valueOf(req.get("cashId")));
        if (p == null) {
            return StandInServer.fail(StandInServer.FAILED, "该提现没有红包");
        }
        if ("2".equals(p.getString("status"))) {
            return StandInServer.fail(StandInServer.FAILED, "红包已领取，不能重复领取");
        }
        if (!"1".equals(p.getString("status"))) {
            return StandInServer.fail(StandInServer.FAILED, "红包尚未开启");
        }
        p.put("status", "2");
        credit.accept(p.getString("amount"), "红包");
        return StandInServer.ok("恭喜您获得" + p.getString("amount") + "元红包，已存入余额");
    }

    /** The withdrawal records, each with a red-packet line when the withdrawal has a packet. */
    private JSONObject records(Req req) {
        JSONObject answer = withdrawList.handle(req);
        JSONArray rows = answer.getJSONObject("data").getJSONArray("tCashInfoList");
        for (int i = 0; i < rows.size(); i++) {
            JSONObject p = packet(rows.getJSONObject(i).getString("tradeId"));
            if (p != null) {
                boolean openable = "1".equals(p.getString("status"));
                JSONObject line = new JSONObject(true);
                line.put("leftText", "幸运提现红包");
                line.put("rightText", "2".equals(p.getString("status")) ? "+" + p.getString("amount") : "");
                line.put("leftColour", "#E84F3C");
                line.put("rightColour", "#E84F3C");
                line.put("buttonFlag", openable ? "1" : "0");
                line.put("buttonText", openable ? "立即领取" : "2".equals(p.getString("status")) ? "已领取" : "");
                line.put("buttonColour", openable ? "#E84F3C" : "#999999");
                line.put("lineFlag", "0");
                line.put("icon", "redPocket");
                rows.getJSONObject(i).getJSONArray("logList").add(line);
            }
        }
        return answer;
    }

    /** Answers a download link (/files/NAME) with the seeded file; false for other paths. */
    boolean file(HttpExchange ex, String path) throws IOException {
        int at = path.indexOf("/files/");
        if (at < 0) {
            return false;
        }
        String name = URLDecoder.decode(path.substring(at + "/files/".length()), "UTF-8");
        String content = media.getJSONObject("files").getString(name);
        byte[] bytes = (content == null ? "not found: " + name : content).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".txt") ? "text/plain;charset=UTF-8" : "application/octet-stream");
        ex.sendResponseHeaders(content == null ? 404 : 200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
        return true;
    }
}
