// Stand-in for the delivery backend: help (帮忙) and buy (帮买) orders as the order list and the order detail read them
// (detail, pay page, cancel, sign for).
package backend;

import static backend.BackendServer.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;

import backend.BackendServer.Call;

/**
 * Help orders (OrderRoutes: publish, quotes, the chosen courier, pay) and buy orders (LegacyPublishRoutes, ShopRoutes;
 * the courier side in BuyCourierRoutes) in the client's terms: their rows of the order list, their detail
 * (agentDetail), the pay page of a chosen courier, cancelling (refunded to the balance) and signing for them.
 */
final class AgentOrderRoutes {
    /** The client states from which an order may be cancelled (the detail offers it in these). */
    private static final List<Integer> CANCELLABLE = Arrays.asList(1, 2, 200);
    /** The reasons offered for cancelling a help order and a buy order; the last one asks for the user's own words. */
    private static final String[] HELP_REASONS = {"不需要帮忙了", "信息填写错误", "等待时间太长", "其他原因"};
    private static final String[] BUY_REASONS = {"不想买了", "信息填写错误", "等待时间太长", "其他原因"};
    private final BackendServer s;

    AgentOrderRoutes(BackendServer s) {
        this.s = s;
        s.byReqName.put("agentDetail", c -> agentOrder(c, "buyid", (u, o) -> detail(c, o)));
        s.byReqName.put("agenttrack", s.byReqName.get("getOrderTrace"));
        s.byReqName.put("agentHelpPayPageData", c -> agentOrder(c, "orderId", (u, o) -> state(o) != 200 || !help(o) ? fail("订单当前不能支付")
                : s.byReqName.get("choiceCourier").handle(new Call(c.path, new JSONObject().fluentPut("orderId", o.getString("goodsid"))
                        .fluentPut("quoteId", o.getString("quoteId")), c.headers))));
        s.byReqName.put("cancelAgentReason", c -> agentOrder(c, "orderid", (u, o) -> ok()
                .fluentPut("reasonLists", JSONArray.toJSON(help(o) ? HELP_REASONS : BUY_REASONS))));
        s.byReqName.put("cancelAgentTip", c -> agentOrder(c, "orderid", (u, o) -> !CANCELLABLE.contains(state(o)) ? fail("订单当前状态不能取消")
                : ok().fluentPut("tipContent", o.getIntValue("ispay") != 1 ? "订单尚未支付，确认取消订单吗？"
                        : (state(o) == 2 ? "跑腿已接单，取消将扣除 ￥" + WalletRoutes.PUNISH + "，" : "") + "取消后 ￥" + money(refund(o)) + " 将退回余额")));
        s.byReqName.put("cancelAgentOrder", c -> agentOrder(c, "orderid", (u, o) -> cancel(c, u, o)));
        s.byReqName.put("agentSignfor", c -> agentOrder(c, "buyid", (u, o) -> {
            boolean ready = help(o) ? state(o) == 2 || state(o) == 3 : state(o) == 4; // paid help; buy goods at the door
            if (!ready) {
                return fail(state(o) == 5 ? "订单已完成" : "订单当前不能确认完成");
            }
            CourierRoutes.step(o, 10);
            return ok();
        }));
    }

    private static boolean help(JSONObject o) {
        return o.containsKey("quotes");
    }

    /** A buy order, published on any form (LegacyPublishRoutes, ShopRoutes): each keeps its id as buyid. */
    static boolean buy(JSONObject o) {
        return o.containsKey("buyid");
    }

    /** A buy order of a shop's goods (ShopRoutes), as against what to buy typed or spoken (ShopRoutes' "free", the older forms). */
    static boolean shop(JSONObject o) {
        return "buy".equals(o.getString("ordertype"));
    }

    /** The price of a buy order's goods: a shop's goods as priced when published, else the cost the older form gave. */
    static double goodsMoney(JSONObject o) {
        return shop(o) ? o.getDoubleValue("goodsmoney") : o.getDoubleValue("goodscost");
    }

