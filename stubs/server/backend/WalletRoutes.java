// Stand-in for the delivery backend: the wallet and the order list (records, top-up, tips, order detail and list,
// track, cancel, rating).
package backend;

import static backend.BackendServer.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.BackendServer.Call;

/** The wallet and the order list: account records, top-up, tips, order detail and list, track, cancel, rating. */
final class WalletRoutes {
    /** The tips offered on an order (yuan). */
    static final String[] TIPS = {"2", "5", "10", "20"};
    /** What cancelling costs once a courier has taken the order (yuan). */
    static final int PUNISH = 5;
    private final BackendServer s;

    WalletRoutes(BackendServer s) {
        this.s = s;
        s.byReqName.put("myaccount", this::account);
        s.byReqName.put("lookOrder", this::showOrder);
        s.byReqName.put("myFastAgentList", this::listOrders);
        s.byReqName.put("getpunish", this::cancelTerms);
        s.byReqName.put("senderRecallGoods", this::cancelOrder);
        s.byReqName.put("ordertrack", c -> track(c, "Latitude", "Longitude"));
        s.byReqName.put("getOrderTrace", c -> track(c, "lat", "lon"));
        s.byReqName.put("getExpressTrace", c -> track(c, "lat", "lon"));
        s.byPath.put("/comment/", this::commentPage);
        s.byReqName.put("submitGoodsEvaluation", c -> rate(c, "evaluation"));
        s.byReqName.put("submitSenderEvaluation", c -> rate(c, "senderevaluation"));
        s.byReqName.put("submitBuyEvaluation", c -> rate(c, "evaluation"));
        s.byReqName.put("wxtrade", c -> topUp(c, 5));
        s.byReqName.put("trade", c -> topUp(c, 9));
        s.byReqName.put("unionpaypurchase", c -> topUp(c, 12));
        s.byReqName.put("getRechargeAd", c -> ok().fluentPut("adImgUrl", "").fluentPut("targetUrl", ""));
        s.byReqName.put("secondAddMoney", this::tipTerms);
        s.byReqName.put("addMoneyPay", this::payTip);
        s.byReqName.put("myIncomeExpendDetail", this::moneyDetail);
        s.byReqName.put("userMoneyInfo", this::monthInfo);
    }

    private JSONObject account(Call c) {
        return s.withUser(c, u -> {
            JSONObject r = ok().fluentPutAll(publicUser(u));
            r.put("availableAmount", u.getDoubleValue("balance"));
            r.put("frozenAmount", 0);
            r.put("withdrawalamount", u.getDoubleValue("balance"));
            // type 0 all, 1 income, 2 expense; newest first, pages of pagesize
            List<JSONObject> kept = new ArrayList<JSONObject>();
            synchronized (s) {
                for (JSONObject e : s.ledgers.getOrDefault(u.getString("username"), new ArrayList<JSONObject>())) {
                    double amount = e.getDoubleValue("amount");
                    if (c.number("type") == 0 || (c.number("type") == 1) == (amount > 0)) {
                        kept.add(0, e);
                    }
                }
            }
            return r.fluentPut("data", page(kept, c, r, 10, 1));
        });
    }

    private JSONObject showOrder(Call c) {
        return s.withUser(c, u -> {
            JSONObject o = s.ownOrder(u, c.param("goodsid"));
            return o == null ? fail("订单不存在") : detail(o);
        });
    }

