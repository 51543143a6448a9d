// Stand-in for the delivery backend: publishing and paying orders (price, service area, publish, pay, addresses, help orders).
package backend;

import static backend.BackendServer.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import backend.BackendServer.Call;

/** Publishing and paying orders: price, service area, publish, pay, addresses, help orders. */
final class OrderRoutes {
    private final BackendServer s;

    OrderRoutes(BackendServer s) {
        this.s = s;
        s.byReqName.put("selcost", c -> price(c));
        s.byReqName.put("sendOrder", this::publish);
        s.byReqName.put("selcost_pay", this::payInfo);
        s.byReqName.put("selcost_agent_pay", this::payInfo);
        s.byReqName.put("onlinePaydetail", this::payOrder);
        s.byReqName.put("onlinePaydetail_agent", this::payOrder);
        s.byReqName.put("coupons", this::couponPage);
        s.byPath.put("/More/Coupon.htm", this::couponPage);
        s.byPath.put("/AppInterface/More/Coupon.htm", this::couponPage); // the older screens' address of the same page
        // the CMB stand-in's pay page (charge's payurl): it shows the order and leaves it unpaid
        s.byPath.put("/cmbpay", c -> page("<p>一网通支付</p><p>订单 " + c.param("orderid") + "</p><p>未支付</p>"));
        s.byReqName.put("getPayStatus", this::payStatus);
        s.byReqName.put("billValidate", this::serviceArea);
        s.byReqName.put("getLastSendInfo", this::lastSender);
        s.byReqName.put("userAddressLists", this::addresses);
        s.byReqName.put("userAddressUpdate", this::saveAddress);
        s.byReqName.put("userAddressDelete", this::deleteAddress);
        s.byReqName.put("getShareRedBag", c -> s.withUser(c, u -> {
            synchronized (s) {
                String code = "RB" + s.sequence.incrementAndGet();
                s.redBags.put(code, new JSONObject().fluentPut("username", u.getString("username")).fluentPut("money", 2));
                return ok().fluentPut("redBagCode", code).fluentPut("redBagMoney", "2");
            }
        }));
        // ---- help orders: service area and types, publish, courier quotes, the chosen courier, pay ----
        s.byReqName.put("agentHelpIndexConfig", c -> ok().fluentPut("isOpen", String.valueOf(served(c.number("lat"), c.number("lon"))))
                .fluentPut("helpType", JSON.parseArray(HELP_TYPES)));
        s.byReqName.put("agentHelpPublishOrder", this::publishHelp);
        s.byReqName.put("agentHelpQuoteLists", this::helpQuotes);
        s.byReqName.put("agentHelpCourierInfo", this::helpCourier);
        s.byPath.put("/courier/", c -> served(COURIER_PHOTO, "image/png"));
        s.byReqName.put("choiceCourier", this::chooseCourier);
        s.byReqName.put("agentHelpOrderPay", this::payHelp);
    }

    static final String HELP_TYPES = "[{typeId:'1',typeName:'排队'},{typeId:'2',typeName:'搬运'},{typeId:'3',typeName:'其他'}]";
    /** The coupons every user is given (coupons.json): name, money, minFright, payType (0 any), ordertype ("1" send/take, "10" help). */
    private static final JSONArray OFFERS = data("coupons.json");
    /** The photo a courier's profile shows (courier.png, a plain placeholder). */
    private static final byte[] COURIER_PHOTO = dataFile("courier.png");
    /** Seconds an unpaid order waits for its pay. */
    private static final int PAY_SECONDS = 1800;

