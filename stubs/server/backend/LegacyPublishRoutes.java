// Stand-in for the delivery backend: the older buy ("代购") publish forms (text, voice and shop forms), their fee
// config and their publish requests; the customer's buy orders (list, detail, cancel, confirm).
package backend;

import static backend.BackendServer.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import backend.BackendServer.Call;

/** The older buy publish forms: the runner's fee (config and quote per address), the publish requests. */
final class LegacyPublishRoutes {
    private final BackendServer s;

    /** The runner's fee: START by day, NIGHT_EXTRA more from 22 to 6 o'clock, CROSS_COUNTY more to buy in another county. */
    static final int START = 10, NIGHT_EXTRA = 5, CROSS_COUNTY = 5, MAX = 50;

    LegacyPublishRoutes(BackendServer s) {
        this.s = s;
        for (String config : new String[] {"getConfig", "getFreightConfig", "myshopFeeInfo"}) {
            s.byReqName.put(config, c -> fee(c, false));
        }
        for (String quote : new String[] {"getDeliveryFee", "getBuyPrice", "queryMyshopFreight"}) {
            s.byReqName.put(quote, c -> fee(c, true));
        }
        s.byReqName.put("getDGPromotion", c -> ok().fluentPut("state", 1).fluentPut("dgpromotion", false)
                .fluentPut("discountamount", "0").fluentPut("discountamounttext", ""));
        for (String publish : new String[] {"myshoplisting", "publishBuyOrder", "publishVoiceBuyOrder",
                "submitBuyOrder", "submitVoiceBuyOrder", "submitMyshopOrder", "submitOrder"}) {
            s.byReqName.put(publish, this::publish);
        }
        // the customer's buy-order list pages (pageindex) under the name the voice form publishes with
        s.byReqName.put("myshoplist", c -> c.params.containsKey("pageindex") ? myOrders(c) : publish(c));
        for (String detail : new String[] {"getBuyOrderDetail", "buyOrderDetail", "buyInfo"}) {
            s.byReqName.put(detail, c -> s.withUser(c, u -> buyOrder(u, c, false, o -> ok().fluentPutAll(view(u, o)))));
        }
        s.byReqName.put("cancelBuyOrder", this::cancel);
        for (String withdraw : new String[] {"deleteBuy", "cancleAgent"}) {
            s.byReqName.put(withdraw, this::withdraw);
        }
        // without isdel it is the courier at the door asking the customer to sign; the courier routes answer it
        s.byReqName.put("operateBuyOrder", c -> c.params.containsKey("isdel") ? withdraw(c) : s.byReqName.get("agentPleaseSing").handle(c));
        // the customer confirms the goods the courier brought: the signature the courier routes answer
        s.byReqName.put("confirmBuyOrder", c -> s.byReqName.get("signMyShop").handle(c));
        s.byReqName.put("queryOrderInfo", c -> s.withUser(c, u -> ok().fluentPut("state", 1).fluentPut("freight", String.valueOf(start()))
                .fluentPut("expectedtime", "60")));
        s.byReqName.put("orderConfig", this::couriersNearby);
        s.byPath.put("/lbs/direction", this::route);
    }