    /** The order as the detail reads it: fees, addresses, the pay type, the courier, status steps, rating. */
    private JSONObject detail(JSONObject o) {
        synchronized (s) {
            JSONObject r = ok().fluentPutAll(o).fluentPut("share_order_config", new JSONObject());
            double tips = o.getDoubleValue("secondAddMoney"), tip = o.getDoubleValue("servicefees");
            double coupon = taken(o, "优惠券"), bag = taken(o, "红包");
            double all = o.getDoubleValue("allmoney") + coupon + bag; // the client takes the coupon and the red packet off again
            r.fluentPut("allmoney", money(all)).fluentPut("frightFee", money(all - tips - tip))
                    .fluentPut("prefermoney", money(coupon)).fluentPut("addmoney", money(tip)).fluentPut("redBagMoney", bag > 0 ? money(bag) : null)
                    .fluentPut("secondAddMoney", tips)
                    .fluentPut("paytypenum", o.getIntValue("ispay") == 1 ? o.getIntValue("paytype") : 0);
            for (String k : new String[] {"sendadditionaladdress", "receiveadditionaladdress", "transportname", "promptcontent"}) {
                r.put(k, o.getString(k) == null ? "" : o.getString(k));
            }
            String courier = o.getString("courier");
            if (courier != null) {
                int done = 0, rated = 0, good = 0; // good: rated 4 or 5
                for (JSONObject other : s.orders.values()) {
                    done += courier.equals(other.getString("courier")) && other.getIntValue("status") == 10 ? 1 : 0;
                    JSONObject rating = courier.equals(other.getString("courier")) ? other.getJSONObject("evaluation") : null;
                    rated += rating == null ? 0 : 1;
                    good += rating != null && rating.getIntValue("score") >= 4 ? 1 : 0;
                }
                r.put("evaluationscale", rated == 0 ? "暂无" : Math.round(100.0 * good / rated) + "%");
                JSONArray track = o.getJSONArray("track");
                JSONObject last = track == null || track.isEmpty() ? new JSONObject() : track.getJSONObject(track.size() - 1);
                r.fluentPut("courierid", courier).fluentPut("name", o.getString("couriername")).fluentPut("count", String.valueOf(done))
                        .fluentPut("courierlat", last.getString("lat")).fluentPut("courierlon", last.getString("lon"))
                        .fluentPut("pickupdate", o.getString("pickuptime")).fluentPut("cpdate", o.getString("pickuptime"))
                        .fluentPut("receivetime", o.getString("finishtime")).fluentPut("signdate", o.getString("finishtime"));
            }
            r.put("order_process", steps(o));
            if (o.getIntValue("status") == 5 && o.getIntValue("ispay") == 1) {
                String at = o.getString("canceldate");
                r.put("onlinepay_refund_process", new JSONObject().fluentPut("process1", step("订单已取消", o.getString("cancelreason"), at))
                        .fluentPut("process2", step("申请退款", "退款 ￥" + money(o.getDoubleValue("refund")), at))
                        .fluentPut("process3", step("退款成功", "已退回余额", at)));
            }
            boolean rated = o.containsKey("evaluation");
            return r.fluentPut("isevaluate", rated).fluentPut("wouldevaluate", !rated && o.getIntValue("status") == 10)
                    .fluentPut("commenturl", commentUrl(o));
        }
    }

    /** What this discount (优惠券, 红包) took off the order: its line of the order's price detail, else 0. */
    private static double taken(JSONObject o, String description) {
        double money = 0;
        for (Object line : o.get("priceDetail") instanceof JSONArray ? o.getJSONArray("priceDetail") : new JSONArray()) {
            money += description.equals(((JSONObject) line).getString("description")) ? ((JSONObject) line).getDoubleValue("money") : 0;
        }
        return money;
    }

    /** The status steps from the order's times: placed, paid, taken, picked up, delivered (at the receiver, then signed). */
    private static JSONObject steps(JSONObject o) {
        boolean paid = o.getIntValue("ispay") == 1;
        String courier = o.getString("couriername");
        return new JSONObject(true).fluentPut("process1", step("订单已提交", "", o.getString("insertdate")))
                .fluentPut("process2", step(paid ? "支付成功" : "待支付", paid ? "等待跑腿接单" : "请尽快支付",
                        paid ? o.getOrDefault("paytime", o.getString("insertdate")).toString() : ""))
                .fluentPut("process3", step("接单成功", courier == null ? "" : courier + " 已接单", o.getString("takentime")))
                .fluentPut("process4", step("已取货", "跑腿正在配送", o.getString("pickuptime")))
                .fluentPut("process5", o.getIntValue("status") == 10 ? step("已送达", "收件人已签收", o.getString("finishtime"))
                        : step("已送达", "等待收件人签收", o.getString("reachtime"))); // the courier at the receiver (reached)
    }

