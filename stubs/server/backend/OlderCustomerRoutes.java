// Stand-in for the delivery backend: the rest of the older customer screens' requests (address picker, service area,
// positions and couriers nearby, complaints, pay and sign of an older order, the courier's history and time left,
// finished evaluations, changing the mobile, third-party login).
package backend;

import static backend.BackendServer.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import backend.BackendServer.Call;

/**
 * The older customer screens' requests that the other routes don't answer. Where one does what another request already
 * does (the sign code, the give-back, a buy order's cancel, couriers nearby), it is handed on to that request's route.
 */
final class OlderCustomerRoutes {
    /** Corners of the drawn service area (a circle around the served city's centre). */
    private static final int AREA_CORNERS = 24;
    private final BackendServer s;

    OlderCustomerRoutes(BackendServer s) {
        this.s = s;
        // ---- places: the address picker, the service area, the user's position and the couriers near it ----
        s.byReqName.put("addressList", this::addresses);
        s.byReqName.put("deliveryArea", this::area);
        s.byReqName.put("uploadLocation", this::position);
        s.byReqName.put("nearby", this::position);
        s.byReqName.put("getNearbyInfo", c -> s.byReqName.get("getNearCourier").handle(c));
        s.byReqName.put("locationInfo", c -> s.byReqName.get("getNearCourier").handle(c));
        // ---- an older order's page: complaint, pay, sign; the courier's give-back, the code at the door ----
        s.byReqName.put("submitComplaint", this::complain);
        s.byReqName.put("payOrder", this::payInfo);
        s.byReqName.put("signOrder", c -> handOn("signCode", c, "type", "2"));
        s.byReqName.put("signSms", c -> handOn("signCode", c, "type", "2"));
        s.byReqName.put("checkSignCode", c -> s.byReqName.get("fillSignCode").handle(c));
        s.byReqName.put("cancelExpressOrder", c -> s.byReqName.get("recallPickup").handle(c));
        s.byReqName.put("cancelOrder", c -> s.byReqName.get("deleteBuy").handle(c));
        // ---- the courier's taken orders: history, time left; finished evaluations ----
        s.byReqName.put("receiveHistory", this::history);
        s.byReqName.put("fetchRemainTimes", this::timesLeft);
        s.byReqName.put("getBuyDetail", c -> evaluation(c, c.param("buyid"), "evaluation"));
        s.byReqName.put("getEvaluationByType", c -> evaluation(c, c.param("goodsid"), "senderevaluation"));
        // ---- the account: a new mobile, third-party login ----
        s.byReqName.put("mobileCode", c -> s.byReqName.get("getverificationcode").handle(c));
        s.byReqName.put("verifyMobileCode", c -> s.withUser(c, u -> codeOf(u.getString("mobile"), c.param("mobilecode")) ? ok() : fail("验证码错误")));
        s.byReqName.put("newMobileCode", this::newMobileCode);
        s.byReqName.put("changeMobile", this::changeMobile);
        s.byReqName.put("thirdPartyLogin", this::thirdPartyLogin);
    }

    /** The route of another request with one parameter set otherwise. */
    private JSONObject handOn(String reqName, Call c, String key, String value) {
        return s.byReqName.get(reqName).handle(new Call(c.path, ((JSONObject) c.params.clone()).fluentPut(key, value), c.headers));
    }

    // ---- places ----