    /** A shop order's goods (its commoditydata) as the detail pages list them, each with its shop. */
    static JSONArray goods(JSONObject o) {
        JSONArray items = new JSONArray();
        for (Object i : o.get("commoditydata") instanceof JSONArray ? o.getJSONArray("commoditydata") : new JSONArray()) {
            JSONObject item = (JSONObject) i;
            items.add(new JSONObject().fluentPut("goodsname", item.getString("commodityname")).fluentPut("goodscounts", item.getString("agentcount"))
                    .fluentPut("goodsprice", item.getString("price")).fluentPut("goodsunit", item.getString("countunit")).fluentPut("shopid", item.getString("shopid")));
        }
        return items;
    }

    /**
     * The client's state: a help order 1 waiting for quotes, 200 its courier chosen and to pay, 2 paid and waiting for
     * the help, 3 helped, 5 done; a buy order 200 unpaid, else as the courier side reads it (1 to 5); 0 cancelled.
     */
    static int state(JSONObject o) {
        int status = o.getIntValue("status");
        if (status == 5 || status == 200 || !help(o)) {
            return status == 5 ? 0 : status == 200 ? 200 : BuyCourierRoutes.state(o);
        }
        return status == 2 ? 200 : status == TAKEN ? 2 : status == PICKED_UP ? 3 : status == 10 ? 5 : 1;
    }

    private static String text(JSONObject o, String key) {
        return o.getString(key) == null ? "" : o.getString(key);
    }

    /** The shop a buy order's goods come from (their shopid), else the place it was asked to buy at (buytitle). */
    private static String shopName(JSONObject o) {
        for (Object item : goods(o)) {
            JSONObject shop = ShopRoutes.shop(((JSONObject) item).getString("shopid"));
            if (shop != null) {
                return shop.getString("shopName");
            }
        }
        return text(o, "buytitle");
    }

    /** A help (datatype 10) or buy (2; dgtype 1 free text, 3 a shop's goods) order's row of the order list: its state and texts. */
    static void row(JSONObject o, JSONObject e) {
        if (help(o)) {
            e.fluentPut("datatype", 10).fluentPut("status", state(o)).fluentPut("helpContent", text(o, "content")).fluentPut("address", text(o, "address"))
                    .fluentPut("helpType", OrderRoutes.helpTypeName(o.getString("helpType"))).put("appointTime", text(o, "appointStartDate"));
        } else if (buy(o)) {
            e.fluentPut("datatype", 2).fluentPut("dgtype", shop(o) ? 3 : 1).fluentPut("status", state(o)).fluentPut("goodsname", text(o, "goodsname"))
                    .fluentPut("shopname", shopName(o)).fluentPut("voiceurl", o.getString("voiceurl")).fluentPut("voicetime", o.getIntValue("voicetime"))
                    .put("receiveaddress", text(o, "address"));
        }
    }

    /** Runs the route on the signed-in user's help or buy order named by the key. */
    private JSONObject agentOrder(Call c, String key, BiFunction<JSONObject, JSONObject, JSONObject> route) {
        return s.withUser(c, u -> {
            synchronized (s) {
                JSONObject o = s.ownOrder(u, c.param(key));
                return o == null || !help(o) && !buy(o) ? fail("订单不存在") : route.apply(u, o);
            }
        });
    }

    /** What a cancel gives back of a paid order: all of it, less the deduction once a courier holds it (state 2). */
    private static double refund(JSONObject o) {
        return o.getIntValue("ispay") != 1 ? 0 : fen(o.getDoubleValue("allmoney") - (state(o) == 2 ? WalletRoutes.PUNISH : 0));
    }

