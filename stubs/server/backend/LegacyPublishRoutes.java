// Stand-in for the delivery backend: the older buy ("代购") publish forms (text, voice and shop forms), their fee
// config and their publish requests.
package backend;

import static backend.BackendServer.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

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
        for (String publish : new String[] {"myshoplisting", "myshoplist", "publishBuyOrder", "publishVoiceBuyOrder",
                "submitBuyOrder", "submitVoiceBuyOrder", "submitMyshopOrder", "submitOrder"}) {
            s.byReqName.put(publish, this::publish);
        }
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
                o.put("goodsname", c.param("title").isEmpty() ? (c.param("other").isEmpty() ? "代购" : c.param("other")) : c.param("title"));
                o.put("buy", true);
                o.put("username", u.getString("username"));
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
