// Stand-in for the delivery backend: the shops (search, detail, stock, the old business lists, buy orders from a cart).
package backend;

import static backend.BackendServer.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cn.weldetro.map.CoordinateConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Call;

/**
 * Shops and their goods come from shops.json (what a real server would hold); the stock left and the purchase records
 * are written by the buy orders published here. Buy orders go into the shared orders and are paid through charge().
 */
final class ShopRoutes {
    private final BackendServer s;
    private static final JSONObject data = data("shops.json");
    /** The shops' logo in the boutique mall (a plain placeholder), served under /image/. */
    private static final String LOGO = "merchant.png";

    ShopRoutes(BackendServer s) {
        this.s = s;
        for (JSONObject g : allGoods()) {
            s.stock.put(g.getInteger("id"), g.getIntValue("stock"));
        }
        s.byPath.put("/api/shop/search", this::search);
        s.byPath.put("/api/shop/detail", this::detail);
        s.byPath.put("/api/shop/confirm", this::confirm);
        s.byPath.put("/api/shop/records", this::records);
        s.byPath.put("/api/shop/advertisings", this::advertisings);
        s.byPath.put("/shop/ad/", this::adPage);
        s.byReqName.put("bizShopList", this::bizShopList);
        s.byReqName.put("bizShopDetail", this::bizShopDetail);
        s.byReqName.put("dgCost", this::buyCost);
        s.byReqName.put("agentpublishinordinary", this::publishBuy);
        // the old boutique mall
        s.byReqName.put("nearbyCount", c -> ok().fluentPut("count", couriers()));
        s.byReqName.put("productList", this::productList);
        s.byPath.put("/image/", c -> c.path.equals("/image/" + LOGO) ? served(dataFile(LOGO), "image/png") : fail("图片不存在"));
        s.byReqName.put("nearbyShops", c -> productList(c));
        // getGoodsList with a shopid lists a shop's goods; without one it is the goods book's list, registered before
        Route goodsBook = s.byReqName.get("getGoodsList");
        s.byReqName.put("getGoodsList", c -> c.param("shopid").isEmpty() && goodsBook != null ? goodsBook.handle(c) : shopGoods(c));
        s.byReqName.put("shopServices", c -> shop(c.param("sid")) == null ? fail("店铺不存在") : ok().fluentPut("data", shop(c.param("sid")).getJSONArray("services")));
        s.byReqName.put("goodsByIds", this::goodsByIds);
        s.byReqName.put("comments", this::goodsComments);
        s.byReqName.put("getShopStatus", c -> ok().fluentPut("cartcount", cartCount(c)));
        s.byReqName.put("userLocation", this::userPlace);
        s.byReqName.put("addToCart", c -> changeCart(c, true));
        s.byReqName.put("updateShopCar", c -> changeCart(c, false));
        s.byReqName.put("getShopCar", this::cart);
        s.byReqName.put("getConsignorList", this::consignors);
        s.byReqName.put("getClearingInfo", c -> shop(c.param("shoplogid")) == null ? fail("店铺不存在")
                : ok().fluentPut("servicecost", serviceCost(c.param("shoplogid"), c.param("LatB"), c.param("LonB"))));
        BackendServer.Route olderForms = s.byReqName.get("submitOrder");
        s.byReqName.put("submitOrder", c -> c.params.containsKey("info") || olderForms == null ? submitOrder(c) : olderForms.handle(c));
        s.byReqName.put("orders", this::boutiqueOrders);
        s.byReqName.put("orderAction", this::orderAction);
        s.byReqName.put("evaluation", this::evaluation);
        s.byReqName.put("submitEvaluation", this::submitEvaluation);
    }

    // ---- data ----

