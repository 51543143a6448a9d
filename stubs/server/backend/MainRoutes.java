// Stand-in for the delivery backend: the main screen's requests (config, HTTP-DNS, positions, same-city range, couriers nearby).
package backend;

import static backend.BackendServer.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import backend.BackendServer.Call;

/**
 * The main screen's requests: the config with its banners, HTTP-DNS, reverse geocoding, positions, the same-city
 * range, couriers nearby, privileges and push receipts.
 */
final class MainRoutes {
    /** The radius of "couriers nearby" (NearCourierResponse: couriers within 4 km). */
    private static final double NEAR_KM = 4;
    /** A courier's speed for the arrival estimate, km/h. */
    private static final double COURIER_KMH = 15;

    private final BackendServer s;
    /** Places for reverse geocoding and the couriers of the data files (no request writes them). */
    private final JSONArray places = data("places.json"), couriers = data("couriers.json");
    /** The config's catalogs (config.json): goods types, travel modes, professions, the night help fee, the share texts. */
    private final JSONObject catalogs = data("config.json");
    /** The shop categories (shops.json), the config's agenttype. */
    private final JSONArray categories = BackendServer.<JSONObject>data("shops.json").getJSONArray("categories");

    MainRoutes(BackendServer s) {
        this.s = s;
        s.byReqName.put("dataConfig", c -> config());
        s.byPath.put("/api/config", c -> config());
        s.byReqName.put("getNearCourier", this::nearCouriers);
        s.byReqName.put("locationanaly", this::analyse);
        s.byReqName.put("adStatistics", c -> ok().fluentPut("adid", c.param("adid")));
        s.byReqName.put("privilegeList", this::privileges);
        s.byPath.put("/d", this::resolveHost);
        s.byPath.put("/external/phone/receiptCollect", this::receipt);
        s.byPath.put("/external/phone/setUserClient", this::bindClient);
        s.byReqName.put("userLocate", this::locate);
        s.byReqName.put("getSameCity", c -> ok().fluentPut("rangeversion", s.cityVersion).fluentPut("data", s.cityRows));
    }

    private JSONObject config() {
        JSONObject r = ok();
        r.put("rolltime", 4000);
        r.put("androidversion", "4.3.5");
        r.put("androidversioncode", "435");
        r.put("isforcedupdate", 0);
        r.put("rangeversion", s.cityVersion);
        r.put("addMoneyConfig", JSON.parseArray("[\"50\",\"100\",\"200\",\"500\"]"));
        r.put("maxAddMoney", "5000");
        r.put("orderRemarkLists", JSON.parseArray("[]"));
        r.put("priceDetailUrl", s.baseUrl() + "More/PriceRules.htm"); // 计费规则: the rule OrderRoutes.price computes by
        r.putAll(catalogs);
        // 夜间帮忙: the help fee's range (config.json); it is night while the server's hour is within its night hours
        JSONObject night = new JSONObject(new HashMap<String, Object>(catalogs.getJSONObject("dgnightconfig")));
        int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
        r.put("dgnightconfig", night.fluentPut("isnight", hour >= night.getIntValue("nightfrom") || hour < night.getIntValue("nightto")));
        JSONArray agent = new JSONArray();
        for (Object k : categories) {
            agent.add(new JSONObject().fluentPut("name", ((JSONObject) k).getString("name")).fluentPut("img", ""));
        }
        r.put("agenttype", agent);
        r.put("paytypes", JSON.parseArray("[{paytype:1,payname:'余额支付'},{paytype:5,payname:'微信支付',isdefault:true},"
                + "{paytype:9,payname:'支付宝'},{paytype:10,payname:'一网通'},{paytype:12,payname:'银联'}]"));
        // every type goes out, so that a type the server emptied is cleared on the phone too
        JSONArray banner = new JSONArray();
        synchronized (s) {
            for (int type = 1; type <= 6; type++) {
                banner.add(new JSONObject().fluentPut("type", type).fluentPut("data", s.banners.getOrDefault(type, new JSONArray())));
            }
        }
        return r.fluentPut("banner", banner);
    }

    /** Reverse geocoding: the place of the data file nearest to lat/lon, with its city. */
    private JSONObject analyse(Call c) {
        if (c.number("lat") == 0 && c.number("lon") == 0) {
            return fail("定位失败");
        }
        JSONObject place = nearest(places, c.number("lat"), c.number("lon")).get(0);
        JSONObject r = ok();
        for (String k : new String[] {"province", "city", "county", "address", "title"}) {
            r.put(k, place.getString(k));
        }
        return r;
    }

