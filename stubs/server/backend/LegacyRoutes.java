// Stand-in for the delivery backend: the older customer screens' requests (older order screens, wallet and cash
// password, address book, invites).
package backend;

import static backend.BackendServer.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Predicate;

import backend.BackendServer.Call;

/** The older customer screens: orders, wallet and cash password, address book, invites. */
final class LegacyRoutes {
    private final BackendServer s;
    /** The served places (places.json): an address the older form saves, which sends no point, is placed by them. */
    private final JSONArray places = data("places.json");

    LegacyRoutes(BackendServer s) {
        this.s = s;
        // ---- older order screens ----
        s.byReqName.put("orderInfo", this::orderInfo);
        s.byReqName.put("orderDetail", this::orderInfo);
        s.byReqName.put("myOrderList", this::myOrders);
        s.byReqName.put("cancelSendOrder", this::cancel);
        s.byReqName.put("queryRefundInfo", this::refundInfo);
        s.byReqName.put("getCourierInfo", this::courierInfo);
        s.byReqName.put("historyEvaluations", this::evaluations);
        s.byReqName.put("getCourierEvaluations", this::evaluations);
        // ---- wallet and cash password ----
        s.byReqName.put("getverificationcode", this::sendCode);
        s.byReqName.put("addwdpassword", this::setCashPassword);
        s.byReqName.put("modifyPassword", this::setCashPassword);
        s.byReqName.put("changeLoginPwd", this::setCashPassword);
        s.byReqName.put("modifywithdrawpwd", this::changeCashPassword);
        s.byReqName.put("withdrawconfig", c -> s.withUser(c, u -> ok().fluentPut("iswithdrawpwd", u.containsKey("cashpwd") ? "1" : "0")
                .fluentPut("withdrawalamount", u.getDoubleValue("balance")).fluentPut("minamount", MIN_WITHDRAWAL)));
        s.byReqName.put("getBankCardList", this::bankCards);
        s.byReqName.put("withdrawapply", c -> withdraw(c, true));
        s.byReqName.put("getMoney", c -> withdraw(c, false));
        // ---- address book ----
        s.byReqName.put("getAddressList", this::addresses);
        s.byReqName.put("saveAddress", this::saveAddress);
        s.byReqName.put("deleteAddress", c -> s.withUser(c, u -> {
            synchronized (s) {
                return book(u).removeIf(a -> ("A" + c.param("addressid")).equals(a.getString("addressId"))) ? ok() : fail("地址不存在");
            }
        }));
        // ---- invites ----
        s.byReqName.put("invitelist", this::invite);
        s.byReqName.put("getInviteStatus", this::inviteStatus);
        s.byReqName.put("sendInvitation", this::sendInvitation);
    }

    static final double MIN_WITHDRAWAL = 1;


    /** A page (pageindex, pagesize) of the items kept by the filter, newest first. */
    private JSONObject page(Call c, List<JSONObject> items, Predicate<JSONObject> keep) {
        List<JSONObject> kept = new ArrayList<JSONObject>();
        synchronized (s) {
            for (JSONObject item : items) {
                if (keep.test(item)) {
                    kept.add(0, item);
                }
            }
        }
        int index = Math.max(1, (int) c.number("pageindex"));
        int size = c.number("pagesize") > 0 ? (int) c.number("pagesize") : 10;
        return ok().fluentPut("pageindex", index).fluentPut("pagecount", Math.max(1, (kept.size() + size - 1) / size))
                .fluentPut("data", new JSONArray(new ArrayList<Object>(kept.subList(Math.min(kept.size(), (index - 1) * size),
                        Math.min(kept.size(), index * size)))));
    }

    // ---- older order screens ----

    /**
     * The older screens' state of an order: 3 waiting for a courier (1 there is a designated order), 9 picked up and the
     * courier at the receiver (confirmArrived), waiting to be signed; the others as they stand.
     */
    static int olderState(JSONObject o) {
        int status = o.getIntValue("status");
        return status == 1 ? 3 : status == BackendServer.PICKED_UP && o.getBooleanValue("reached") ? 9 : status;
    }