    /** Price: 10 for the first 3 km, 2 a km after; the distance is the two points' (else the "distance" sent, in km). */
    private JSONObject price(Call c) {
        double km = distanceKm(c);
        double money = fen(10 + Math.max(0, Math.ceil(km) - 3) * 2);
        JSONObject r = ok();
        r.put("allmoney", money);
        r.put("prefermoney", 0);
        r.put("distance", km);
        r.put("priceLists", new JSONArray().fluentAdd(new JSONObject().fluentPut("description", "起步价").fluentPut("money", 10))
                .fluentAdd(new JSONObject().fluentPut("description", "里程费").fluentPut("money", money - 10)));
        r.put("optimalCouponConfig", new JSONObject()); // none chosen for the user: the coupon row offers the usable ones
        JSONObject u = s.users.get(c.headers.get("username"));
        r.put("coupon_counts", u == null ? 0 : usableCoupons(s, u, "1", money).size());
        r.put("estimateTime", (int) (30 + Math.ceil(km) * 3) + "分钟");
        r.put("isOpenShareRedBag", true); // sharing the order gives a red packet (getShareRedBag)
        r.put("shareRedBagConfig", new JSONObject().fluentPut("title", "红包").fluentPut("content", "分享领红包")
                .fluentPut("icon", "").fluentPut("target_url", s.baseUrl() + "redbag"));
        return r;
    }

    private JSONObject publish(Call c) {
        return s.withUser(c, u -> {
            synchronized (s) {
                JSONObject priced = price(c);
                if (c.param("receivemobile").isEmpty()) { // the older send form's first step: goods and route priced, no order yet
                    JSONObject items = new JSONObject(new LinkedHashMap<String, Object>());
                    for (Object line : priced.getJSONArray("priceLists")) {
                        items.put(((JSONObject) line).getString("description"), ((JSONObject) line).getString("money"));
                    }
                    return ok().fluentPut("allmoney", priced.get("allmoney")).fluentPut("items", items);
                }
                String goodsid = String.valueOf(s.sequence.incrementAndGet());
                JSONObject coupon = coupon(u, c.param("couponnumber"), priced.getDoubleValue("allmoney"), "1", goodsid);
                JSONObject bag = s.redBags.get(c.param("redBagCode"));
                if (coupon == null && !c.param("couponnumber").isEmpty()) {
                    return fail("优惠券不可用");
                }
                if (redBagUnusable(c, u, bag)) {
                    return fail("红包不可用");
                }
                // the total as the client shows it: price less coupon and red packet (not below 0), plus the tip
                JSONArray lines = priced.getJSONArray("priceLists");
                double rest = Math.max(0, priced.getDoubleValue("allmoney") - take(lines, "优惠券", coupon, goodsid) - take(lines, "红包", bag, goodsid));
                if (c.number("servicefees") > 0) {
                    lines.add(new JSONObject().fluentPut("description", "小费").fluentPut("money", c.number("servicefees")));
                }
                JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
                o.putAll(c.params);
                o.remove("reqName");
                o.put("goodsid", goodsid);
                o.put("goodsnum", "S" + goodsid);
                o.put("track", new JSONArray());
                o.put("username", u.getString("username"));
                o.put("allmoney", fen(rest + c.number("servicefees")));
                o.put("priceDetail", lines);
                o.put("limitPayType", coupon == null ? 0 : coupon.getIntValue("payType"));
                o.put("payuntil", System.currentTimeMillis() + PAY_SECONDS * 1000L);
                o.put("distance", priced.getDoubleValue("distance"));
                o.put("status", 200); // the client's codes: 200 unpaid, 1 paid and waiting, BackendServer.TAKEN / PICKED_UP, 5 cancelled
                o.put("ispay", 0);
                o.put("insertdate", now());
                s.orders.put(goodsid, o);
                JSONObject r = ok();
                r.put("goodsid", goodsid);
                r.put("state", 1);
                r.put("waitpayfee", o.getDoubleValue("allmoney"));
                r.put("balance", u.getDoubleValue("balance"));
                return s.charge(u, o, r, (int) c.number("paytype"));
            }
        });
    }