    /** The address book (the older and newer address screens write it) in the picker's city ("localcity"), a page of it. */
    private JSONObject addresses(Call c) {
        return s.withUser(c, u -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            synchronized (s) {
                for (JSONObject a : s.addressBooks.getOrDefault(u.getString("username"), new ArrayList<JSONObject>())) {
                    if (c.param("localcity").isEmpty() || c.param("localcity").equals(a.getString("city"))) {
                        rows.add(new JSONObject(new LinkedHashMap<String, Object>(a)).fluentPut("addressid", a.getString("addressId"))
                                .fluentPut("contactman", a.getString("ContactMan")));
                    }
                }
            }
            JSONObject r = ok();
            return r.fluentPut("data", page(rows, c, r, 10, 0));
        });
    }

    /** The service area around a served position: its outline as "lon,lat" corners; a position outside is refused. */
    private JSONObject area(Call c) {
        double lat = c.number("latitude"), lon = c.number("longitude");
        for (Object[] city : SERVED) {
            double centreLat = (Double) city[1], centreLon = (Double) city[2], km = (Double) city[3];
            if (lat != 0 && km(lat, lon, centreLat, centreLon) <= km) {
                JSONArray outline = new JSONArray();
                for (int i = 0; i < AREA_CORNERS; i++) {
                    double angle = 2 * Math.PI * i / AREA_CORNERS;
                    outline.add((centreLon + km / (111.32 * Math.cos(Math.toRadians(centreLat))) * Math.cos(angle)) + ","
                            + (centreLat + km / 110.57 * Math.sin(angle)));
                }
                return ok().fluentPut("area", outline);
            }
        }
        return fail("该地址不在配送范围内");
    }

    /** The signed-in user's position (lat, lon) kept as its last fix; a visitor's is not kept. */
    private JSONObject position(Call c) {
        synchronized (s) {
            JSONObject u = s.signedIn(c);
            if (u != null && c.number("lat") != 0) {
                u.put("lat", c.param("lat"));
                u.put("lon", c.param("lon"));
            }
        }
        return ok();
    }

    // ---- an older order's page ----

    /** A complaint on an order the user sent or carries ("complaintid"), kept on the order. */
    private JSONObject complain(Call c) {
        return s.withUser(c, u -> {
            synchronized (s) {
                JSONObject o = s.orders.get(c.param("complaintid"));
                String me = u.getString("username");
                if (o == null || !me.equals(o.getString("username")) && !me.equals(o.getString("courier"))) {
                    return fail("订单不存在");
                }
                if (c.param("remark").trim().isEmpty()) {
                    return fail("请输入投诉内容！");
                }
                JSONArray list = o.containsKey("complaints") ? o.getJSONArray("complaints") : new JSONArray();
                list.add(new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("username", me)
                        .fluentPut("usertype", c.param("usertype")).fluentPut("complainttype", c.param("complainttype"))
                        .fluentPut("remark", c.param("remark")).fluentPut("time", now()));
                o.put("complaints", list);
                return ok().fluentPut("msg", "投诉已提交，我们会尽快处理");
            }
        });
    }

    /** What paying an unpaid order takes: the part of the balance it uses ("balance") and the rest ("waitpayfee"). */
    private JSONObject payInfo(Call c) {
        return s.withUser(c, u -> {
            synchronized (s) {
                JSONObject o = s.ownOrder(u, c.param("goodsid"));
                if (o == null || o.getIntValue("ispay") == 1) {
                    return fail(o == null ? "订单不存在" : "订单已支付");
                }
                double money = o.getDoubleValue("allmoney"), fromBalance = Math.min(money, u.getDoubleValue("balance"));
                return ok().fluentPut("balance", fen(fromBalance)).fluentPut("waitpayfee", fen(money - fromBalance));
            }
        });
    }

    // ---- the courier's taken orders ----

    /** What the courier's list says of an order's state, and the time it reached it. */
    private static String[] handled(JSONObject o) {
        switch (o.getIntValue("status")) {
            case 10:
                return new String[] {"已完成", "完成时间", o.getString("finishtime")};
            case 5:
                return new String[] {"已取消", "取消时间", o.getString("canceldate")};
            case BackendServer.PICKED_UP:
                return new String[] {"配送中", "取货时间", o.getString("pickuptime")};
            default:
                return new String[] {"待取货", "接单时间", o.getString("takentime")};
        }
    }

    /** The orders the signed-in courier took, newest first, a page of them. */
    private JSONObject history(Call c) {
        return s.withUser(c, u -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            synchronized (s) {
                for (JSONObject o : s.orders.values()) {
                    if (u.getString("username").equals(o.getString("courier"))) {
                        String[] state = handled(o);
                        rows.add(0, new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("goodsid", o.getString("goodsid"))
                                .fluentPut("datatype", AgentOrderRoutes.buy(o) ? 2 : 1).fluentPut("usertype", 3)
                                .fluentPut("status", o.getString("status")).fluentPut("statustxt", state[0])
                                .fluentPut("goodsmoney", money(o.getDoubleValue("allmoney")) + "元")
                                .fluentPut("sendaddress", AgentOrderRoutes.buy(o) ? o.getString("buyaddress") : o.getString("sendaddress"))
                                .fluentPut("receiveaddress", AgentOrderRoutes.buy(o) ? o.getString("address") : o.getString("receiveaddress"))
                                .fluentPut("handletimetxt", state[1]).fluentPut("handletime", state[2]));
                    }
                }
            }
            JSONObject r = ok();
            return r.fluentPut("data", page(rows, c, r, 10, 0));
        });
    }

    /** The orders the courier carries (taken or picked up): where each goes and the seconds left to deliver it. */
    private JSONObject timesLeft(Call c) {
        return s.withUser(c, u -> {
            JSONArray data = new JSONArray();
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            synchronized (s) {
                for (JSONObject o : s.orders.values()) {
                    if (u.getString("username").equals(o.getString("courier")) && BackendServer.underWay(o)) {
                        long left;
                        try {
                            left = (format.parse(o.getString("takentime")).getTime() - System.currentTimeMillis()) / 1000 + CourierRoutes.DELIVERY_MINUTES * 60;
                        } catch (java.text.ParseException e) {
                            throw new IllegalStateException(e);
                        }
                        data.add(new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("orderid", o.getString("goodsid"))
                                .fluentPut("datatype", AgentOrderRoutes.buy(o) ? 2 : 1)
                                .fluentPut("receiveaddress", AgentOrderRoutes.buy(o) ? o.getString("address") : o.getString("receiveaddress"))
                                .fluentPut("receivelat", o.getDoubleValue("receivelat")).fluentPut("receivelon", o.getDoubleValue("receivelon"))
                                .fluentPut("remaintimes", String.valueOf(Math.max(0, left))));
                    }
                }
            }
            return ok().fluentPut("data", data);
        });
    }

    /**
     * A finished order's rating as the evaluation page reads it: the sender's of the courier ("evaluation") or the
     * courier's of the sender ("senderevaluation"), with the order's title; for the order's sender or courier.
     */
    private JSONObject evaluation(Call c, String id, String key) {
        return s.withUser(c, u -> {
            synchronized (s) {
                JSONObject o = s.orders.get(id);
                String me = u.getString("username");
                if (o == null || !me.equals(o.getString("username")) && !me.equals(o.getString("courier"))) {
                    return fail("订单不存在");
                }
                JSONObject e = o.getJSONObject(key);
                if (e == null) {
                    return fail("订单还未评价");
                }
                String words = e.getString("content") == null || e.getString("content").isEmpty() ? e.getString("evaluatetxt") : e.getString("content");
                return ok().fluentPutAll(e).fluentPut("content", words).fluentPut("title", o.getString("goodsname"));
            }
        });
    }

    // ---- the account ----

    /** Whether the code is the one last sent to the mobile. */
    private boolean codeOf(String mobile, String code) {
        synchronized (s) {
            return s.codes.get(mobile) != null && s.codes.get(mobile).equals(code);
        }
    }

    /** A code to the new mobile, which no other account may hold. */
    private JSONObject newMobileCode(Call c) {
        return s.withUser(c, u -> {
            synchronized (s) {
                for (JSONObject other : s.users.values()) {
                    if (c.param("mobile").equals(other.getString("mobile"))) {
                        return fail("该手机号已注册");
                    }
                }
                return s.byReqName.get("getMobileCode").handle(c);
            }
        });
    }

    /** The new mobile, with the code of the old one ("oldcode") and the code sent to the new one ("newcode"). */
    private JSONObject changeMobile(Call c) {
        return s.withUser(c, u -> {
            synchronized (s) {
                String mobile = c.param("mobile");
                if (!codeOf(u.getString("mobile"), c.param("oldcode")) || !codeOf(mobile, c.param("newcode"))) {
                    return fail("验证码错误");
                }
                s.codes.remove(u.getString("mobile"));
                s.codes.remove(mobile);
                u.put("mobile", mobile);
                return ok();
            }
        });
    }

    /** The account of a third-party user (othertype, tid), made on its first login with the nick it gives; a new session. */
    private JSONObject thirdPartyLogin(Call c) {
        if (c.param("tid").isEmpty()) {
            return fail("登录失败");
        }
        synchronized (s) {
            String id = c.param("othertype") + ":" + c.param("tid");
            for (JSONObject u : s.users.values()) {
                if (id.equals(u.getString("thirdparty"))) {
                    return s.session(u, c);
                }
            }
            JSONObject u = newUser("T" + s.sequence.incrementAndGet());
            u.fluentPut("mobile", "").fluentPut("thirdparty", id).fluentPut("nick", c.param("nick")).put("name", c.param("nick"));
            s.users.put(u.getString("username"), u);
            return s.session(u, c);
        }
    }
}