    /** The order as the older screens read it (OrderEntryEx): the order's fields, its older state, the user's part in it. */
    private JSONObject orderInfo(Call c) {
        return s.withUser(c, u -> {
            synchronized (s) {
                JSONObject o = s.orders.get(c.param("goodsid"));
                boolean sender = o != null && u.getString("username").equals(o.getString("username"));
                if (o == null || !sender && !u.getString("username").equals(o.getString("courier"))) {
                    return fail("订单不存在");
                }
                return ok().fluentPutAll(o).fluentPut("status", olderState(o)).fluentPut("usertype", sender ? 1 : 3)
                        .fluentPut("ispay", o.getString("ispay")).fluentPut("paytypenum", o.getString("paytype"))
                        .fluentPut("goodscost", o.containsKey("goodscost") ? o.getString("goodscost") : "0")
                        .fluentPut("courierid", o.getString("courier")).fluentPut("isevaluate", String.valueOf(o.containsKey("evaluation")))
                        .fluentPut("residualtime", String.valueOf(CourierRoutes.residualSeconds(o)));
            }
        });
    }

    /** The user's sent orders: goodstype 1 under way, 2 finished, 0 cancelled. */
    private JSONObject myOrders(Call c) {
        return s.withUser(c, u -> {
            String type = c.param("goodstype");
            List<JSONObject> rows = new ArrayList<JSONObject>();
            synchronized (s) {
                for (JSONObject o : s.orders.values()) {
                    int state = olderState(o);
                    boolean listed = "2".equals(type) ? state == 10 : "0".equals(type) ? state == 5 : state != 10 && state != 5;
                    if (listed && u.getString("username").equals(o.getString("username")) && !o.containsKey("quotes")) {
                        String[] handled = handled(state);
                        rows.add(new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("id", o.getString("goodsid"))
                                .fluentPut("goodsid", o.getString("goodsid")).fluentPut("goodsnum", o.getString("goodsnum"))
                                .fluentPut("goodsname", o.getString("goodsname")).fluentPut("sendaddress", o.getString("sendaddress"))
                                .fluentPut("receiveaddress", o.getString("receiveaddress")).fluentPut("state", String.valueOf(state))
                                .fluentPut("usertype", "1").fluentPut("ordertype", "1").fluentPut("pickupdate", o.getString("pickupdate"))
                                .fluentPut("handletimetxt", handled[0]).fluentPut("handletimevalue", o.getString(handled[1])));
                    }
                }
            }
            return page(c, rows, r -> true);
        });
    }

    /** The time a row of the user's orders gives (label, the order's field): when the order reached its older state. */
    private static String[] handled(int state) {
        return state == 10 ? new String[] {"完成时间", "finishtime"} : state == 5 ? new String[] {"取消时间", "canceldate"}
                : state == BackendServer.TAKEN ? new String[] {"接单时间", "takentime"}
                : state == BackendServer.PICKED_UP || state == 9 ? new String[] {"取货时间", "pickuptime"} : new String[] {"下单时间", "insertdate"};
    }

    /** Cancels the user's order while no courier has picked it up; a paid one goes back to the balance. */
    private JSONObject cancel(Call c) {
        return s.withUser(c, u -> {
            synchronized (s) {
                JSONObject o = s.ownOrder(u, c.param("goodsid"));
                if (o == null) {
                    return fail("订单不存在");
                }
                int state = olderState(o);
                if (state != 200 && state != 3 && state != 4) {
                    return fail(state == 5 ? "订单已取消" : "订单当前状态不能取消");
                }
                s.cancel(u, o, o.getDoubleValue("allmoney"), c.param("recalltype") + c.param("reasontext"));
                return ok().fluentPut("msg", "订单已取消");
            }
        });
    }

    /** Where a cancelled order's money went: all of it back to the balance (paymode 0). */
    private JSONObject refundInfo(Call c) {
        return s.withUser(c, u -> {
            JSONObject o = s.ownOrder(u, c.param("goodsid"));
            if (o == null || o.getIntValue("status") != 5) {
                return fail("订单未取消");
            }
            double money = o.getDoubleValue("refund");
            return ok().fluentPut("paymode", 0).fluentPut("totalamount", money).fluentPut("balanceamount", money)
                    .fluentPut("wxamount", 0).fluentPut("refundable", money > 0);
        });
    }