    static JSONObject step(String title, String info, String time) {
        return new JSONObject().fluentPut("title", title).fluentPut("info", info).fluentPut("time", time == null ? "" : time);
    }

    /** The order's rating page; its key lets only the holder of the address rate the order. */
    private String commentUrl(JSONObject o) {
        synchronized (s) {
            if (!o.containsKey("commentkey")) {
                o.put("commentkey", Long.toHexString(s.random.nextLong()));
            }
            return s.baseUrl() + "comment/" + o.getString("goodsid") + "?key=" + o.getString("commentkey");
        }
    }

    private JSONObject listOrders(Call c) {
        return s.withUser(c, u -> {
            List<JSONObject> mine = new ArrayList<JSONObject>();
            synchronized (s) {
                for (JSONObject o : s.orders.values()) {
                    if (u.getString("username").equals(o.getString("username")) && listed((int) c.number("type"), o)) {
                        mine.add(0, o);
                    }
                }
            }
            JSONObject r = ok();
            JSONArray rows = new JSONArray();
            for (JSONObject o : page(mine, c, r, 10, 1)) {
                JSONObject e = new JSONObject();
                e.put("goodsid", o.getString("goodsid"));
                e.put("goodsname", o.getString("goodsname"));
                e.put("sendaddress", o.getString("sendaddress"));
                e.put("receiveaddress", o.getString("receiveaddress"));
                e.put("payfee", money(o.getIntValue("ispay") == 1 ? o.getDoubleValue("allmoney") : 0)); // what was paid
                e.put("waitpayfee", money(o.getIntValue("ispay") == 1 || o.getIntValue("status") == 5 ? 0 : o.getDoubleValue("allmoney")));
                e.put("isevaluate", o.containsKey("evaluation"));
                e.put("wouldevaluate", !o.containsKey("evaluation") && o.getIntValue("status") == 10);
                e.put("commenturl", commentUrl(o));
                e.put("status", o.getIntValue("status"));
                e.put("ispay", o.getIntValue("ispay"));
                e.put("reached", o.getBooleanValue("reached")); // the courier at the receiver: 等待签收
                e.put("insertdate", o.getString("insertdate"));
                e.put("usertype", 0);
                e.put("datatype", 1); // send/take; help and buy orders put their own kind and fields
                e.put("order_type", o.getIntValue("order_type"));
                AgentOrderRoutes.row(o, e);
                rows.add(e);
            }
            return r.fluentPut("data", rows);
        });
    }

    /** The order list's filter: 0 all, 1 to pay, 2 waiting for a courier, 3 under way, 4 done, 5 cancelled. */
    private static boolean listed(int type, JSONObject o) {
        int[][] statuses = {{}, {200}, {1, 2}, {3, 4, 6, 7, 8, 9, 11}, {10}, {5}};
        boolean in = type <= 0 || type >= statuses.length;
        for (int i = 0; !in && i < statuses[type].length; i++) {
            in = o.getIntValue("status") == statuses[type][i];
        }
        return in;
    }

    /** The courier's fixes on the order (goodsnum, or buyid = its id) under the names the caller reads, and its steps. */
    private JSONObject track(Call c, String latKey, String lonKey) {
        return s.withUser(c, u -> {
            synchronized (s) {
                for (JSONObject o : s.orders.values()) {
                    if ((c.param("goodsnum").equals(o.getString("goodsnum")) || c.param("buyid").equals(o.getString("goodsid")))
                            && u.getString("username").equals(o.getString("username"))) {
                        JSONArray fixes = new JSONArray(), flow = new JSONArray();
                        for (Object f : o.containsKey("track") ? o.getJSONArray("track") : new JSONArray()) {
                            JSONObject fix = (JSONObject) f;
                            fixes.add(new JSONObject().fluentPut("insertdate", fix.getString("time"))
                                    .fluentPut(latKey, fix.getDoubleValue("lat")).fluentPut(lonKey, fix.getDoubleValue("lon")));
                        }
                        for (Object p : steps(o).values()) {
                            JSONObject step = (JSONObject) p;
                            if (!step.getString("time").isEmpty()) {
                                flow.add(new JSONObject().fluentPut("handeldate", step.getString("time")).fluentPut("content", step.getString("title"))
                                        .fluentPut("person", o.getString("couriername") == null ? "" : o.getString("couriername")));
                            }
                        }
                        return ok().fluentPut("trackdata", fixes).fluentPut("flowdata", flow);
                    }
                }
            }
            return fail("订单不存在");
        });
    }