    /** The pay info of an unpaid order (selcost_pay, selcost_agent_pay): what is left to pay, the time left, the price lines. */
    private JSONObject payInfo(Call c) {
        return s.withUser(c, u -> {
            synchronized (s) {
                JSONObject o = s.ownOrder(u, orderId(c));
                if (o == null || o.getIntValue("ispay") == 1) {
                    return fail(o == null ? "订单不存在" : "订单已支付");
                }
                double money = o.getDoubleValue("allmoney"), balance = u.getDoubleValue("balance");
                int paytype = o.getIntValue("paytype") == 4 || o.getIntValue("paytype") == 1 ? (balance >= money ? 1 : 0) : o.getIntValue("paytype");
                long left = o.containsKey("payuntil") ? (o.getLongValue("payuntil") - System.currentTimeMillis()) / 1000 : PAY_SECONDS;
                return ok().fluentPut("goodsid", o.getString("goodsid")).fluentPut("buyid", o.getString("goodsid"))
                        .fluentPut("allmoney", money).fluentPut("prefermoney", 0).fluentPut("balance", balance).fluentPut("waitpayfee", money)
                        .fluentPut("paytype", paytype).fluentPut("waitPayTime", Math.max(0, left)).fluentPut("ischange", 0)
                        .fluentPut("limitPayType", o.getIntValue("limitPayType")).fluentPut("priceDetail", o.getJSONArray("priceDetail"));
            }
        });
    }

    /**
     * Pays an unpaid order by the pay type chosen on the pay screen (onlinePaydetail, onlinePaydetail_agent; none:
     * WeChat's package): the balance pays at once (state 0), the others get their SDK's data and the order stays unpaid.
     */
    private JSONObject payOrder(Call c) {
        return s.withUser(c, u -> {
            synchronized (s) {
                JSONObject o = s.ownOrder(u, orderId(c));
                if (o == null || o.getIntValue("ispay") == 1) {
                    return fail(o == null ? "订单不存在" : "订单已支付");
                }
                int paytype = c.param("paytype").isEmpty() ? 5 : (int) c.number("paytype");
                JSONObject r = s.charge(u, o, ok().fluentPut("goodsid", o.getString("goodsid")).fluentPut("buyid", o.getString("goodsid"))
                        .fluentPut("paytype", paytype).fluentPut("waitpayfee", o.getDoubleValue("allmoney")), paytype);
                if (r.getIntValue("state") == 4) {
                    return fail("余额不足");
                }
                return o.getIntValue("ispay") == 1 ? r.fluentPut("state", 0).fluentPut("ispay", 1).fluentPut("msg", "支付成功") : r;
            }
        });
    }

    private static String orderId(Call c) {
        return c.param("goodsid").isEmpty() ? c.param("buyid") : c.param("goodsid");
    }

    /** A red packet was asked for ("redBagCode") that isn't there, is used, or is another user's. */
    static boolean redBagUnusable(Call c, JSONObject u, JSONObject bag) {
        return !c.param("redBagCode").isEmpty() && (bag == null || bag.containsKey("used") || !u.getString("username").equals(bag.getString("username")));
    }

    /** Takes a coupon or red packet for the order: marks it used and adds its line; the money it takes off (0 for none). */
    static double take(JSONArray lines, String description, JSONObject discount, String orderId) {
        if (discount == null) {
            return 0;
        }
        discount.put("used", orderId);
        lines.add(new JSONObject().fluentPut("description", description).fluentPut("money", discount.getDoubleValue("money")).fluentPut("reduce", true));
        return discount.getDoubleValue("money");
    }

    /** The user's coupons, coupons.json's offers given on the first look. */
    static List<JSONObject> held(BackendServer s, JSONObject u) {
        synchronized (s) {
            return s.coupons.computeIfAbsent(u, k -> {
                List<JSONObject> given = new ArrayList<JSONObject>();
                for (Object offer : OFFERS) {
                    given.add(new JSONObject(new LinkedHashMap<String, Object>((JSONObject) offer)).fluentPut("number", "CP" + s.sequence.incrementAndGet()));
                }
                return given;
            });
        }
    }

    /** The user's unused coupons for this kind of order ("" any) and fright (below 0: any). */
    static List<JSONObject> usableCoupons(BackendServer s, JSONObject u, String ordertype, double fright) {
        List<JSONObject> kept = new ArrayList<JSONObject>();
        for (JSONObject cp : held(s, u)) {
            if (!cp.containsKey("used") && (ordertype.isEmpty() || ordertype.equals(cp.getString("ordertype")))
                    && (fright < 0 || fright >= cp.getDoubleValue("minFright"))) {
                kept.add(cp);
            }
        }
        return kept;
    }