    /** The evaluations of the courier's finished orders. */
    private List<JSONObject> evaluationsOf(String courier) {
        List<JSONObject> all = new ArrayList<JSONObject>();
        synchronized (s) {
            for (JSONObject o : s.orders.values()) {
                if (courier.equals(o.getString("courier")) && o.containsKey("evaluation")) {
                    all.add(o.getJSONObject("evaluation"));
                }
            }
        }
        return all;
    }

    private JSONObject evaluations(Call c) {
        return s.withUser(c, u -> {
            List<JSONObject> all = evaluationsOf(c.param("courierid"));
            for (JSONObject e : all) {
                e.put("allnum", String.valueOf(all.size()));
            }
            return page(c, all, e -> true).fluentPut("allnum", String.valueOf(all.size())); // the courier's list reads it beside the page
        });
    }

    /** A courier's card: name, mobile, and the share of good evaluations of the orders they finished. */
    private JSONObject courierInfo(Call c) {
        return s.withUser(c, u -> {
            JSONObject courier;
            synchronized (s) {
                courier = s.users.get(c.param("userid"));
            }
            if (courier == null) {
                return fail("快递人不存在");
            }
            List<JSONObject> all = evaluationsOf(c.param("userid"));
            int good = 0;
            for (JSONObject e : all) {
                good += e.getIntValue("score") >= 4 ? 1 : 0;
            }
            return ok().fluentPut("username", courier.getString("username")).fluentPut("name", courier.getString("name"))
                    .fluentPut("nick", courier.getString("nick")).fluentPut("mobile", courier.getString("mobile"))
                    .fluentPut("headimgurl", courier.getString("headimgurl")).fluentPut("couriernum", courier.getString("username"))
                    .fluentPut("evaluationscale", all.isEmpty() ? "100%" : good * 100 / all.size() + "%")
                    .fluentPut("status", courier.getString("courier")).fluentPut("myalbum", "").fluentPutAll(record(c.param("userid")));
        });
    }

    /** The courier's orders: how many he took, the share cancelled, picked up within 30 and delivered within 60 minutes. */
    private JSONObject record(String courier) {
        int taken = 0, cancelled = 0, pickedUp = 0, quickPickups = 0, finished = 0, quickDeliveries = 0;
        synchronized (s) {
            for (JSONObject o : s.orders.values()) {
                if (courier.equals(o.getString("courier"))) {
                    taken++;
                    cancelled += o.getIntValue("status") == 5 ? 1 : 0;
                    long toPickup = minutes(o.getString("takentime"), o.getString("pickuptime"));
                    long toFinish = minutes(o.getString("takentime"), o.getString("finishtime"));
                    pickedUp += toPickup >= 0 ? 1 : 0;
                    quickPickups += toPickup >= 0 && toPickup <= CourierRoutes.PICKUP_MINUTES ? 1 : 0;
                    finished += toFinish >= 0 ? 1 : 0;
                    quickDeliveries += toFinish >= 0 && toFinish <= CourierRoutes.DELIVERY_MINUTES ? 1 : 0;
                }
            }
        }
        return new JSONObject().fluentPut("grabtotal", String.valueOf(taken)).fluentPut("cancelpercentage", percent(cancelled, taken))
                .fluentPut("pickuptimely", percent(quickPickups, pickedUp)).fluentPut("timely", percent(quickDeliveries, finished));
    }

    private static String percent(int part, int all) {
        return all == 0 ? "100%" : part * 100 / all + "%";
    }

    /** Minutes from one time (yyyy-MM-dd HH:mm:ss) to the other; -1 when either is missing. */
    private static long minutes(String from, String to) {
        try {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return (f.parse(to).getTime() - f.parse(from).getTime()) / 60000;
        } catch (Exception missing) {
            return -1;
        }
    }

    // ---- wallet and cash password ----

    /** A code to the signed-in user's mobile (type 1 sets, 2 changes the cash password); the test reads it with codeFor. */
    private JSONObject sendCode(Call c) {
        return s.withUser(c, u -> {
            synchronized (s) {
                s.codes.put(u.getString("mobile"), String.format("%05d", s.random.nextInt(100000)));
                return ok();
            }
        });
    }

