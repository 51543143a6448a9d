// Stand-in for the delivery backend: the wallet and the order list (records, order detail and list, track, cancel).
package backend;

import static backend.BackendServer.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer.Call;

/** The wallet and the order list: account records, order detail and list, track, cancel. */
final class WalletRoutes {
    private final BackendServer s;

    WalletRoutes(BackendServer s) {
        this.s = s;
        s.byReqName.put("myaccount", this::account);
        s.byReqName.put("lookOrder", this::showOrder);
        s.byReqName.put("myFastAgentList", this::listOrders);
        s.byReqName.put("getpunish", this::cancelTerms);
        s.byReqName.put("senderRecallGoods", this::cancelOrder);
        s.byReqName.put("ordertrack", this::track);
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
            int index = Math.max(1, (int) c.number("pageindex"));
            int size = c.number("pagesize") > 0 ? (int) c.number("pagesize") : 10;
            r.put("pageindex", index);
            r.put("pagecount", Math.max(1, (kept.size() + size - 1) / size));
            r.put("data", new JSONArray(new ArrayList<Object>(kept.subList(Math.min(kept.size(), (index - 1) * size), Math.min(kept.size(), index * size)))));
            return r;
        });
    }

    private JSONObject showOrder(Call c) {
        return s.withUser(c, u -> {
            JSONObject o = s.ownOrder(u, c.param("goodsid"));
            return o == null ? fail("订单不存在") : ok().fluentPutAll(o).fluentPut("share_order_config", new JSONObject());
        });
    }

    private JSONObject listOrders(Call c) {
        return s.withUser(c, u -> {
            int index = Math.max(1, (int) c.number("pageindex"));
            int size = c.number("pagesize") > 0 ? (int) c.number("pagesize") : 10;
            List<JSONObject> mine = new ArrayList<JSONObject>();
            synchronized (s) {
                for (JSONObject o : s.orders.values()) {
                    if (u.getString("username").equals(o.getString("username")) && listed((int) c.number("type"), o)) {
                        mine.add(0, o);
                    }
                }
            }
            JSONArray page = new JSONArray();
            for (int i = (index - 1) * size; i < Math.min(mine.size(), index * size); i++) {
                JSONObject o = mine.get(i);
                JSONObject e = new JSONObject();
                e.put("goodsid", o.getString("goodsid"));
                e.put("goodsname", o.getString("goodsname"));
                e.put("sendaddress", o.getString("sendaddress"));
                e.put("receiveaddress", o.getString("receiveaddress"));
                e.put("payfee", o.getString("allmoney"));
                e.put("waitpayfee", o.getIntValue("ispay") == 1 ? "0" : o.getString("allmoney"));
                e.put("status", o.getIntValue("status"));
                e.put("ispay", o.getIntValue("ispay"));
                e.put("insertdate", o.getString("insertdate"));
                e.put("usertype", 0);
                e.put("datatype", o.containsKey("quotes") ? 10 : 1); // 10 help s.orders, 1 send/take
                e.put("order_type", o.getIntValue("order_type"));
                page.add(e);
            }
            JSONObject r = ok();
            r.put("pageindex", index);
            r.put("pagecount", Math.max(1, (mine.size() + size - 1) / size));
            r.put("data", page);
            return r;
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

    /** The courier's fixes on the order (goodsnum); none until a courier takes it. */
    private JSONObject track(Call c) {
        return s.withUser(c, u -> {
            synchronized (s) {
                for (JSONObject o : s.orders.values()) {
                    if (c.param("goodsnum").equals(o.getString("goodsnum")) && u.getString("username").equals(o.getString("username"))) {
                        return ok().fluentPut("trackdata", o.getJSONArray("track")).fluentPut("flowdata", new JSONArray());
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
            boolean taken = o.getIntValue("status") == 3 || o.getIntValue("status") == 4;
            return ok().fluentPut("isaccept", String.valueOf(taken)).fluentPut("punish_enabled", String.valueOf(taken))
                    .fluentPut("deduct_money", taken ? "5" : "0").fluentPut("avoid_num", "0").fluentPut("minutes", "0")
                    .fluentPut("isclaimpickup", "false");
        });
    }

    /** Cancels an order in a state that offers it; a paid one is refunded to the balance. */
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
                if (o.getIntValue("ispay") == 1) {
                    u.put("balance", String.valueOf(Math.round((u.getDoubleValue("balance") + o.getDoubleValue("allmoney")) * 100) / 100.0));
                }
                o.put("status", 5);
                o.put("cancelreason", c.param("recalltype") + c.param("reasontext"));
                return ok().fluentPut("msg", "订单已取消");
            }
        });
    }
}