    /** The user's coupon of this number when it fits the order (kind, fright) and no other order used it; else null. */
    private JSONObject coupon(JSONObject u, String number, double fright, String ordertype, String orderId) {
        for (JSONObject cp : held(s, u)) {
            if (cp.getString("number").equals(number) && ordertype.equals(cp.getString("ordertype"))
                    && fright >= cp.getDoubleValue("minFright") && orderId.equals(cp.getOrDefault("used", orderId))) {
                return cp;
            }
        }
        return null;
    }

    /**
     * The coupon page (the user's couponurl, alone or with reqName=coupons and the order's kind and fright; the user in
     * the session headers, the "u" parameter or the "username" one of the night form's link): the unused coupons that
     * fit, each handing its coupon to the page's bridge.
     */
    private JSONObject couponPage(Call c) {
        JSONObject u = s.users.get(c.headers.containsKey("username") ? c.headers.get("username") : c.params.containsKey("u") ? c.param("u") : c.param("username"));
        if (u == null) {
            return fail("登录已失效，请重新登录");
        }
        StringBuilder page = new StringBuilder("<p><a href=\"javascript:myObj.fun1FromAndroid_coupon('')\">不使用优惠券</a></p>");
        for (JSONObject cp : usableCoupons(s, u, c.param("ordertype"), c.param("fright").isEmpty() ? -1 : c.number("fright"))) {
            String chosen = new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("coupon_number", cp.getString("number"))
                    .fluentPut("coupon_money", cp.getDoubleValue("money")).fluentPut("pay_type", cp.getIntValue("payType")).toJSONString();
            page.append("<p><a href=\"javascript:myObj.fun1FromAndroid_coupon('").append(chosen.replace("\"", "&quot;")).append("')\">")
                    .append(cp.getString("name")).append(" ￥").append(cp.getDoubleValue("money")).append(" 满").append(cp.getDoubleValue("minFright")).append("元可用</a></p>");
        }
        return page(page.toString());
    }

    private static JSONObject page(String body) {
        return served("<html><body>" + body + "</body></html>");
    }

    private JSONObject payStatus(Call c) {
        return s.withUser(c, u -> {
            JSONObject o = s.ownOrder(u, c.param("orderid"));
            return o == null ? fail("订单不存在") : ok().fluentPut("pay_status", o.getIntValue("ispay"));
        });
    }

    private JSONObject serviceArea(Call c) {
        return ok().fluentPut("sendarea", served(c.number("sendlat"), c.number("sendlon")))
                .fluentPut("receivearea", served(c.number("receivelat"), c.number("receivelon")));
    }

    /** The sender of the user's last order. */
    private JSONObject lastSender(Call c) {
        return s.withUser(c, u -> {
            JSONObject r = ok().fluentPut("sendName", "").fluentPut("sendMobile", "");
            synchronized (s) {
                for (JSONObject o : s.orders.values()) {
                    if (u.getString("username").equals(o.getString("username"))) {
                        r.put("sendName", o.getString("sendname"));
                        r.put("sendMobile", o.getString("sendmobile"));
                    }
                }
            }
            return r;
        });
    }

    /** The user's saved addresses, a page of them; with "type" only those of that type (0 common, 1 home, 2 office). */
    private JSONObject addresses(Call c) {
        return s.withUser(c, u -> {
            JSONArray kept = new JSONArray();
            synchronized (s) {
                for (JSONObject a : s.addressBooks.getOrDefault(u.getString("username"), new ArrayList<JSONObject>())) {
                    if (c.param("type").isEmpty() || c.param("type").equals(a.getString("addressType"))) {
                        kept.add(a);
                    }
                }
            }
            return ok().fluentPut("pageindex", 1).fluentPut("pagecount", 1).fluentPut("data", kept);
        });
    }