    /**
     * The cash password (hashed by the client), set with the code sent to the user's mobile and the login password;
     * changeLoginPwd with a type other than 1 changes the login password instead.
     */
    private JSONObject setCashPassword(Call c) {
        return s.withUser(c, u -> {
            synchronized (s) {
                String code = s.codes.get(u.getString("mobile"));
                String newPassword = c.params.containsKey("newpwd") ? c.param("newpwd") : c.param("pwd");
                if (code == null || !code.equals(c.param("code"))) {
                    return fail("验证码错误");
                }
                if (!u.getString("password").equalsIgnoreCase(c.param("loginpwd"))) {
                    return fail("登录密码错误");
                }
                if (newPassword.isEmpty()) {
                    return fail("密码不能为空");
                }
                s.codes.remove(u.getString("mobile"));
                u.put("changeLoginPwd".equals(c.param("reqName")) && !"1".equals(c.param("type")) ? "password" : "cashpwd", newPassword);
                u.put("iswithdrawpwd", "1");
                return ok();
            }
        });
    }

    private JSONObject changeCashPassword(Call c) {
        return s.withUser(c, u -> {
            synchronized (s) {
                if (!c.param("oldpwd").equalsIgnoreCase(u.getString("cashpwd"))) {
                    return fail("原提现密码错误");
                }
                u.put("cashpwd", c.param("newpwd"));
                return ok();
            }
        });
    }

    /** The banks one can withdraw to (data file banks.json), code to name. */
    private final JSONObject banks = new JSONObject(new LinkedHashMap<String, Object>());
    {
        for (Object bank : BackendServer.<JSONArray>data("banks.json")) {
            banks.put(((JSONObject) bank).getString("bankcode"), ((JSONObject) bank).getString("bankname"));
        }
    }

    /** The cards the user has withdrawn to, and the banks to pick a new one's from. */
    private JSONObject bankCards(Call c) {
        return s.withUser(c, u -> {
            synchronized (s) {
                JSONArray cards = u.getJSONArray("bankcards");
                return ok().fluentPut("data", cards == null ? new JSONArray() : cards).fluentPut("banks", banks);
            }
        });
    }

    /**
     * A withdrawal of "amount" from the balance: withdrawapply checks the cash password and keeps the card for the next
     * time; getMoney is the older form's application to an Alipay account or a card.
     */
    private JSONObject withdraw(Call c, boolean withPassword) {
        return s.withUser(c, u -> {
            synchronized (s) {
                double amount = Math.round(c.number("amount") * 100) / 100.0;
                double balance = u.getDoubleValue("balance");
                if (withPassword && !c.param("pwd").equalsIgnoreCase(u.getString("cashpwd"))) {
                    return fail(u.containsKey("cashpwd") ? "提现密码错误" : "请先设置提现密码");
                }
                if (amount < MIN_WITHDRAWAL) {
                    return fail("提现金额不能少于" + MIN_WITHDRAWAL + "元");
                }
                if (amount > balance) {
                    return fail("可提现余额不足");
                }
                String to = withPassword ? c.param("cardno") : c.param("accounts");
                if (to.isEmpty() && !(withPassword || c.param("method").contains("支付宝"))) {
                    return fail("请填写收款账户");
                }
                String bank = withPassword ? banks.getString(c.param("bankcode")) : c.param("bank");
                if (withPassword && bank == null) {
                    return fail("请选择开户行");
                }
                u.put("balance", String.valueOf(Math.round((balance - amount) * 100) / 100.0));
                s.record(u.getString("username"), "提现", -amount);
                if (withPassword) {
                    JSONArray cards = u.containsKey("bankcards") ? u.getJSONArray("bankcards") : new JSONArray();
                    cards.removeIf(card -> to.equals(((JSONObject) card).getString("cardno")));
                    cards.add(new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("bankcode", c.param("bankcode"))
                            .fluentPut("bankname", bank).fluentPut("acctname", c.param("acctname")).fluentPut("cardno", to));
                    u.put("bankcards", cards);
                }
                return ok().fluentPut("balance", u.getString("balance")).fluentPut("amount", String.format("%.2f", amount))
                        .fluentPut("bankname", bank);
            }
        });
    }

    // ---- address book and goods ----

