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
        s.byReqName.put("agentpublishinordinary", this::publish);
        s.byReqName.put("selcost_pay", this::pay);
        s.byReqName.put("getPayStatus", this::payStatus);
        s.byReqName.put("billValidate", this::serviceArea);
        s.byReqName.put("getLastSendInfo", this::lastSender);
        s.byReqName.put("userAddressLists", this::addresses);
        s.byReqName.put("userAddressUpdate", this::saveAddress);
        s.byReqName.put("userAddressDelete", this::deleteAddress);
        s.byReqName.put("getShareRedBag", c -> s.withUser(c, u -> ok().fluentPut("redBagCode", "RB" + s.sequence.incrementAndGet()).fluentPut("redBagMoney", "2")));
        // ---- help orders: service area and types, publish, courier quotes, the chosen courier, pay ----
        s.byReqName.put("agentHelpIndexConfig", c -> ok().fluentPut("isOpen", String.valueOf(served(c.number("lat"), c.number("lon"))))
                .fluentPut("helpType", JSON.parseArray(HELP_TYPES)));
        s.byReqName.put("agentHelpPublishOrder", this::publishHelp);
        s.byReqName.put("agentHelpQuoteLists", this::helpQuotes);
        s.byReqName.put("agentHelpCourierInfo", this::helpCourier);
        s.byReqName.put("choiceCourier", this::chooseCourier);
        s.byReqName.put("agentHelpOrderPay", this::payHelp);
    }

    static final String HELP_TYPES = "[{typeId:'1',typeName:'排队'},{typeId:'2',typeName:'搬运'},{typeId:'3',typeName:'其他'}]";

    /** Price: 10 for the first 3 km, 2 a km after; the distance is the two points' (else the "distance" sent, in km). */
    private JSONObject price(Call c) {
        double km = distanceKm(c);
        double money = Math.round((10 + Math.max(0, Math.ceil(km) - 3) * 2) * 100) / 100.0;
        JSONObject r = ok();
        r.put("allmoney", money);
        r.put("prefermoney", 0);
        r.put("distance", km);
        r.put("priceLists", new JSONArray().fluentAdd(new JSONObject().fluentPut("description", "起步价").fluentPut("money", 10))
                .fluentAdd(new JSONObject().fluentPut("description", "里程费").fluentPut("money", money - 10)));
        r.put("optimalCouponConfig", new JSONObject());
        r.put("isOpenShareRedBag", true); // sharing the order gives a red packet (getShareRedBag)
        r.put("shareRedBagConfig", new JSONObject().fluentPut("title", "红包").fluentPut("content", "分享领红包")
                .fluentPut("icon", "").fluentPut("target_url", s.baseUrl() + "redbag"));
        return r;
    }

    private JSONObject publish(Call c) {
        return s.withUser(c, u -> {
            synchronized (s) {
                JSONObject priced = price(c);
                String goodsid = String.valueOf(s.sequence.incrementAndGet());
                JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
                o.putAll(c.params);
                o.remove("reqName");
                o.put("goodsid", goodsid);
                o.put("goodsnum", "S" + goodsid);
                o.put("track", new JSONArray());
                o.put("username", u.getString("username"));
                o.put("allmoney", priced.getDoubleValue("allmoney"));
                o.put("distance", priced.getDoubleValue("distance"));
                o.put("status", 200); // the client's s.codes: 200 unpaid, 1 paid and waiting, 3/4 taken/picked up, 5 cancelled
                o.put("ispay", 0);
                o.put("insertdate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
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

    /** Pays an order from the balance. */
    private JSONObject pay(Call c) {
        return s.withUser(c, u -> {
            synchronized (s) {
                JSONObject o = s.ownOrder(u, c.param("goodsid"));
                if (o == null) {
                    return fail("订单不存在");
                }
                double money = o.getDoubleValue("allmoney");
                double balance = u.getDoubleValue("balance");
                if (o.getIntValue("ispay") == 1) {
                    return fail("订单已支付");
                }
                if (balance < money) {
                    return fail("余额不足");
                }
                balance = Math.round((balance - money) * 100) / 100.0;
                u.put("balance", String.valueOf(balance));
                s.record(u.getString("username"), "支付订单" + o.getString("goodsid"), -money);
                o.put("ispay", 1);
                o.put("status", 1);
                JSONObject r = ok();
                r.put("goodsid", o.getString("goodsid"));
                r.put("allmoney", money);
                r.put("prefermoney", 0);
                r.put("balance", balance);
                r.put("waitpayfee", 0);
                r.put("paytype", 1);
                return r;
            }
        });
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
                    .fluentPut("basicInfo", new JSONObject().fluentPut("headImgUrl", "").fluentPut("name", q.getString("name"))
                            .fluentPut("sex", q.getString("sex")).fluentPut("age", q.getString("age")).fluentPut("integrity", "5")
                            .fluentPut("distance", q.getString("distance")).fluentPut("evaluate", q.getString("evaluate")).fluentPut("idCard", ""));
        });
    }

    /** Chooses the quote: its price becomes the order's, and the order waits for its pay. */
    private JSONObject chooseCourier(Call c) {
        return s.withUser(c, u -> {
            JSONObject o = s.ownOrder(u, c.param("orderId"));
            JSONObject q = quoteOf(o, c.param("quoteId"));
            if (q == null) {
                return fail("报价不存在");
            }
            synchronized (s) {
                if (o.getIntValue("status") != 1) {
                    return fail("订单已选择服务者");
                }
                o.put("status", 2);
                o.put("allmoney", q.getDoubleValue("price"));
                String type = "";
                for (Object t : JSON.parseArray(HELP_TYPES)) {
                    type = ((JSONObject) t).getString("typeId").equals(o.getString("helpType")) ? ((JSONObject) t).getString("typeName") : type;
                }
                return ok().fluentPut("payLimitTime", 900).fluentPut("referencePrice", "30")
                        .fluentPut("courierInfo", new JSONObject().fluentPut("headImgUrl", "").fluentPut("name", q.getString("name"))
                                .fluentPut("sex", 1).fluentPut("age", q.getString("age")).fluentPut("integrity", "5")
                                .fluentPut("distance", q.getString("distance")).fluentPut("evaluate", q.getString("evaluate")))
                        .fluentPut("orderInfo", new JSONObject().fluentPut("orderId", o.getString("goodsid")).fluentPut("content", o.getString("content"))
                                .fluentPut("appointTime", o.getString("appointStartDate")).fluentPut("address", o.getString("address"))
                                .fluentPut("sex", "0").fluentPut("age", "不限").fluentPut("helpType", type)
                                .fluentPut("contactPhone", o.getString("contactPhone")).fluentPut("city", o.getString("city"))
                                .fluentPut("price", q.getDoubleValue("price")).fluentPut("orginPrice", q.getDoubleValue("price"))
                                .fluentPut("couponCount", 0).fluentPut("preferMoney", 0));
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
                JSONObject r = ok().fluentPut("buyid", o.getString("goodsid")).fluentPut("balance", u.getString("balance"));
                s.charge(u, o, r, (int) c.number("paytype"));
                o.put("status", o.getIntValue("ispay") == 1 ? 3 : 2); // paid: the courier serves it
                return r;
            }
        });
    }
}