    /** What cancelling costs: nothing while no courier has taken the order. */
    private JSONObject cancelTerms(Call c) {
        return s.withUser(c, u -> {
            JSONObject o = s.ownOrder(u, c.param("goodsid"));
            if (o == null) {
                return fail("订单不存在");
            }
            boolean taken = underWay(o);
            return ok().fluentPut("isaccept", String.valueOf(taken)).fluentPut("punish_enabled", String.valueOf(taken))
                    .fluentPut("deduct_money", taken ? String.valueOf(PUNISH) : "0").fluentPut("avoid_num", "0").fluentPut("minutes", "0")
                    .fluentPut("isclaimpickup", "false");
        });
    }

    /** Cancels an order in a state that offers it; a paid one is refunded to the balance, less the deduction once taken. */
    private JSONObject cancelOrder(Call c) {
        return s.withUser(c, u -> {
            synchronized (s) {
                JSONObject o = s.ownOrder(u, c.param("goodsid"));
                if (o == null) {
                    return fail("订单不存在");
                }
                if (!java.util.Arrays.asList(0, 1, 3, 4, 200).contains(o.getIntValue("status"))) {
                    return fail(o.getIntValue("status") == 5 ? "订单已取消" : "订单当前状态不能取消");
                }
                s.cancel(u, o, o.getDoubleValue("allmoney") - (underWay(o) ? PUNISH : 0),
                        c.param("recalltype") + c.param("reasontext"));
                return ok().fluentPut("msg", "订单已取消");
            }
        });
    }

    /** The rating page of commenturl (GET: the form, or the rating given); its form's POST rates the order and hands back to the app. */
    private JSONObject commentPage(Call c) {
        synchronized (s) {
            JSONObject o = s.orders.get(c.path.substring("/comment/".length()));
            String page;
            if (o == null || !c.param("key").equals(o.getString("commentkey"))) {
                page = "<p>订单不存在</p>";
            } else if (o.containsKey("evaluation")) {
                JSONObject e = o.getJSONObject("evaluation");
                page = "<p>您的评价：" + e.getString("score") + " 星</p><p>" + escape(e.getString("evaluatetxt")) + "</p>";
            } else if (!c.param("score").matches("[1-5]") || o.getIntValue("status") != 10) {
                page = "<h3>评价跑腿 " + escape(o.getString("couriername")) + "</h3><form method=\"post\" action=\"" + c.path + "?key=" + c.param("key") + "\">"
                        + "<p>评分 <select name=\"score\"><option>5</option><option>4</option><option>3</option><option>2</option><option>1</option></select> 星</p>"
                        + "<p><textarea name=\"content\" placeholder=\"说说这次服务\"></textarea></p><button type=\"submit\">提交评价</button></form>";
            } else {
                o.put("evaluation", rating(o, (int) c.number("score"), c.param("content")));
                page = "<p>评价成功</p><script>myObj.fun1FromAndroid_order('" + o.getString("goodsid") + "')</script>";
            }
            return served("<html><head><meta charset=\"utf-8\"><title>服务评价</title></head><body>" + page + "</body></html>");
        }
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * A rating of the order (1 to 5 stars and its words), as all its readers read it: the detail's good share (score),
     * the courier's evaluations and card (couriernum, evatype the order's kind: 1 订单评价, 2 代购评价 of a buy order,
     * evaluatetxt, evaluatetime).
     */
    private static JSONObject rating(JSONObject o, int score, String words) {
        return new JSONObject().fluentPut("score", String.valueOf(score)).fluentPut("couriernum", o.getString("courier"))
                .fluentPut("evatype", AgentOrderRoutes.buy(o) ? 2 : 1).fluentPut("evaluatetxt", words).fluentPut("evaluatetime", now());
    }