    private List<JSONObject> book(JSONObject u) {
        return s.addressBooks.computeIfAbsent(u.getString("username"), k -> new ArrayList<JSONObject>());
    }

    /** The address book (shared with userAddressLists) as the older list reads it: a number for an id. */
    private JSONObject addresses(Call c) {
        return s.withUser(c, u -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            synchronized (s) {
                for (JSONObject a : book(u)) {
                    rows.add(0, new JSONObject(new LinkedHashMap<String, Object>(a))
                            .fluentPut("addressid", Integer.parseInt(a.getString("addressId").substring(1))));
                }
            }
            // page() lists newest first: hand it the book oldest first
            java.util.Collections.reverse(rows);
            return page(c, rows, a -> true);
        });
    }

    /** Adds an address (addressid 0) or replaces the one of that id, in the book userAddressLists lists. */
    private JSONObject saveAddress(Call c) {
        return s.withUser(c, u -> {
            if (c.param("name").trim().isEmpty() || !c.param("mobile").matches("1\\d{10}")) {
                return fail(c.param("name").trim().isEmpty() ? "请填写联系人" : "请输入正确的手机号码");
            }
            synchronized (s) {
                String id = c.number("addressid") > 0 ? "A" + c.param("addressid") : "A" + s.sequence.incrementAndGet();
                book(u).removeIf(a -> id.equals(a.getString("addressId")));
                JSONObject a = new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("addressId", id);
                for (String key : new String[] {"province", "city", "county", "address", "mobile", "name"}) {
                    a.put(key, c.param(key));
                }
                a.fluentPut("title", c.param("address")).fluentPut("ContactMan", c.param("name")).fluentPut("addressType", "0");
                double[] at = PlaceRoutes.locate(places, p -> p.getString("city").equals(c.param("city"))
                        && p.getString("county").equals(c.param("county")), c.param("county") + c.param("address"));
                a.fluentPut("latitude", at == null ? 0 : at[0]).fluentPut("longitude", at == null ? 0 : at[1]);
                book(u).add(a);
                return ok().fluentPut("addressid", Integer.parseInt(id.substring(1)));
            }
        });
    }

    // ---- invites ----

    /** An invited number's state: 6 already a courier, 3 signed up since, 2 invited. */
    private int stateOf(String phone) {
        JSONObject invited = s.users.get(phone);
        return invited == null ? 2 : "1".equals(invited.getString("courier")) ? 6 : 3;
    }

    /** Invites a contact (name, phone): kept on the user's invites, answered with its state. */
    private JSONObject invite(Call c) {
        return s.withUser(c, u -> {
            String phone = c.param("phone").replace(" ", "").replace("+86", "");
            if (!phone.matches("1\\d{10}")) {
                return fail("请输入正确的手机号码");
            }
            synchronized (s) {
                JSONObject invites = u.containsKey("invites") ? u.getJSONObject("invites") : new JSONObject();
                invites.put(phone, c.param("name"));
                u.put("invites", invites);
                return ok().fluentPut("status", stateOf(phone));
            }
        });
    }

    /** The state of every number the user invited ("data": number to state). */
    private JSONObject inviteStatus(Call c) {
        return s.withUser(c, u -> {
            JSONObject data = new JSONObject();
            synchronized (s) {
                for (String phone : u.containsKey("invites") ? u.getJSONObject("invites").keySet() : new java.util.HashSet<String>()) {
                    data.put(phone, String.valueOf(stateOf(phone)));
                }
            }
            return ok().fluentPut("data", data);
        });
    }

    /** The order's receiver is invited to download with the user's invite code. */
    private JSONObject sendInvitation(Call c) {
        return s.withUser(c, u -> {
            synchronized (s) {
                JSONObject o = s.ownOrder(u, c.param("goodsid"));
                if (o == null) {
                    return fail("订单不存在");
                }
                if (!c.param("invitecode").equals(u.getString("invitecode"))) {
                    return fail("邀请码错误");
                }
                JSONObject invites = u.containsKey("invites") ? u.getJSONObject("invites") : new JSONObject();
                invites.put(c.param("mobile"), o.getString("receivename"));
                u.put("invites", invites);
                return ok();
            }
        });
    }
}