    /** Adds an address (no addressid) or replaces the one of that id. */
    private JSONObject saveAddress(Call c) {
        return s.withUser(c, u -> {
            synchronized (s) {
                List<JSONObject> book = s.addressBooks.computeIfAbsent(u.getString("username"), k -> new ArrayList<JSONObject>());
                String id = c.param("addressid").isEmpty() ? "A" + s.sequence.incrementAndGet() : c.param("addressid");
                book.removeIf(a -> id.equals(a.getString("addressId")));
                JSONObject a = new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("addressId", id);
                for (String key : new String[]{"title", "province", "city", "county", "address", "additionaladdress", "mobile", "addressType"}) {
                    a.put(key, c.param(key));
                }
                a.fluentPut("ContactMan", c.param("contactman")).fluentPut("name", c.param("contactman"))
                        .fluentPut("latitude", c.number("latitude")).fluentPut("longitude", c.number("longitude"));
                book.add(a);
                return ok().fluentPut("addressid", id);
            }
        });
    }

    private JSONObject deleteAddress(Call c) {
        return s.withUser(c, u -> {
            synchronized (s) {
                List<JSONObject> book = s.addressBooks.getOrDefault(u.getString("username"), new ArrayList<JSONObject>());
                return book.removeIf(a -> c.param("addressid").equals(a.getString("addressId"))) ? ok() : fail("地址不存在");
            }
        });
    }

    private JSONObject publishHelp(Call c) {
        return s.withUser(c, u -> {
            if (!served(c.number("appointLat"), c.number("appointLon"))) {
                return fail("当前城市暂未开通帮忙业务");
            }
            synchronized (s) {
                String id = String.valueOf(s.sequence.incrementAndGet());
                JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
                o.putAll(c.params);
                o.remove("reqName");
                o.put("goodsid", id);
                o.put("username", u.getString("username"));
                o.put("status", 1); // 1 quoting, 2 courier chosen (to pay); paid as the other s.orders
                o.put("ispay", 0);
                o.put("insertdate", now());
                o.put("quotes", new JSONArray());
                o.put("until", System.currentTimeMillis() + 600_000);
                s.orders.put(id, o);
                return ok().fluentPut("orderId", id);
            }
        });
    }

    private JSONObject helpQuotes(Call c) {
        return s.withUser(c, u -> {
            JSONObject o = s.ownOrder(u, c.param("orderId"));
            if (o == null || !o.containsKey("quotes")) {
                return fail("订单不存在");
            }
            synchronized (s) {
                return ok().fluentPut("orderId", c.param("orderId")).fluentPut("agentHelpStatus", o.getIntValue("status"))
                        .fluentPut("limitTime", Math.max(0, (o.getLongValue("until") - System.currentTimeMillis()) / 1000))
                        .fluentPut("userheadImgUrl", "").fluentPut("quotePriceCount", o.getJSONArray("quotes").size())
                        .fluentPut("quotePriceLists", o.getJSONArray("quotes"));
            }
        });
    }

    private JSONObject quoteOf(JSONObject o, String quoteId) {
        synchronized (s) {
            for (Object q : o == null || !o.containsKey("quotes") ? new JSONArray() : o.getJSONArray("quotes")) {
                if (quoteId.equals(((JSONObject) q).getString("quoteId"))) {
                    return (JSONObject) q;
                }
            }
            return null;
        }
    }

    private JSONObject helpCourier(Call c) {
        return s.withUser(c, u -> {
            JSONObject q = quoteOf(s.ownOrder(u, c.param("orderId")), c.param("quoteId"));
            if (q == null) {
                return fail("报价不存在");
            }
            return ok().fluentPut("price", q.getString("price")).fluentPut("lifePhotos", new JSONArray())
                    .fluentPut("skillTags", new JSONArray()).fluentPut("impressionTags", new JSONArray())
                    .fluentPut("authInfo", new JSONObject().fluentPut("badge", "").fluentPut("card", ""))
                    .fluentPut("basicInfo", new JSONObject().fluentPut("headImgUrl", s.baseUrl() + "courier/" + q.getString("courierId") + ".png").fluentPut("name", q.getString("name"))
                            .fluentPut("sex", q.getString("sex")).fluentPut("age", q.getString("age")).fluentPut("integrity", "5")
                            .fluentPut("distance", q.getString("distance")).fluentPut("evaluate", q.getString("evaluate")).fluentPut("idCard", ""));
        });
    }