    /** A rating of a finished order from the app's own form: the sender rates the courier, or the receiver or courier the sender. */
    private JSONObject rate(Call c, String key) {
        return s.withUser(c, u -> {
            synchronized (s) {
                JSONObject o = s.orders.get(c.params.containsKey("buyid") ? c.param("buyid") : c.param("goodsid"));
                String me = u.getString("username");
                if (o == null || !java.util.Arrays.asList(o.getString("username"), o.getString("courier"), o.getString("receivemobile")).contains(me)) {
                    return fail("订单不存在");
                }
                int score = (int) c.number("score"); // the express form sends the rating bar's "4.0"
                if (o.containsKey(key) || o.getIntValue("status") != 10 || score < 1 || score > 5) {
                    return fail(o.containsKey(key) ? "订单已评价" : o.getIntValue("status") != 10 ? "订单完成后才能评价" : "订单当前不能评价");
                }
                o.put(key, rating(o, score, c.param("suggest")).fluentPut("firstitem", c.param("firstitem"))
                        .fluentPut("seconditem", c.param("seconditem")).fluentPut("thirditem", c.param("thirditem")));
                return ok().fluentPut("msg", "评价成功");
            }
        });
    }

    /** A top-up of total_fee through WeChat (5), Alipay (9) or UnionPay (12): what the pay SDK needs; the balance grows once it is paid. */
    private JSONObject topUp(Call c, int paytype) {
        return s.withUser(c, u -> {
            if (c.number("total_fee") < 0.01) {
                return fail("请输入正确的充值金额");
            }
            JSONObject trade = new JSONObject().fluentPut("goodsid", "R" + s.sequence.incrementAndGet()).fluentPut("allmoney", c.number("total_fee"));
            JSONObject r = s.charge(u, trade, ok(), paytype);
            return r.containsKey("paypackage") ? r.fluentPutAll(r.getJSONObject("paypackage")) : r;
        });
    }

    /** What a tip on the order may be: the amounts offered, any pay type (0), the balance. */
    private JSONObject tipTerms(Call c) {
        return s.withUser(c, u -> {
            JSONObject o = tippable(u, c.param("orderid"));
            return o == null ? fail("订单当前不能加价") : ok().fluentPut("orderid", o.getString("goodsid")).fluentPut("ordertype", c.param("ordertype"))
                    .fluentPut("paytype", "0").fluentPut("moneyconfig", JSONArray.toJSON(TIPS)).fluentPut("balance", u.getString("balance"));
        });
    }

    private JSONObject tippable(JSONObject u, String goodsid) {
        JSONObject o = s.ownOrder(u, goodsid);
        return o != null && o.getIntValue("ispay") == 1 && java.util.Arrays.asList(1, 2, 3, TAKEN, PICKED_UP).contains(o.getIntValue("status")) ? o : null;
    }

    /** Pays a tip: from the balance at once (answered as pay type 1), else what the pay SDK needs (left to pay). */
    private JSONObject payTip(Call c) {
        return s.withUser(c, u -> {
            synchronized (s) {
                JSONObject o = tippable(u, c.param("orderid"));
                double tip = c.number("money");
                if (o == null || tip < 0.01) {
                    return fail(o == null ? "订单当前不能加价" : "请输入加价金额");
                }
                JSONObject r = ok().fluentPut("orderid", o.getString("goodsid")).fluentPut("ordertype", c.param("ordertype"));
                if ((int) c.number("paytype") != 4) {
                    JSONObject trade = new JSONObject().fluentPut("goodsid", "T" + s.sequence.incrementAndGet()).fluentPut("allmoney", tip);
                    return s.charge(u, trade, r, (int) c.number("paytype")).fluentPut("paytype", c.param("paytype"));
                }
                if (u.getDoubleValue("balance") < tip) {
                    return fail("余额不足");
                }
                s.moveBalance(u, "订单加价" + o.getString("goodsid"), -tip);
                o.put("secondAddMoney", o.getDoubleValue("secondAddMoney") + tip);
                o.put("allmoney", o.getDoubleValue("allmoney") + tip);
                return r.fluentPut("paytype", "1").fluentPut("balance", u.getString("balance"));
            }
        });
    }

