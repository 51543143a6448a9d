// Stand-in for the delivery backend: the courier side of buy ("代购") orders, pack orders and discount merchants.
package backend;

import static backend.BackendServer.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;

import backend.BackendServer.Call;
import backend.BackendServer.Route;

/**
 * A buy order as the courier sees it (nearbyMyshop), the grab (TAKEN), the goods bought (PICKED_UP), the courier at the door
 * asking the customer to sign ("reached"), the customer's signature that finishes it (10); a designated order
 * declined; the packs of orders (packs.json) and their state (packsStatus); a discount merchant (DiscountDetails,
 * merchants.json).
 */
final class BuyCourierRoutes {
    /** A discount merchant's photos (merchant.png, a plain placeholder). */
    private static final byte[] MERCHANT_PHOTO = dataFile("merchant.png");
    private final BackendServer s;

    BuyCourierRoutes(BackendServer s) {
        this.s = s;
        Route canSong = s.byReqName.get("getGoodsDetail"); // a 餐送 order (CourierRoutes) in the fields and states NearBypressCanSong reads
        s.byReqName.put("nearbyMyshop", c -> {
            JSONObject o = s.order(c.param("goodsid"));
            return o != null && o.getBooleanValue("cansong") ? canSong.handle(c) : detail(c);
        });
        s.byReqName.put("nearbyMyshopAccept", this::grab);
        s.byReqName.put("declineFast", s.byReqName.get("rejectOrder"));
        s.byReqName.put("agentPurchased", c -> carried(c, o -> {
            if (o.getIntValue("status") != TAKEN) {
                return fail("订单当前状态不能操作");
            }
            o.put("status", PICKED_UP);
            o.put("pickuptime", now());
            return ok();
        }));
        s.byReqName.put("agentPleaseSing", c -> carried(c, o -> {
            if (o.getIntValue("status") != PICKED_UP) {
                return fail("请先购买商品").fluentPut("state", 0);
            }
            o.put("reached", true);
            o.put("reachtime", now());
            return ok();
        }));
        s.byReqName.put("signMyShop", this::sign);
        s.byReqName.put("packsStatus", this::pack);
        // the packs the service has put together (packs.json): a shop's orders, paid by their receivers, waiting for a courier
        for (Object p : BackendServer.<JSONArray>data("packs.json")) {
            for (Object g : ((JSONObject) p).getJSONArray("goods")) {
                String id = String.valueOf(s.sequence.incrementAndGet());
                JSONObject o = new JSONObject(new LinkedHashMap<String, Object>((JSONObject) p));
                o.remove("goods");
                o.putAll((JSONObject) g);
                o.fluentPut("goodsid", id).fluentPut("goodsnum", "P" + id).fluentPut("status", 1).fluentPut("ispay", 0)
                        .fluentPut("track", new JSONArray()).fluentPut("insertdate", now()).put("distance",
                                km(o.getDoubleValue("sendlat"), o.getDoubleValue("sendlon"), o.getDoubleValue("receivelat"), o.getDoubleValue("receivelon")));
                s.orders.put(id, o);
            }
        }
        s.byReqName.put("DiscountDetails", c -> {
            for (Object m : BackendServer.<JSONArray>data("merchants.json")) {
                if (c.param("bid").equals(((JSONObject) m).getString("bid"))) {
                    JSONObject merchant = (JSONObject) m;
                    // the photos' names, served under this address; the older client reads them as shopphotos and listdata
                    JSONArray shopphotos = new JSONArray();
                    for (Object p : merchant.getJSONArray("goodsList")) {
                        ((JSONObject) p).put("imgurl", s.baseUrl() + ((JSONObject) p).getString("imgurl"));
                        shopphotos.add(new JSONObject().fluentPut("imgurl", ((JSONObject) p).getString("imgurl")));
                    }
                    JSONArray listdata = new JSONArray();
                    String[] discounts = {"discount_one", "discount_two", "discount_three"};
                    JSONArray cards = merchant.getJSONArray("goodsList_data");
                    for (int i = 0; i < cards.size(); i++) {
                        cards.getJSONObject(i).put("imgurl", s.baseUrl() + cards.getJSONObject(i).getString("imgurl"));
                        listdata.add(new JSONObject().fluentPut("listimg", cards.getJSONObject(i).getString("imgurl"))
                                .fluentPut("listdiscount", i < discounts.length ? merchant.getString(discounts[i]) : ""));
                    }
                    merchant.fluentPut("district", merchant.getString("country")).fluentPut("shopphotos", shopphotos).put("listdata", listdata);
                    return ok().fluentPutAll(merchant);
                }
            }
            return fail("商家不存在");
        });
        s.byPath.put("/merchant/", c -> served(MERCHANT_PHOTO, "image/png"));
    }