    private static List<JSONObject> shops() {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : data.getJSONArray("shops")) {
            list.add((JSONObject) o);
        }
        return list;
    }

    private List<JSONObject> allGoods() {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject shop : shops()) {
            for (Object g : shop.getJSONArray("goods")) {
                list.add(((JSONObject) g).fluentPut("shopid", shop.getString("id")));
            }
        }
        return list;
    }

    /** The shop of this id (shops.json), or null. */
    static JSONObject shop(String id) {
        for (JSONObject shop : shops()) {
            if (shop.getString("id").equals(id)) {
                return shop;
            }
        }
        return null;
    }

    private JSONObject goods(String id) {
        for (JSONObject g : allGoods()) {
            if (g.getString("id").equals(id)) {
                return g;
            }
        }
        return null;
    }

    private int stockOf(JSONObject g) {
        synchronized (s) {
            return s.stock.getOrDefault(g.getInteger("id"), 0);
        }
    }

    /** Whether the shop serves now: flagged open and the clock inside its hours (a close of 00:00 is midnight). */
    private static boolean inHours(JSONObject shop) {
        Calendar now = Calendar.getInstance();
        String nowTime = String.format("%02d:%02d:00", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        return shop.getBooleanValue("isOpen") && nowTime.compareTo(shop.getString("openTime")) >= 0 && nowTime.compareTo(closeTime(shop)) < 0;
    }

    /** The shop's closing time: 00:00:00 is the day's end (24:00:00). */
    private static String closeTime(JSONObject shop) {
        return "00:00:00".equals(shop.getString("closeTime")) ? "24:00:00" : shop.getString("closeTime");
    }

    /** A buyer's mobile as others see it: 138****0001. */
    private static String masked(String mobile) {
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    private static String hours(JSONObject shop) {
        return shop.getString("openTime").substring(0, 5) + "-" + closeTime(shop).substring(0, 5);
    }

    /** The text matches the shop's name, category or address, or one of its goods' names. */
    private static boolean matches(JSONObject shop, String text) {
        if (text.isEmpty() || (shop.getString("shopName") + shop.getString("category") + shop.getString("address")).contains(text)) {
            return true;
        }
        for (Object g : shop.getJSONArray("goods")) {
            if (((JSONObject) g).getString("goodName").contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Kilometres from the point the request sends (else the user's last fix) to the shop; 0 when neither is known. */
    private double distance(Call c, JSONObject shop) {
        double lat = c.number("lat"), lon = c.number("lon");
        JSONObject u;
        synchronized (s) {
            u = s.users.get(c.headers.get("username"));
        }
        if (lat == 0 && u != null && u.containsKey("lat")) {
            lat = u.getDoubleValue("lat");
            lon = u.getDoubleValue("lon");
        }
        return lat == 0 ? 0 : km(lat, lon, shop.getDoubleValue("lat"), shop.getDoubleValue("lgt"));
    }

    // ---- the current shop screens (ShopSearchRequest, SearchMateRequest, ShopDetailRequest, ConfirmGoodsCanBuyRequest) ----

    /** ShopDetailBean: the shop, its hours for each weekday, and the given goods. */
    private JSONObject shopBean(Call c, JSONObject shop, List<JSONObject> goods) {
        JSONObject time = new JSONObject().fluentPut("id", 1).fluentPut("oID", shop.getIntValue("id"))
                .fluentPut("openTime", shop.getString("openTime")).fluentPut("closeTime", shop.getString("closeTime"));
        JSONArray week = new JSONArray();
        for (int d = 1; d <= 7; d++) {
            week.add(new JSONObject().fluentPut("week", d).fluentPut("isRestDay", false).fluentPut("businessHoursDetails", new JSONArray().fluentAdd(time)));
        }
        JSONArray list = new JSONArray();
        for (JSONObject g : goods) {
            JSONObject spec = new JSONObject().fluentPut("comment", g.getString("spec")).fluentPut("price", g.getDoubleValue("price"))
                    .fluentPut("originalPrice", g.get("originalPrice"));
            list.add(new JSONObject().fluentPut("id", g.getInteger("id")).fluentPut("goodId", g.getString("id")).fluentPut("sid", shop.getString("id"))
                    .fluentPut("goodName", g.getString("goodName")).fluentPut("price", g.getString("price")).fluentPut("sellCount", g.getString("sellCount"))
                    .fluentPut("goodPicture", "").fluentPut("status", stockOf(g) > 0 ? 1 : 3).fluentPut("comments", new JSONArray().fluentAdd(spec)));
        }
        return new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("id", shop.getString("id")).fluentPut("shopName", shop.getString("shopName"))
                .fluentPut("address", shop.getString("address")).fluentPut("addressDetail", shop.getString("addressDetail"))
                .fluentPut("district", shop.getString("district")).fluentPut("lat", shop.getDoubleValue("lat")).fluentPut("lgt", shop.getDoubleValue("lgt"))
                .fluentPut("logoPic", "").fluentPut("banner", "").fluentPut("stars", shop.getFloatValue("stars"))
                .fluentPut("reachetime", shop.getIntValue("reachetime")).fluentPut("isOpen", shop.getBooleanValue("isOpen"))
                .fluentPut("distance", distance(c, shop)).fluentPut("realCommentNum", 0)
                .fluentPut("businessHoursDetails", new JSONArray().fluentAdd(time)).fluentPut("businessHours", week).fluentPut("goodsList", list);
    }

    /** Shops of the city matching the search text; "intellisense" holds their names for the search box. */
    private JSONObject search(Call c) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject shop : shops()) {
            if ((c.param("shopcity").isEmpty() || shop.getString("city").equals(c.param("shopcity"))) && matches(shop, c.param("searchcontent"))) {
                found.add(shop);
            }
        }
        JSONObject map = new JSONObject();
        JSONArray list = new JSONArray(), names = new JSONArray();
        for (JSONObject shop : page(found, c, map, 10, 0)) {
            list.add(shopBean(c, shop, new ArrayList<JSONObject>(shop.getJSONArray("goods").toJavaList(JSONObject.class))));
            names.add(shop.getString("shopName"));
        }
        return ok().fluentPut("resultMap", map.fluentPut("shopList", list).fluentPut("intellisense", names));
    }

    private JSONObject detail(Call c) {
        JSONObject shop = shop(c.param("shopid"));
        if (shop == null) {
            return fail("店铺不存在");
        }
        JSONObject map = new JSONObject();
        List<JSONObject> goods = page(shop.getJSONArray("goods").toJavaList(JSONObject.class), c, map, 10, 0);
        return ok().fluentPut("resultMap", map.fluentPut("shopDetail", shopBean(c, shop, goods)));
    }

    /** For each goods id: 1 can buy, 2 off the shelves (not in this shop), 3 sold out, 4 shop closed now (unless booked ahead), 6 no such shop. */
    private JSONObject confirm(Call c) {
        JSONObject shop = shop(c.param("shopid"));
        JSONArray info = new JSONArray();
        Object ids = c.params.get("goodsis");
        for (Object id : ids instanceof JSONArray ? (JSONArray) ids : new JSONArray()) {
            JSONObject g = goods(String.valueOf(id));
            int status = shop == null ? 6 : g == null || !shop.getString("id").equals(g.getString("shopid")) ? 2
                    : stockOf(g) <= 0 ? 3 : !inHours(shop) && !"true".equals(c.param("subscribe")) ? 4 : 1;
            info.add(new JSONObject().fluentPut("id", Integer.parseInt(String.valueOf(id))).fluentPut("status", status));
        }
        return ok().fluentPut("resultMap", new JSONObject().fluentPut("info", info));
    }

    // ---- the older business screens (RrkdHttpTools K1..K5, A11) ----

    /** GoodsEntry as parserFromK2Json reads it. */
    private JSONObject goodsEntry(Call c, JSONObject g) {
        JSONObject shop = shop(g.getString("shopid"));
        return new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("commodityid", g.getString("id")).fluentPut("title", g.getString("goodName"))
                .fluentPut("price", g.getString("price")).fluentPut("originalprice", g.containsKey("originalPrice") ? g.getString("originalPrice") : "")
                .fluentPut("imgurl", "").fluentPut("dgtypeinfo", shop.getString("category")).fluentPut("describes", g.getString("describes"))
                .fluentPut("distance", String.valueOf(distance(c, shop))).fluentPut("shopid", shop.getString("id"))
                .fluentPut("shopname", shop.getString("shopName")).fluentPut("brand", "").fluentPut("logo", "").fluentPut("company", g.getString("spec"))
                .fluentPut("shopphone", shop.getString("phone")).fluentPut("isinshophours", inHours(shop) ? "1" : "0")
                .fluentPut("openinghours", hours(shop)).fluentPut("province", shop.getString("province")).fluentPut("city", shop.getString("city"))
                .fluentPut("county", shop.getString("district")).fluentPut("address", shop.getString("address"));
    }

    /**
     * One request for three lists: with "shopid" the goods of that shop (and the shop's fields), with "agenttypename"
     * or a "province" the shops of a category or name, else the goods of the city matching "name" / "agenttype".
     */
    private JSONObject bizShopList(Call c) {
        JSONObject r = ok();
        JSONArray out = new JSONArray();
        JSONObject shop = shop(c.param("shopid"));
        if (!c.param("shopid").isEmpty()) {
            if (shop == null) {
                return fail("店铺不存在");
            }
            for (JSONObject g : page(sorted(c, shop.getJSONArray("goods").toJavaList(JSONObject.class)), c, r, 10, 0)) {
                out.add(goodsEntry(c, g.fluentPut("shopid", shop.getString("id"))));
            }
            r.fluentPutAll(shopEntry(shop)).fluentPut("shoplogo", "").fluentPut("shopcount", String.valueOf(shop.getJSONArray("goods").size()))
                    .fluentPut("isinshophours", inHours(shop) ? "1" : "0");
        } else if (c.params.containsKey("agenttypename") || c.params.containsKey("province")) {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject sh : shops()) {
                if (sh.getString("city").equals(c.param("city")) && sh.getString("category").contains(c.param("agenttypename"))
                        && sh.getString("shopName").contains(c.param("name"))) {
                    found.add(sh);
                }
            }
            for (JSONObject sh : page(found, c, r, 10, 0)) {
                out.add(new JSONObject().fluentPut("shopid", sh.getString("id")).fluentPut("shopname", sh.getString("shopName"))
                        .fluentPut("address", sh.getString("address")).fluentPut("city", sh.getString("city")).fluentPut("county", sh.getString("district"))
                        .fluentPut("distance", String.valueOf(distance(c, sh))).fluentPut("logo", "").fluentPut("openinghours", hours(sh))
                        .fluentPut("spcount", String.valueOf(sh.getJSONArray("goods").size())));
            }
        } else {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject g : allGoods()) {
                JSONObject sh = shop(g.getString("shopid"));
                if ((c.param("city").isEmpty() || sh.getString("city").equals(c.param("city"))) && g.getString("goodName").contains(c.param("name"))
                        && sh.getString("category").contains(c.param("agenttype"))) {
                    found.add(g);
                }
            }
            for (JSONObject g : page(sorted(c, found), c, r, 10, 0)) {
                out.add(goodsEntry(c, g));
            }
        }
        return r.fluentPut("data", out);
    }

    /** The goods in the order "sortid" asks: 1 nearest, 2 most sold, 3 cheapest, 4 dearest, 5 newest (the highest id first). */
    private List<JSONObject> sorted(Call c, List<JSONObject> goods) {
        java.util.Comparator<JSONObject> order = c.number("sortid") == 2 ? java.util.Comparator.<JSONObject>comparingInt(g -> -g.getIntValue("sellCount"))
                : c.number("sortid") == 3 ? java.util.Comparator.<JSONObject>comparingDouble(g -> g.getDoubleValue("price"))
                : c.number("sortid") == 4 ? java.util.Comparator.<JSONObject>comparingDouble(g -> -g.getDoubleValue("price"))
                : c.number("sortid") == 5 ? java.util.Comparator.<JSONObject>comparingInt(g -> -g.getIntValue("id"))
                : java.util.Comparator.<JSONObject>comparingDouble(g -> distance(c, shop(g.getString("shopid"))));
        goods.sort(order);
        return goods;
    }

    /** ShopEntry as parserFormK4Json reads it. */
    private static JSONObject shopEntry(JSONObject shop) {
        return new JSONObject().fluentPut("shopid", shop.getString("id")).fluentPut("shopname", shop.getString("shopName"))
                .fluentPut("phone", shop.getString("phone")).fluentPut("openinghours", hours(shop)).fluentPut("describes", shop.getString("introduce"))
                .fluentPut("introduce", shop.getString("introduce")).fluentPut("province", shop.getString("province"))
                .fluentPut("city", shop.getString("city")).fluentPut("county", shop.getString("district")).fluentPut("address", shop.getString("address"));
    }

    /** With "commodityid" the goods' detail; with "shopid" the shop's. */
    private JSONObject bizShopDetail(Call c) {
        JSONObject g = goods(c.param("commodityid")), shop = shop(c.param("shopid"));
        if (g != null) {
            return ok().fluentPutAll(goodsEntry(c, g));
        }
        return shop == null ? fail("商品不存在") : ok().fluentPutAll(shopEntry(shop)).fluentPut("shoplogo", "");
    }

    /** Couriers: the users approved as couriers. */
    private int couriers() {
        int n = 0;
        synchronized (s) {
            for (JSONObject u : s.users.values()) {
                n += "1".equals(u.getString("courier")) ? 1 : 0;
            }
        }
        return n;
    }

    // ---- buy orders ----

    /** The delivery cost from the shop (buylat/buylon) to the receiver, priced as a send order of that leg. */
    private JSONObject buyCost(Call c) {
        JSONObject leg = new JSONObject().fluentPut("sendlat", c.param("buylat")).fluentPut("sendlon", c.param("buylon"))
                .fluentPut("receivelat", c.param("receivelat")).fluentPut("receivelon", c.param("receivelon")).fluentPut("distance", c.param("distance"));
        JSONObject r = s.byReqName.get("selcost").handle(new Call("", leg, c.headers));
        int minutes = 20 + (int) Math.ceil(r.getDoubleValue("distance")) * 5;
        return r.fluentPut("timevalue", minutes / 60.0f).fluentPut("timetext", minutes + "分钟").fluentPut("coupon_counts", 0);
    }

    /**
     * A buy order: the goods at the shop's prices (each in stock), the delivery cost and the tip make the total; the
     * answer's state echoes the pay type (4 balance, with ispay 1 once paid).
     */
    private JSONObject publishBuy(Call c) {
        return s.withUser(c, u -> {
            synchronized (s) {
                double goodsMoney = 0;
                Object items = c.params.get("commoditydata");
                for (Object o : items instanceof JSONArray ? (JSONArray) items : new JSONArray()) {
                    JSONObject item = (JSONObject) o;
                    JSONObject g = goods(item.getString("commodityid"));
                    if (g == null || stockOf(g) < item.getIntValue("agentcount")) {
                        return fail("您购买的商品太火爆，部分已售罄");
                    }
                    goodsMoney += g.getDoubleValue("price") * item.getIntValue("agentcount");
                }
                String id = String.valueOf(s.sequence.incrementAndGet());
                JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
                o.putAll(c.params);
                o.remove("reqName");
                c.params.fluentPut("buylat", c.param("sendlat")).put("buylon", c.param("sendlon"));
                // the fee the night-fee form set (freight), else the delivery priced from the shop
                double delivery = c.params.containsKey("freight") ? c.number("freight") : buyCost(c).getDoubleValue("allmoney");
                JSONObject bag = s.redBags.get(c.param("redBagCode"));
                if (OrderRoutes.redBagUnusable(c, u, bag)) {
                    return fail("红包不可用");
                }
                // as the form shows it: the delivery less the red packet (not below 0), the goods and the tip
                JSONArray lines = new JSONArray();
                double total = fen(Math.max(0, delivery - OrderRoutes.take(lines, "红包", bag, id)) + goodsMoney + c.number("addprice"));
                // a shop's goods come as commoditydata ("buy"); without them it is what to buy typed (its title) or spoken ("free")
                if (!(items instanceof JSONArray)) {
                    o.put("goodsname", c.param("title"));
                }
                byte[] voice = uploaded(c); // the recording, kept among the files as the chat's voices are
                o.fluentPut("goodsid", id).fluentPut("buyid", id).fluentPut("goodsnum", "B" + id).fluentPut("ordertype", items instanceof JSONArray ? "buy" : "free")
                        .fluentPut("voiceurl", voice == null ? null : s.keep("Upload/Voice/" + id + ".amr", voice))
                        .fluentPut("username", u.getString("username")).fluentPut("track", new JSONArray()).fluentPut("goodsmoney", goodsMoney)
                        .fluentPut("allmoney", total).fluentPut("priceDetail", lines).fluentPut("status", 200).fluentPut("ispay", 0)
                        .fluentPut("insertdate", now());
                s.orders.put(id, o);
                for (Object i : items instanceof JSONArray ? (JSONArray) items : new JSONArray()) {
                    s.stock.merge(((JSONObject) i).getInteger("commodityid"), -((JSONObject) i).getIntValue("agentcount"), Integer::sum);
                }
                JSONObject r = ok().fluentPut("buyid", id).fluentPut("allmoney", total).fluentPut("prefermoney", 0);
                int paytype = (int) c.number("paytype");
                s.charge(u, o, r, paytype);
                return r.fluentPut("state", paytype).fluentPut("ispay", o.getIntValue("ispay")).fluentPut("balance", u.getString("balance"))
                        .fluentPut("msg", o.getIntValue("ispay") == 1 || paytype != 4 ? "succ" : "余额不足，请选择其他支付方式");
            }
        });
    }

    // ---- the shop's home (HelpBuyHomeFragment) ----

    /** The latest buy orders of the city as purchase records, the categories and their tags, and whether the city has shops. */
    private JSONObject records(Call c) {
        JSONArray records = new JSONArray();
        synchronized (s) {
            for (JSONObject o : s.orders.values()) {
                JSONArray items = o.getJSONArray("commoditydata");
                if ("buy".equals(o.getString("ordertype")) && items != null && c.param("shopcity").equals(o.getString("city")) && o.getIntValue("ispay") == 1) {
                    String buyer = o.getString("username");
                    records.add(0, new JSONObject().fluentPut("pic", "").fluentPut("name", masked(buyer))
                            .fluentPut("description", "买了" + items.getJSONObject(0).getString("commodityname")).fluentPut("rechetime", o.getString("insertdate")));
                }
            }
        }
        boolean hasShop = false;
        for (JSONObject shop : shops()) {
            hasShop |= shop.getString("city").equals(c.param("shopcity"));
        }
        JSONArray categories = new JSONArray(), tags = new JSONArray();
        for (Object o : data.getJSONArray("categories")) {
            JSONObject k = (JSONObject) o;
            categories.add(new JSONObject().fluentPut("id", k.getIntValue("id")).fluentPut("channel", 1).fluentPut("type", 1).fluentPut("status", 1)
                    .fluentPut("name", k.getString("name")).fluentPut("tags", k.getString("tags")).fluentPut("imgUrl", ""));
            tags.add(new JSONObject().fluentPut("title", k.getString("name")).fluentPut("content", k.getString("name")).fluentPut("pic", "").fluentPut("prodType", k.getString("id")));
        }
        tags.add(new JSONObject().fluentPut("title", "购买更多").fluentPut("content", "").fluentPut("pic", "").fluentPut("prodType", "0"));
        JSONObject map = new JSONObject().fluentPut("hasShop", hasShop).fluentPut("categorys", categories).fluentPut("taglist", hasShop ? tags : new JSONArray());
        return ok().fluentPut("resultMap", map.fluentPut("records", page(records, c, new JSONObject(), 10, 0)));
    }

    /** An advertising's page: its title and its shop. */
    private JSONObject adPage(Call c) {
        for (Object o : data.getJSONArray("advertisings")) {
            JSONObject a = (JSONObject) o, shop = shop(a.getString("shopid"));
            if (c.path.endsWith("/" + a.getString("id"))) {
                String page = "<html><body><h2>" + a.getString("title") + "</h2><p>" + shop.getString("shopName") + " " + shop.getString("address") + "</p></body></html>";
                return served(page);
            }
        }
        return fail("广告不存在");
    }

    /** The advertisings of the city, each opening its shop. */
    private JSONObject advertisings(Call c) {
        JSONArray list = new JSONArray();
        for (Object o : data.getJSONArray("advertisings")) {
            JSONObject a = (JSONObject) o;
            if (a.getString("city").equals(c.param("shopcity"))) {
                list.add(new JSONObject().fluentPut("id", a.getString("id")).fluentPut("adid", a.getString("id")).fluentPut("title", a.getString("title"))
                        .fluentPut("advertisingUrl", s.baseUrl() + "shop/ad/" + a.getString("id")).fluentPut("androidUrl", "").fluentPut("iosUrl", "")
                        .fluentPut("shopUrl", ""));
            }
        }
        return ok().fluentPut("resultMap", new JSONObject().fluentPut("advertisings", list));
    }

    // ---- the old boutique mall (RequestUtils: products, shop goods, cart, clearing, orders, evaluations) ----

    /** A cart belongs to the signed-in user, else to the device (wxopenid). */
    private Map<String, Integer> cartOf(Call c) {
        JSONObject u = s.signedIn(c);
        synchronized (s) {
            return s.carts.computeIfAbsent(u != null ? u.getString("username") : "wx:" + c.param("wxopenid"), k -> new LinkedHashMap<String, Integer>());
        }
    }

    private int cartCount(Call c) {
        int n = 0;
        for (int count : cartOf(c).values()) {
            n += count;
        }
        return n;
    }

    /** Shops within 50 km of the point sent (as lat and lon or lgt), nearest first. */
    private List<JSONObject> near(Call c) {
        c.params.putIfAbsent("lon", c.param("lgt"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject shop : shops()) {
            if (distance(c, shop) <= 50) {
                found.add(shop);
            }
        }
        found.sort((a, b) -> Double.compare(distance(c, a), distance(c, b)));
        return found;
    }

    private static String hhmm(JSONObject shop, String key) {
        String t = shop.getString(key).substring(0, 5);
        return "closeTime".equals(key) && "00:00".equals(t) ? "23:59" : t;
    }

    private JSONObject productList(Call c) {
        JSONObject r = ok();
        JSONArray data = new JSONArray();
        String open = "23:59", close = "00:00";
        for (JSONObject shop : page(near(c), c, r, 10, 0)) {
            StringBuilder names = new StringBuilder();
            for (Object g : shop.getJSONArray("goods")) {
                names.append(names.length() > 0 ? "、" : "").append(((JSONObject) g).getString("goodName"));
            }
            open = hhmm(shop, "openTime").compareTo(open) < 0 ? hhmm(shop, "openTime") : open;
            close = hhmm(shop, "closeTime").compareTo(close) > 0 ? hhmm(shop, "closeTime") : close;
            data.add(new JSONObject().fluentPut("id", shop.getString("id")).fluentPut("name", shop.getString("shopName"))
                    .fluentPut("address", shop.getString("address")).fluentPut("phone", shop.getString("phone"))
                    .fluentPut("distance", String.format("%.1f", distance(c, shop))).fluentPut("logo", LOGO).fluentPut("bglogo", LOGO)
                    .fluentPut("lat", shop.getString("lat")).fluentPut("lgt", shop.getString("lgt")).fluentPut("products", names.toString()));
        }
        return r.fluentPut("data", data).fluentPut("servicetime", data.isEmpty() ? "" : "服务时间 " + open + "-" + close);
    }

    private JSONObject shopGoods(Call c) {
        JSONObject shop = shop(c.param("shopid"));
        if (shop == null) {
            return fail("店铺不存在");
        }
        JSONObject r = ok();
        JSONArray data = new JSONArray();
        for (JSONObject g : page(shop.getJSONArray("goods").toJavaList(JSONObject.class), c, r, 10, 0)) {
            data.add(new JSONObject().fluentPut("id", g.getString("id")).fluentPut("name", g.getString("goodName"))
                    .fluentPut("price", g.getDoubleValue("price")).fluentPut("sold", g.getIntValue("sellCount")).fluentPut("image", ""));
        }
        return r.fluentPut("data", data);
    }

    private JSONObject goodsByIds(Call c) {
        JSONArray data = new JSONArray();
        for (Object id : c.params.getJSONArray("pids")) {
            JSONObject g = goods(String.valueOf(id));
            if (g != null) {
                JSONObject shop = shop(g.getString("shopid"));
                data.add(new JSONObject().fluentPut("id", g.getString("id")).fluentPut("name", g.getString("goodName"))
                        .fluentPut("price", g.getDoubleValue("price")).fluentPut("stock", stockOf(g)).fluentPut("describes", g.getString("describes"))
                        .fluentPut("shop", new JSONObject().fluentPut("id", shop.getString("id")).fluentPut("name", shop.getString("shopName"))
                                .fluentPut("address", shop.getString("address")).fluentPut("phone", shop.getString("phone")).fluentPut("hours", hours(shop))));
            }
        }
        return ok().fluentPut("data", data);
    }

    private JSONObject goodsComments(Call c) {
        List<JSONObject> all;
        synchronized (s) {
            all = new ArrayList<JSONObject>(s.evaluations.getOrDefault(c.param("pid"), new ArrayList<JSONObject>()));
        }
        JSONObject r = ok().fluentPut("total", all.size());
        return r.fluentPut("data", page(all, c, new JSONObject(), 10, 0));
    }

    /** The cart, by shop. */
    /** Where the user's goods are sent (the first saved address, else the city of the last fix) and the cart's count. */
    private JSONObject userPlace(Call c) {
        JSONObject u = s.signedIn(c);
        String place = "";
        synchronized (s) {
            List<JSONObject> book = u == null ? new ArrayList<JSONObject>() : s.addressBooks.getOrDefault(u.getString("username"), new ArrayList<JSONObject>());
            place = !book.isEmpty() ? book.get(0).getString("address") + book.get(0).getOrDefault("additionaladdress", "") : u != null && u.containsKey("city") ? u.getString("city") : "";
        }
        return ok().fluentPut("address", place).fluentPut("cartcount", cartCount(c));
    }

    private JSONObject cart(Call c) {
        JSONArray data = new JSONArray();
        synchronized (s) {
            for (JSONObject shop : shops()) {
                JSONArray lines = new JSONArray();
                for (Map.Entry<String, Integer> e : cartOf(c).entrySet()) {
                    JSONObject g = goods(e.getKey());
                    if (g != null && g.getString("shopid").equals(shop.getString("id"))) {
                        lines.add(new JSONObject().fluentPut("id", g.getIntValue("id")).fluentPut("name", g.getString("goodName"))
                                .fluentPut("price", g.getDoubleValue("price")).fluentPut("quantity", e.getValue()).fluentPut("image", ""));
                    }
                }
                if (!lines.isEmpty()) {
                    data.add(new JSONObject().fluentPut("shopid", shop.getIntValue("id")).fluentPut("shopname", shop.getString("shopName"))
                            .fluentPut("opentime", hhmm(shop, "openTime")).fluentPut("closetime", hhmm(shop, "closeTime")).fluentPut("goods", lines));
                }
            }
        }
        return ok().fluentPut("data", data);
    }

    /** addToCart adds the counts sent; updateShopCar sets them (0 removes the goods). */
    private JSONObject changeCart(Call c, boolean add) {
        JSONObject counts = c.params.getJSONObject("data");
        synchronized (s) {
            Map<String, Integer> cart = cartOf(c);
            for (String id : counts == null ? new java.util.HashSet<String>() : counts.keySet()) {
                if (goods(id) == null) {
                    return fail("商品不存在");
                }
                int n = counts.getIntValue(id) + (add ? cart.getOrDefault(id, 0) : 0);
                if (n > 0) {
                    cart.put(id, n);
                } else {
                    cart.remove(id);
                }
            }
        }
        return ok().fluentPut("cartcount", cartCount(c));
    }

    /** The user's saved addresses that have a consignee, as the clearing screen's consignees. */
    private JSONObject consignors(Call c) {
        JSONObject u = s.signedIn(c);
        JSONArray data = new JSONArray();
        synchronized (s) {
            for (JSONObject a : u == null ? new ArrayList<JSONObject>() : s.addressBooks.getOrDefault(u.getString("username"), new ArrayList<JSONObject>())) {
                if (!a.getString("mobile").isEmpty()) {
                    data.add(new JSONObject().fluentPut("id", a.getString("addressId")).fluentPut("name", a.getString("name"))
                            .fluentPut("phone", a.getString("mobile")).fluentPut("address", a.getString("address") + a.getOrDefault("additionaladdress", "")));
                }
            }
        }
        return ok().fluentPut("data", data);
    }

    /** The delivery cost from the shop to the point (LatB, LonB). */
    private double serviceCost(String shopid, String lat, String lon) {
        JSONObject shop = shop(shopid);
        Call leg = new Call("", new JSONObject().fluentPut("buylat", shop.getString("lat")).fluentPut("buylon", shop.getString("lgt"))
                .fluentPut("receivelat", lat).fluentPut("receivelon", lon), new HashMap<String, String>());
        return buyCost(leg).getDoubleValue("allmoney");
    }

    /** A boutique order of the goods sent (product: id to count) from one shop, priced here and paid through WeChat. */
    private JSONObject submitOrder(Call c) {
        return s.withUser(c, u -> {
            JSONObject info = c.params.getJSONObject("info"), products = c.params.getJSONObject("product");
            JSONObject shop = shop(info.getString("shop_id"));
            if (shop == null || products == null || products.isEmpty()) {
                return fail("请选择商品");
            }
            synchronized (s) {
                JSONArray items = new JSONArray();
                double goodsMoney = 0;
                for (String id : products.keySet()) {
                    JSONObject g = goods(id);
                    int n = products.getIntValue(id);
                    if (g == null || !g.getString("shopid").equals(shop.getString("id")) || stockOf(g) < n) {
                        return fail("您购买的商品太火爆，部分已售罄");
                    }
                    goodsMoney += g.getDoubleValue("price") * n;
                    items.add(new JSONObject().fluentPut("pid", id).fluentPut("name", g.getString("goodName")).fluentPut("price", g.getDoubleValue("price")).fluentPut("quantity", n));
                }
                // the screen quoted from the place's Baidu point and sends it converted to GCJ-02: priced from the point quoted
                double[] end = CoordinateConverter.reverseConvert(info.getDoubleValue("end_lat"), info.getDoubleValue("end_lgt"));
                double service = serviceCost(shop.getString("id"), String.valueOf(end[0]), String.valueOf(end[1]));
                String id = String.valueOf(s.sequence.incrementAndGet());
                JSONObject o = new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("goodsid", id).fluentPut("goodsnum", "J" + id)
                        .fluentPut("ordertype", "boutique").fluentPut("username", u.getString("username")).fluentPut("shopid", shop.getString("id"))
                        .fluentPut("items", items).fluentPut("consignee", info).fluentPut("servicecost", service)
                        .fluentPut("allmoney", fen(goodsMoney + service)).fluentPut("status", 200).fluentPut("ispay", 0)
                        .fluentPut("track", new JSONArray())
                        .fluentPut("insertdate", now());
                s.orders.put(id, o);
                for (Object i : items) {
                    s.stock.merge(((JSONObject) i).getInteger("pid"), -((JSONObject) i).getIntValue("quantity"), Integer::sum);
                    s.carts.getOrDefault(u.getString("username"), new HashMap<String, Integer>()).remove(((JSONObject) i).getString("pid"));
                }
                return s.charge(u, o, ok().fluentPut("orderid", id).fluentPut("total", o.getDoubleValue("allmoney")), 5);
            }
        });
    }

    private static final Map<Integer, String> STATES = new HashMap<Integer, String>();

    static {
        STATES.put(200, "待付款");
        STATES.put(1, "待收货");
        STATES.put(5, "已取消");
        STATES.put(10, "已完成");
    }

    private JSONObject boutiqueOrders(Call c) {
        return s.withUser(c, u -> {
            List<JSONObject> mine = new ArrayList<JSONObject>();
            synchronized (s) {
                for (JSONObject o : s.orders.values()) {
                    if ("boutique".equals(o.getString("ordertype")) && u.getString("username").equals(o.getString("username"))) {
                        mine.add(0, o);
                    }
                }
            }
            JSONObject r = ok();
            c.params.put("pageindex", c.param("page"));
            JSONArray data = new JSONArray();
            for (JSONObject o : page(mine, c, r, 20, 0)) {
                StringBuilder goods = new StringBuilder();
                for (Object i : o.getJSONArray("items")) {
                    goods.append(goods.length() > 0 ? "、" : "").append(((JSONObject) i).getString("name")).append("x").append(((JSONObject) i).getIntValue("quantity"));
                }
                data.add(new JSONObject().fluentPut("orderno", o.getString("goodsid")).fluentPut("shopname", shop(o.getString("shopid")).getString("shopName"))
                        .fluentPut("goods", goods.toString()).fluentPut("total", o.getDoubleValue("allmoney")).fluentPut("status", o.getIntValue("status"))
                        .fluentPut("statustext", o.getBooleanValue("evaluated") ? "已评价" : STATES.get(o.getIntValue("status"))).fluentPut("time", o.getString("insertdate")));
            }
            return r.fluentPut("data", data);
        });
    }

    /** The action sent (1 cancel, 2 receive) in the order's state: an unpaid one is cancelled (its stock back), a paid one received. */
    private JSONObject orderAction(Call c) {
        return s.withUser(c, u -> {
            synchronized (s) {
                JSONObject o = s.ownOrder(u, c.param("order_id"));
                if (o == null || !c.param("action").equals(o.getIntValue("status") == 200 ? "1" : o.getIntValue("status") == 1 ? "2" : "")) {
                    return fail(o == null ? "订单不存在" : "订单状态已变更");
                }
                if (o.getIntValue("status") == 200) {
                    for (Object i : o.getJSONArray("items")) {
                        s.stock.merge(((JSONObject) i).getInteger("pid"), ((JSONObject) i).getIntValue("quantity"), Integer::sum);
                    }
                }
                o.put("status", o.getIntValue("status") == 200 ? 5 : 10);
                o.put("finishtime", now());
                return ok().fluentPut("status", o.getIntValue("status"));
            }
        });
    }

    /** A finished order's products to evaluate. */
    private JSONObject evaluation(Call c) {
        return s.withUser(c, u -> {
            JSONObject o = s.ownOrder(u, c.param("orderid"));
            if (o == null || o.getIntValue("status") != 10) {
                return fail(o == null ? "订单不存在" : "订单完成后才能评价");
            }
            JSONArray data = new JSONArray();
            for (Object i : o.getJSONArray("items")) {
                data.add(new JSONObject().fluentPut("pid", ((JSONObject) i).getString("pid")).fluentPut("name", ((JSONObject) i).getString("name")).fluentPut("evaluation", ""));
            }
            return ok().fluentPut("data", data);
        });
    }

    /** Keeps each product's evaluation of a finished order, newest first, under the buyer's masked name. */
    private JSONObject submitEvaluation(Call c) {
        return s.withUser(c, u -> {
            synchronized (s) {
                JSONObject o = s.ownOrder(u, c.param("oid")), texts = c.params.getJSONObject("pidarr");
                if (o == null || o.getIntValue("status") != 10 || o.getBooleanValue("evaluated")) {
                    return fail(o == null ? "订单不存在" : "订单不能评价");
                }
                if (texts == null || texts.isEmpty()) {
                    return fail("请填写评价");
                }
                String name = u.getString("username");
                for (String pid : texts.keySet()) {
                    s.evaluations.computeIfAbsent(pid, k -> new ArrayList<JSONObject>()).add(0, new JSONObject()
                            .fluentPut("user", masked(name)).fluentPut("content", texts.getString(pid))
                            .fluentPut("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date())));
                }
                o.put("evaluated", true);
                return ok();
            }
        });
    }
}