    /** Cancels the order: a paid one refunded to the balance (recorded), a shop's goods back in stock. */
    private JSONObject cancel(Call c, JSONObject u, JSONObject o) {
        if (!CANCELLABLE.contains(state(o))) {
            return fail(state(o) == 0 ? "订单已取消" : "订单当前状态不能取消");
        }
        for (Object i : shop(o) && o.get("commoditydata") instanceof JSONArray ? o.getJSONArray("commoditydata") : new JSONArray()) {
            s.stock.merge(((JSONObject) i).getInteger("commodityid"), ((JSONObject) i).getIntValue("agentcount"), Integer::sum);
        }
        s.cancel(u, o, refund(o), c.param("reason"));
        return ok().fluentPut("msg", "订单已取消");
    }

    /** The order as the detail pages read it (AgentOrderDetailResponse): the send order's detail (lookOrder) in the agent's fields. */
    private JSONObject detail(Call c, JSONObject o) {
        String id = o.getString("goodsid");
        JSONObject look = s.byReqName.get("lookOrder").handle(new Call(c.path, new JSONObject().fluentPut("goodsid", id), c.headers));
        JSONObject r = ok();
        for (String k : new String[] {"insertdate", "canceldate", "allmoney", "secondAddMoney", "paytypenum", "prefermoney", "commenturl",
                "isevaluate", "wouldevaluate", "onlinepay_refund_process", "courierid", "name", "count", "courierlat", "courierlon",
                "province", "city", "county", "address", "receiveadditionaladdress", "sendadditionaladdress", "buyaddress", "sendlat",
                "sendlon", "receivelat", "receivelon", "other", "reached", "redBagMoney", "evaluationscale", "voiceurl", "voicetime"}) {
            r.put(k, look.get(k));
        }
        int state = state(o);
        boolean paid = o.getIntValue("ispay") == 1;
        JSONObject customer = s.user(o.getString("username"));
        r.fluentPut("buyid", id).fluentPut("buynum", o.getOrDefault("goodsnum", id)).fluentPut("orderType", help(o) ? 10 : shop(o) ? 3 : 1)
                .fluentPut("state", state).fluentPut("ispay", paid ? "1" : "0").fluentPut("cancelReason", o.getString("cancelreason"))
                .fluentPut("contactname", o.getOrDefault("ContactName", customer.getString("name")))
                .fluentPut("contactphone", o.getOrDefault(help(o) ? "contactPhone" : "ContactPhone", customer.getString("mobile")))
                .fluentPut("courierphone", o.getString("couriermobile")).fluentPut("expectedtime", o.getOrDefault("expectedtime", o.getString("appointStartDate")));
        if (state == 5) { // the time it took: the help detail reads milliseconds, the buy detail seconds
            long took = java.sql.Timestamp.valueOf(o.getString("finishtime")).getTime() - java.sql.Timestamp.valueOf(o.getString("insertdate")).getTime();
            r.put("deliverytime", String.valueOf(help(o) ? took : took / 1000));
        }
        return help(o) ? helpDetail(o, r, state, paid) : buyDetail(o, r, paid);
    }