    /** The client's states of a buy order: 1 placed, 2 taken, 3 bought, 4 the courier at the door, 5 signed. */
    static int state(JSONObject o) {
        int status = o.getIntValue("status");
        return status == 10 ? 5 : status == PICKED_UP ? (o.getBooleanValue("reached") ? 4 : 3) : status == TAKEN ? 2 : 1;
    }

    private JSONObject buyOrder(Call c, java.util.function.Function<JSONObject, JSONObject> route) {
        synchronized (s) {
            JSONObject o = s.orders.get(c.params.containsKey("buyid") ? c.param("buyid") : c.param("goodsid")); // the 餐送 screens send goodsid
            return o == null || !AgentOrderRoutes.buy(o) ? fail("订单不存在") : route.apply(o);
        }
    }

    /** The buy order with the grab state and the fields of the courier's screens, its distances in plain km (the screen adds the unit). */
    private JSONObject detail(Call c) {
        return s.withUser(c, u -> buyOrder(c, o -> {
            JSONObject r = ok().fluentPutAll(o);
            r.remove("track");
            r.put("isgrab", o.getIntValue("status") != 1);
            r.put("contactphone", s.user(o.getString("username")).getString("mobile"));
            r.put("iscp", "0");
            r.put("countdown", 0);
            return courierView(o, r, c.number("lat"), c.number("lon"), "");
        }));
    }

    /**
     * What the courier's screens read of a buy order beyond its own fields: its state and number; where it is bought
     * (sendaddress) and delivered (receiveaddress); the km from the courier to the buy place ("" without one) and on to
     * the receiver (from the courier where it may be bought anywhere; "" unknown), followed by the unit; a shop's goods
     * (isrecomprod 1) named and listed with their price; the fee without the goods (allmoney).
     */
    static JSONObject courierView(JSONObject o, JSONObject r, double lat, double lon, String unit) {
        double sendLat = o.getDoubleValue("sendlat"), sendLon = o.getDoubleValue("sendlon"), goods = AgentOrderRoutes.goodsMoney(o);
        boolean placed = sendLat != 0;
        String toReceiver = !placed && lat == 0 ? ""
                : CourierRoutes.km(placed ? sendLat : lat, placed ? sendLon : lon, o.getDoubleValue("receivelat"), o.getDoubleValue("receivelon")) + unit;
        JSONArray items = AgentOrderRoutes.goods(o);
        String name = items.isEmpty() ? o.getString("goodsname")
                : items.stream().map(i -> ((JSONObject) i).getString("goodsname")).collect(java.util.stream.Collectors.joining("、"));
        return r.fluentPut("state", state(o)).fluentPut("buynum", o.getString("goodsnum"))
                .fluentPut("sendaddress", o.getString("buyaddress")).fluentPut("receiveaddress", o.getString("address"))
                .fluentPut("senddistance", !placed || lat == 0 ? "" : CourierRoutes.km(lat, lon, sendLat, sendLon) + unit)
                .fluentPut("receivedistance", toReceiver).fluentPut("deliverydistance", toReceiver)
                .fluentPut("isrecomprod", AgentOrderRoutes.shop(o) ? 1 : 0).fluentPut("goodslist", items).fluentPut("goodsname", name)
                .fluentPut("commodity", o.getOrDefault("commodity", name))
                .fluentPut("goodsallprice", money(goods)).fluentPut("allmoney", money(o.getDoubleValue("allmoney") - goods));
    }