    private static boolean night() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 22 || hour < 6;
    }

    private static int start() {
        return START + (night() ? NIGHT_EXTRA : 0);
    }

    /** The fee for these addresses: more to buy in another county than the receiver's. */
    static int freight(Call c) {
        boolean elsewhere = !c.param("buycounty").isEmpty() && !c.param("buycounty").equals(c.param("county"));
        return start() + (elsewhere ? CROSS_COUNTY : 0);
    }

    /** The fee config (start, min, max, isnight); with quote, the fee for the addresses sent ("freight"). */
    private JSONObject fee(Call c, boolean quote) {
        int start = quote ? freight(c) : start();
        return ok().fluentPut("state", 1).fluentPut("isnight", night()).fluentPut("start", start).fluentPut("min", start)
                .fluentPut("max", MAX).fluentPut("freight", start).fluentPut("dgpromotion", false).fluentPut("dgpromotionmsg", "")
                .fluentPut("coupon_data", "[]").fluentPut("coupon_money", 0).fluentPut("coupon_number", "");
    }

    /**
     * A buy order: what to buy (title or the text or voice sent), where to deliver it, the runner's fee (at least the
     * fee for its addresses); it waits for a courier, the fee paid on delivery. A shop's goods ("price" times
     * "agentcount") are paid first: the order waits unpaid (200) with its UnionPay transaction number ("tn").
     */
    private JSONObject publish(Call c) {
        return s.withUser(c, u -> {
            boolean where = !c.param("address").isEmpty() || c.number("receivelat") != 0 || c.number("lat") != 0;
            if (!where) {
                return fail("收货地不能为空");
            }
            int fee = (int) c.number("freight");
            if (c.params.containsKey("freight") && (fee < freight(c) || fee > MAX)) {
                return fail("跑腿费应在" + freight(c) + "到" + MAX + "元之间");
            }
            synchronized (s) {
                String id = String.valueOf(s.sequence.incrementAndGet());
                JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
                o.putAll(c.params);
                o.put("goodsid", id);
                o.put("buyid", id);
                o.put("goodsnum", "B" + id);
                // the voice forms send the text "null" for no remark; without a title or remark there are no goods to name
                o.put("other", "null".equals(c.param("other")) ? "" : c.param("other"));
                o.put("goodsname", c.param("title").isEmpty() ? o.getString("other") : c.param("title"));
                o.put("username", u.getString("username"));
                byte[] voice = uploaded(c); // the recording, kept among the files as the buy tab's (ShopRoutes.publishBuy)
                JSONObject edited = s.orders.get(c.param("buyid")); // an edited order sent again keeps its recording
                boolean own = edited != null && u.getString("username").equals(edited.getString("username"));
                o.put("voiceurl", voice != null ? s.keep("Upload/Voice/" + id + ".amr", voice) : own ? edited.getString("voiceurl") : null);
                double goods = c.number("price") * Math.max(1, c.number("agentcount"));
                o.put("goodscost", String.valueOf(goods));
                int runner = c.params.containsKey("freight") ? fee : freight(c);
                o.put("allmoney", goods > 0 ? (Object) (runner + goods) : runner);
                o.put("status", goods > 0 ? 200 : 1);
                o.put("tn", goods > 0 ? "tn" + id : "");
                o.put("ispay", 0);
                o.put("track", new JSONArray());
                o.put("insertdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                s.orders.put(id, o);
                return ok().fluentPut("state", 1).fluentPut("buyid", id).fluentPut("id", id).fluentPut("usertype", "1")
                        .fluentPut("freight", runner).fluentPut("tn", o.getString("tn"));
            }
        });
    }

    /** The client's state of a buy order: 0 cancelled, 6 its goods not paid yet, else as the courier side reads it. */
    static int state(JSONObject o) {
        int status = o.getIntValue("status");
        return status == 5 ? 0 : status == 200 ? 6 : BuyCourierRoutes.state(o);
    }

    /** When the order reached each client state. */
    private static final String[] STATE_TIMES = {"canceldate", "insertdate", "takentime", "pickuptime", "reachtime", "finishtime", "insertdate"};

    /** A buy order as its customer (userstate 1) or its courier (2) sees it; the contact is the customer. */
    private JSONObject view(JSONObject u, JSONObject o) {
        JSONObject r = new JSONObject(new LinkedHashMap<String, Object>(o));
        r.remove("track");
        JSONObject customer = s.user(o.getString("username"));
        int state = state(o);
        boolean rated = o.containsKey("evaluation");
        return r.fluentPut("state", state).fluentPut("userstate", u.getString("username").equals(o.getString("username")) ? 1 : 2)
                .fluentPut("buynum", o.getString("goodsnum")).fluentPut("time", o.getString("insertdate"))
                .fluentPut("showdate", o.getString(STATE_TIMES[state])).fluentPut("isgrab", o.getIntValue("status") != 1)
                .fluentPut("contactname", customer.getString("name")).fluentPut("contactphone", customer.getString("mobile"))
                .fluentPut("courierid", o.getString("courier")).fluentPut("courierphone", o.getString("couriermobile"))
                .fluentPut("goodsallprice", o.getString("goodscost")).fluentPut("isevaluate", String.valueOf(rated))
                .fluentPut("wouldevaluate", String.valueOf(state == 5 && !rated));
    }

    /** Runs the route on the buy order of "buyid" that this user published (own) or else published or carries. */
    private JSONObject buyOrder(JSONObject u, Call c, boolean own, java.util.function.Function<JSONObject, JSONObject> route) {
        synchronized (s) {
            JSONObject o = s.orders.get(c.param("buyid"));
            String who = u.getString("username");
            boolean mine = o != null && AgentOrderRoutes.buy(o) && !o.getBooleanValue("deleted")
                    && (who.equals(o.getString("username")) || !own && who.equals(o.getString("courier")));
            return mine ? route.apply(o) : fail("订单不存在");
        }
    }

    /** The user's buy orders (published or carried), newest first: state "1" under way, "2" finished, "0" cancelled; pages of 10. */
    private JSONObject myOrders(Call c) {
        return s.withUser(c, u -> {
            List<JSONObject> all = new ArrayList<JSONObject>();
            String who = u.getString("username");
            synchronized (s) {
                for (JSONObject o : s.orders.values()) {
                    int state = state(o);
                    String list = state == 0 ? "0" : state == 5 ? "2" : "1";
                    if (AgentOrderRoutes.buy(o) && !o.getBooleanValue("deleted") && list.equals(c.param("state"))
                            && (who.equals(o.getString("username")) || who.equals(o.getString("courier")))) {
                        all.add(0, view(u, o));
                    }
                }
            }
            JSONObject r = ok();
            return r.fluentPut("data", page(all, c, r, 10, 0));
        });
    }

    /** The customer cancels a buy order whose goods are not bought yet, as any order is cancelled (a paid one refunded). */
    private JSONObject cancel(Call c) {
        return s.withUser(c, u -> buyOrder(u, c, true, o -> o.getIntValue("status") == PICKED_UP || o.getIntValue("status") == 10
                ? fail("商品已购买，不能取消订单")
                : s.byReqName.get("senderRecallGoods").handle(new Call(c.path, ((JSONObject) c.params.clone())
                        .fluentPut("goodsid", o.getString("goodsid")), c.headers))));
    }

    /** isdel "1" on a cancelled or finished buy order takes it off the lists; else the order is cancelled (withdrawn). */
    private JSONObject withdraw(Call c) {
        return s.withUser(c, u -> buyOrder(u, c, true, o -> {
            int status = o.getIntValue("status");
            if ("1".equals(c.param("isdel")) && (status == 5 || status == 10)) {
                o.put("deleted", true);
                return ok().fluentPut("msg", "订单已删除");
            }
            return cancel(c);
        }));
    }

    /** How many couriers are on line ("nearbynum"). */
    private JSONObject couriersNearby(Call c) {
        int count = 0;
        synchronized (s) {
            for (JSONObject u : s.users.values()) {
                count += "1".equals(u.getString("courier")) && "1".equals(u.getString("isonline")) ? 1 : 0;
            }
        }
        return ok().fluentPut("nearbynum", count);
    }

    /** The way between origin and destination ("lat,lng"): the straight line's length, in metres. */
    private JSONObject route(Call c) {
        String[] from = c.param("origin").split(","), to = c.param("destination").split(",");
        if (from.length != 2 || to.length != 2) {
            return new JSONObject().fluentPut("status", 2).fluentPut("message", "参数错误");
        }
        Call between = new Call("", new JSONObject().fluentPut("sendlat", from[0]).fluentPut("sendlon", from[1])
                .fluentPut("receivelat", to[0]).fluentPut("receivelon", to[1]), new java.util.HashMap<String, String>());
        long metres = Math.round(distanceKm(between) * 1000);
        return new JSONObject().fluentPut("status", 0).fluentPut("result", new JSONObject().fluentPut("routes",
                new JSONArray().fluentAdd(new JSONObject().fluentPut("distance", String.valueOf(metres)))));
    }
}
