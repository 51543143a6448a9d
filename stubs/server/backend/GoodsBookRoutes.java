// Stand-in for the delivery backend: the user's goods book (goods saved for sending: add, list, delete).
package backend;

import static backend.BackendServer.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer.Call;

/**
 * The goods book of ui.more (GoodsActivity adds, GoodsListActivity lists and deletes). Its list shares the name
 * getGoodsList with a shop's goods: ShopRoutes, registered after, answers a request with a "shopid".
 */
final class GoodsBookRoutes {
    private final BackendServer s;

    GoodsBookRoutes(BackendServer s) {
        this.s = s;
        s.byReqName.put("addGoods", c -> s.withUser(c, u -> add(u, c)));
        s.byReqName.put("deleteGoods", c -> s.withUser(c, u -> {
            synchronized (s) {
                return book(u).removeIf(g -> g.getString("id").equals(c.param("id"))) ? ok() : fail("物品不存在");
            }
        }));
        s.byReqName.put("getGoodsList", c -> s.withUser(c, u -> {
            synchronized (s) {
                JSONObject r = ok();
                return r.fluentPut("data", page(book(u), c, r, 10, 0));
            }
        }));
    }

    private List<JSONObject> book(JSONObject u) {
        return s.goodsBooks.computeIfAbsent(u.getString("username"), k -> new ArrayList<JSONObject>());
    }

    /** The type and transport come as ids; their names are those of the config this server serves. */
    private JSONObject add(JSONObject u, Call c) {
        JSONObject config = s.byReqName.get("dataConfig").handle(c);
        JSONObject g = new JSONObject().fluentPut("id", String.valueOf(s.sequence.incrementAndGet()))
                .fluentPut("goodsname", c.param("goodsname")).fluentPut("goodsweight", c.number("goodsweight"))
                .fluentPut("goodscost", c.param("goodscost")).fluentPut("goodstype", c.param("goodstype"))
                .fluentPut("goodstypename", name(config.getJSONArray("goodstype"), "goodstypeid", "goodstype", c.param("goodstype")))
                .fluentPut("transport", c.param("transport"))
                .fluentPut("transportname", name(config.getJSONArray("transporttype"), "transporttypeid", "transport", c.param("transport")));
        synchronized (s) {
            book(u).add(0, g);
        }
        return ok().fluentPut("id", g.getString("id"));
    }

    private static String name(JSONArray list, String idKey, String nameKey, String id) {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (id.equals(list.getJSONObject(i).getString(idKey))) {
                return list.getJSONObject(i).getString(nameKey);
            }
        }
        return "";
    }
}