    /** A courier takes a waiting buy order ("state" 0 taken); one who is no courier is sent to apply ("state" 4). */
    private JSONObject grab(Call c) {
        return s.withUser(c, u -> {
            if (!CourierRoutes.courier(u)) {
                return fail("您还不是跑腿员，请先申请").fluentPut("state", 4);
            }
            return buyOrder(c, o -> {
                if (o.getIntValue("status") != 1) {
                    return fail("该订单已被接收").fluentPut("state", 2);
                }
                if (u.getString("username").equals(o.getString("username"))) {
                    return fail("不能接自己发的订单").fluentPut("state", 2);
                }
                o.put("status", TAKEN);
                o.put("courier", u.getString("username"));
                o.put("couriername", u.getString("name"));
                o.put("couriermobile", u.getString("mobile"));
                o.put("takentime", now());
                return ok().fluentPut("state", 0).fluentPut("tn", "");
            });
        });
    }

    /** Runs the route on a buy order this courier carries. */
    private JSONObject carried(Call c, java.util.function.Function<JSONObject, JSONObject> route) {
        return s.withUser(c, u -> buyOrder(c, o -> u.getString("username").equals(o.getString("courier")) ? route.apply(o) : fail("订单不存在")));
    }

    /** The customer signs for the goods the courier brought to the door: the order is finished. */
    private JSONObject sign(Call c) {
        return s.withUser(c, u -> buyOrder(c, o -> {
            if (!u.getString("username").equals(o.getString("username"))) {
                return fail("订单不存在");
            }
            if (o.getIntValue("status") != PICKED_UP || !o.getBooleanValue("reached")) {
                return fail(o.getIntValue("status") == 10 ? "订单已签收" : "跑腿员还未送达");
            }
            o.put("status", 10);
            o.put("finishtime", now());
            return ok();
        }));
    }

    /**
     * A pack: the orders of one "packsid" (packs.json) in the older screens' states, each with its distances from the
     * courier and its time left; the pack's state the least advanced of theirs.
     */
    private JSONObject pack(Call c) {
        return s.withUser(c, u -> {
            JSONArray goods = new JSONArray();
            int status = Integer.MAX_VALUE;
            double money = 0;
            synchronized (s) {
                for (JSONObject o : CourierRoutes.packOrders(s, c.param("packsid"))) {
                    status = Math.min(status, LegacyRoutes.olderState(o));
                    money += o.getDoubleValue("allmoney");
                    goods.add(CourierRoutes.view(o, c.number("lat"), c.number("lon")).fluentPut("status", String.valueOf(LegacyRoutes.olderState(o)))
                            .fluentPut("goodsmoney", o.getString("allmoney")));
                }
            }
            if (goods.isEmpty()) {
                return fail("拼单不存在");
            }
            JSONObject first = goods.getJSONObject(0);
            return ok().fluentPut("packsid", c.param("packsid")).fluentPut("status", String.valueOf(status))
                    .fluentPut("ordertotal", String.valueOf(goods.size())).fluentPut("allmoney", String.valueOf(money))
                    .fluentPut("shopname", first.getString("shopname")).fluentPut("packstype", first.getString("packstype"))
                    .fluentPut("paytypenum", first.getString("paytype")).fluentPut("sendmobile", first.getString("sendmobile"))
                    .fluentPut("cpdate", first.containsKey("takentime") ? first.getString("takentime") : "").fluentPut("iscp", "0")
                    .fluentPut("Isgrab", status != 3).fluentPut("countdown", 0).fluentPut("goodsinfo", goods);
        });
    }
}