    /** The payments (paylist) or top-ups and refunds (rechargelist) of the last week (period 2) or month (3). */
    private JSONObject moneyDetail(Call c) {
        return s.withUser(c, u -> {
            String since = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis()
                    - (c.number("period") == 3 ? 30L : 7L) * 24 * 3600 * 1000));
            JSONArray data = new JSONArray();
            synchronized (s) {
                for (JSONObject e : s.ledgers.getOrDefault(u.getString("username"), new ArrayList<JSONObject>())) {
                    if (e.getString("date").compareTo(since) >= 0 && "paylist".equals(c.param("listtype")) == e.getDoubleValue("amount") < 0) {
                        data.add(0, new JSONObject().fluentPut("typename", e.getString("description")).fluentPut("money", e.getString("amount"))
                                .fluentPut("handeldate", e.getString("date")).fluentPut("month", e.getString("months")));
                    }
                }
            }
            return ok().fluentPut("data", data);
        });
    }

    /** A month's figures (querydate "yyyy-MM", "0" this month): orders sent and paid, orders carried as courier and earned. */
    private JSONObject monthInfo(Call c) {
        return s.withUser(c, u -> {
            String month = c.param("querydate").matches("\\d{4}-\\d{2}") ? c.param("querydate") : new SimpleDateFormat("yyyy-MM").format(new Date());
            String me = u.getString("username");
            int sent = 0, carried = 0;
            double spent = 0, earned = 0;
            java.util.TreeSet<String> months = new java.util.TreeSet<String>(java.util.Collections.reverseOrder());
            months.add(month);
            synchronized (s) {
                for (JSONObject o : s.orders.values()) {
                    String at = String.valueOf(o.getString("insertdate"));
                    boolean mine = me.equals(o.getString("username")) && o.getIntValue("ispay") == 1 && o.getIntValue("status") != 5;
                    boolean courier = me.equals(o.getString("courier")) && o.getIntValue("status") == 10;
                    if ((mine || courier) && at.length() >= 7) {
                        months.add(at.substring(0, 7));
                    }
                    if (mine && at.startsWith(month)) {
                        sent++;
                        spent += o.getDoubleValue("allmoney");
                    }
                    if (courier && at.startsWith(month)) {
                        carried++;
                        earned += o.getDoubleValue("allmoney");
                    }
                }
            }
            JSONArray list = new JSONArray();
            for (String m : months) {
                list.add(new JSONObject().fluentPut("id", m).fluentPut("value", m.replace("-", "年") + "月"));
            }
            java.util.Calendar end = java.util.Calendar.getInstance();
            end.set(Integer.parseInt(month.substring(0, 4)), Integer.parseInt(month.substring(5)) - 1, 1);
            return ok().fluentPut("timestart", month + "-01").fluentPut("timeend", month + "-" + end.getActualMaximum(java.util.Calendar.DAY_OF_MONTH))
                    .fluentPut("assignnum", String.valueOf(carried)).fluentPut("sendnum", String.valueOf(sent))
                    .fluentPut("assignallprice", String.format("%.0f", earned)).fluentPut("sendallprice", String.format("%.0f", spent))
                    .fluentPut("senderpay", "0").fluentPut("recepay", "0").fluentPut("onlinepay", String.format("%.0f", earned)).fluentPut("month", list);
        });
    }
}