    /** The name of a help type (HELP_TYPES) by its id; "" for none. */
    static String helpTypeName(String id) {
        String type = "";
        for (Object t : JSON.parseArray(HELP_TYPES)) {
            type = ((JSONObject) t).getString("typeId").equals(id) ? ((JSONObject) t).getString("typeName") : type;
        }
        return type;
    }

    /**
     * Chooses the quote: its price becomes the order's (the quote kept as "quoteId", the time as "takentime"), and the
     * order waits for its pay; the chosen quote asked again while unpaid shows the same pay page (agentHelpPayPageData).
     */
    private JSONObject chooseCourier(Call c) {
        return s.withUser(c, u -> {
            JSONObject o = s.ownOrder(u, c.param("orderId"));
            JSONObject q = quoteOf(o, c.param("quoteId"));
            if (q == null) {
                return fail("报价不存在");
            }
            synchronized (s) {
                if (o.getIntValue("status") != 1 && (o.getIntValue("status") != 2 || !q.getString("quoteId").equals(o.getString("quoteId")))) {
                    return fail("订单已选择服务者");
                }
                o.put("status", 2);
                o.put("allmoney", q.getDoubleValue("price"));
                o.put("quoteprice", q.getDoubleValue("price"));
                o.put("quoteId", q.getString("quoteId"));
                o.putIfAbsent("takentime", now());
                String type = helpTypeName(o.getString("helpType"));
                return ok().fluentPut("payLimitTime", 900).fluentPut("referencePrice", "30")
                        .fluentPut("courierInfo", new JSONObject().fluentPut("headImgUrl", "").fluentPut("name", q.getString("name"))
                                .fluentPut("sex", 1).fluentPut("age", q.getString("age")).fluentPut("integrity", "5")
                                .fluentPut("distance", q.getString("distance")).fluentPut("evaluate", q.getString("evaluate")))
                        .fluentPut("orderInfo", new JSONObject().fluentPut("orderId", o.getString("goodsid")).fluentPut("content", o.getString("content"))
                                .fluentPut("appointTime", o.getString("appointStartDate")).fluentPut("address", o.getString("address"))
                                .fluentPut("sex", "0").fluentPut("age", "不限").fluentPut("helpType", type)
                                .fluentPut("contactPhone", o.getString("contactPhone")).fluentPut("city", o.getString("city"))
                                .fluentPut("price", q.getDoubleValue("price")).fluentPut("orginPrice", q.getDoubleValue("price"))
                                .fluentPut("couponCount", usableCoupons(s, u, "10", q.getDoubleValue("price")).size()).fluentPut("preferMoney", 0));
            }
        });
    }

    private JSONObject payHelp(Call c) {
        return s.withUser(c, u -> {
            synchronized (s) {
                JSONObject o = s.ownOrder(u, c.param("orderId"));
                if (o == null || o.getIntValue("status") != 2) {
                    return fail(o == null ? "订单不存在" : "请先选择服务者");
                }
                if (o.getIntValue("ispay") == 1) {
                    return fail("订单已支付");
                }
                // the chosen courier's price less the coupon chosen on the pay screen, as the client shows it
                JSONObject coupon = coupon(u, c.param("couponNumber"), o.getDoubleValue("quoteprice"), "10", o.getString("goodsid"));
                if (coupon == null && !c.param("couponNumber").isEmpty()) {
                    return fail("优惠券不可用");
                }
                JSONArray lines = new JSONArray();
                o.put("allmoney", Math.max(0, o.getDoubleValue("quoteprice") - take(lines, "优惠券", coupon, o.getString("goodsid"))));
                JSONObject r = ok().fluentPut("buyid", o.getString("goodsid")).fluentPut("balance", u.getString("balance"));
                s.charge(u, o, r, (int) c.number("paytype"));
                o.put("status", o.getIntValue("ispay") == 1 ? TAKEN : 2); // paid: the courier serves it
                return r;
            }
        });
    }
}