    /** Couriers within NEAR_KM of lat/lon, nearest first: the data file's and every courier account's last fix; none near an unknown point. */
    private JSONObject nearCouriers(Call c) {
        JSONArray all = new JSONArray();
        all.addAll(couriers);
        synchronized (s) {
            for (JSONObject u : s.users.values()) {
                if ("1".equals(u.getString("courier")) && u.getDoubleValue("lat") != 0) {
                    all.add(new JSONObject().fluentPut("lat", u.getDoubleValue("lat")).fluentPut("lon", u.getDoubleValue("lon"))
                            .fluentPut("headImgUrl", u.getString("headimgurl")).fluentPut("UserName", u.getString("name")));
                }
            }
        }
        JSONArray near = new JSONArray();
        double km = 0;
        for (JSONObject e : nearest(all, c.number("lat"), c.number("lon"))) {
            if (c.number("lat") != 0 && e.getDoubleValue("km") <= NEAR_KM) {
                km += e.getDoubleValue("km");
                near.add(new JSONObject().fluentPut("lat", e.getDouble("lat")).fluentPut("lon", e.getDouble("lon"))
                        .fluentPut("headImgUrl", e.getString("headImgUrl")).fluentPut("UserName", e.getString("UserName")));
            }
        }
        int minute = near.isEmpty() ? 0 : (int) Math.max(1, Math.round(km / near.size() / COURIER_KMH * 60));
        return ok().fluentPut("count", near.size()).fluentPut("clickable", near.isEmpty() ? 0 : 1)
                .fluentPut("minute", minute).fluentPut("list", near);
    }

    /** The entries (with "lat"/"lon") ordered by their distance from lat/lon, each a copy with "km" set. */
    static List<JSONObject> nearest(JSONArray entries, double lat, double lon) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < entries.size(); i++) {
            JSONObject e = new JSONObject(new HashMap<String, Object>(entries.getJSONObject(i)));
            e.put("km", km(lat, lon, e.getDoubleValue("lat"), e.getDoubleValue("lon")));
            out.add(e);
        }
        out.sort(Comparator.comparingDouble(e -> e.getDoubleValue("km")));
        return out;
    }

    /** The user's privilege records ("privileges" of the user's state), a page of them. */
    private JSONObject privileges(Call c) {
        return s.withUser(c, u -> {
            JSONArray mine = u.containsKey("privileges") ? u.getJSONArray("privileges") : new JSONArray();
            JSONObject r = ok();
            return r.fluentPut("data", page(mine, c, r, 10, 0));
        });
    }

    /** A push's receipt (goodsId, pushId, username, log): kept in the order it came. */
    private JSONObject receipt(Call c) {
        synchronized (s.pushReceipts) {
            s.pushReceipts.add(new JSONObject().fluentPut("goodsId", c.param("goodsId")).fluentPut("pushId", c.param("pushId"))
                    .fluentPut("username", c.param("username")).fluentPut("log", c.param("log")));
        }
        return ok();
    }

    /** The push client id (clientId) that the app binds to the signed-in user (username). */
    private JSONObject bindClient(Call c) {
        synchronized (s) {
            JSONObject u = s.users.get(c.param("username"));
            if (u == null || c.param("clientId").isEmpty()) {
                return fail("用户不存在");
            }
            u.put("clientId", c.param("clientId"));
        }
        return ok();
    }

    /** HTTPDNS: every domain ("dn") resolves to this server; the plain-text answer is DES-hex of "host:port,ttl". */
    private JSONObject resolveHost(Call c) {
        if (c.param("dn").isEmpty()) {
            return fail("no dn");
        }
        try {
            Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
            des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8), "DES"));
            StringBuilder hex = new StringBuilder();
            String self = "127.0.0.1:" + s.server.getAddress().getPort() + ",600";
            for (byte b : des.doFinal(self.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return new JSONObject().fluentPut("plain", hex.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The location upload: the user's last position, city and online state; a courier's fix also joins the tracks. */
    private JSONObject locate(Call c) {
        return s.withUser(c, u -> {
            for (String k : new String[] {"lat", "lon", "city", "isonline", "onlinetime"}) {
                u.put(k, c.param(k));
            }
            joinTrack(s, u.getString("username"), c.number("lat"), c.number("lon"));
            return ok();
        });
    }

    /** The courier's fix goes on the track of every order it holds under way (taken or picked up). */
    static void joinTrack(BackendServer s, String courier, double lat, double lon) {
        String now = now();
        synchronized (s) {
            for (JSONObject o : s.orders.values()) {
                if (courier.equals(o.getString("courier")) && underWay(o)) {
                    JSONArray track = o.getJSONArray("track");
                    if (track == null) {
                        o.put("track", track = new JSONArray());
                    }
                    track.add(new JSONObject().fluentPut("lat", lat).fluentPut("lon", lon).fluentPut("time", now));
                }
            }
        }
    }
}