    /** A help order's content, its chosen courier (the quote), its money and its steps: chosen, paid, helping, done. */
    private static JSONObject helpDetail(JSONObject o, JSONObject r, int state, boolean paid) {
        JSONObject q = null;
        for (Object quote : o.getJSONArray("quotes")) {
            q = ((JSONObject) quote).getString("quoteId").equals(o.getString("quoteId")) ? (JSONObject) quote : q;
        }
        double price = o.getDoubleValue("quoteprice"), tips = o.getDoubleValue("secondAddMoney"), pay = o.getDoubleValue("allmoney");
        r.put("agentHelpOrderInfo", new JSONObject().fluentPut("orderId", o.getString("goodsid")).fluentPut("content", text(o, "content"))
                .fluentPut("appointTime", o.getString("appointStartDate")).fluentPut("address", o.getString("address")).fluentPut("city", o.getString("city"))
                .fluentPut("helpType", OrderRoutes.helpTypeName(o.getString("helpType"))).fluentPut("price", money(price)).fluentPut("age", "不限")
                .fluentPut("sex", o.getIntValue("sex")).fluentPut("contactPhone", o.getString("contactPhone")).fluentPut("cancelReason", o.getString("cancelreason")));
        r.put("orderFeeDetails", new JSONObject().fluentPut("allMoney", money(price + tips)).fluentPut("helpMoney", money(price))
                .fluentPut("addMoney", money(tips)).fluentPut("preferMoney", money(Math.max(0, price + tips - pay))).fluentPut("payMoney", money(pay)));
        if (q != null) {
            r.put("courierInfo", new JSONObject().fluentPut("courierId", q.getString("courierId")).fluentPut("name", q.getString("name"))
                    .fluentPut("courierSex", q.getIntValue("sex")).fluentPut("courierAge", q.getString("age")).fluentPut("distance", q.getString("distance"))
                    .fluentPut("evaluationscale", q.getString("evaluate")).fluentPut("sincerity", q.getString("userIntegrity")));
        }
        boolean cancelled = state == 0;
        return r.fluentPut("order_process", new JSONObject(true)
                .fluentPut("process1", WalletRoutes.step("选定自由人", q == null ? "等待自由人报价" : q.getString("name") + " 报价 ￥" + money(price), o.getString("takentime")))
                .fluentPut("process2", WalletRoutes.step(paid ? "支付成功" : cancelled ? "未支付" : "待支付", paid ? "等待自由人帮忙" : cancelled ? "" : "请尽快支付",
                        paid ? String.valueOf(o.getOrDefault("paytime", o.getString("takentime"))) : ""))
                .fluentPut("process3", cancelled ? WalletRoutes.step("订单已取消", o.getString("cancelreason"), o.getString("canceldate"))
                        : WalletRoutes.step("帮忙中", "自由人正在帮忙", o.getString("pickuptime")))
                .fluentPut("process4", WalletRoutes.step("已完成", "帮忙已完成", o.getString("finishtime"))));
    }

    /** A buy order's goods (what to buy, or a shop's goods), its money and its steps: published, taken, bought, at the door, signed. */
    private static JSONObject buyDetail(JSONObject o, JSONObject r, boolean paid) {
        double goods = goodsMoney(o);
        // the order's money before the red packet (the detail takes redBagMoney off again); freight holds the tip and the 加价 (a shop's goods are paid as freight + totalprice)
        double fee = fen(r.getDoubleValue("allmoney") - goods - o.getDoubleValue("secondAddMoney")), tip = o.getDoubleValue("addprice");
        JSONArray items = goods(o);
        for (Object i : items) {
            r.put("shopid", ((JSONObject) i).getString("shopid"));
        }
        String courier = o.getString("couriername");
        return r.fluentPut("title", o.getOrDefault("goodsname", o.getString("title"))).fluentPut("goodsinfo", items).fluentPut("shopname", shopName(o))
                .fluentPut("freight", money(fee + o.getDoubleValue("secondAddMoney"))).fluentPut("frightFee", money(fee - tip)).fluentPut("addprice", money(tip))
                .fluentPut("totalprice", money(goods)).fluentPut("goodsallprice", money(goods))
                .fluentPut("order_process", new JSONObject(true)
                        .fluentPut("process1", WalletRoutes.step("订单已发布", paid || o.getIntValue("status") != 200 ? "等待跑腿接单" : "请尽快支付", o.getString("insertdate")))
                        .fluentPut("process2", WalletRoutes.step("接单成功", courier == null ? "" : courier + " 已接单", o.getString("takentime")))
                        .fluentPut("process3", WalletRoutes.step("已购买", "跑腿正在配送", o.getString("pickuptime")))
                        .fluentPut("process4", WalletRoutes.step("待签收", "跑腿已送达，请签收", o.getString("reachtime")))
                        .fluentPut("process5", WalletRoutes.step("已完成", "订单已签收", o.getString("finishtime"))));
    }
}
