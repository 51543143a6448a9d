// Stand-in for the map services' web APIs that the app reaches through weldetro.fixed.host: place search and geocoding.
package backend;

import static backend.BackendServer.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cn.weldetro.map.CoordinateConverter;

import java.util.List;

import backend.BackendServer.Call;

/**
 * Place search (the Tencent WebService paths map.PlaceSearch sends, GCJ-02 points) and geocoding (the Baidu geocoder
 * path the GeoCoder stand-in sends, Baidu 09 points), and the server's own place path (lbs/place), computed from the
 * served places (places.json, Baidu 09 as the app's other requests).
 */
final class PlaceRoutes {
    /**
     * Every answer here comes only from the places in places.json. The real Tencent and Baidu
     * services search their own map data, so a place missing from that file is never found here,
     * even where the real services would find it.
     */
    private final JSONArray places = data("places.json");

    PlaceRoutes(BackendServer s) {
        // These handlers never read the key parameter (Tencent's key, Baidu's ak), unlike the real
        // web services, which refuse a request without a valid key.
        s.byPath.put("/ws/place/v1/suggestion", this::suggest);
        s.byPath.put("/ws/place/v1/search", this::nearby);
        s.byPath.put("/geocoder/v2/", this::geocoder);
        s.byPath.put("/lbs/place", this::place);
    }

    /** The places of the region (city or province) whose title or address as answered (its district in it) holds the keyword. */
    private JSONArray found(Call c) {
        JSONArray found = new JSONArray();
        for (int i = 0; i < places.size(); i++) {
            JSONObject p = places.getJSONObject(i);
            if (inRegion(p, c.param("region")) && !c.param("keyword").isEmpty()
                    && (p.getString("title") + full(p)).contains(c.param("keyword"))) {
                found.add(p);
            }
        }
        return found;
    }

    /** The places found, as Tencent's suggestion lists them. */
    private JSONObject suggest(Call c) {
        JSONArray data = new JSONArray();
        for (Object p : found(c)) {
            data.add(tencent((JSONObject) p));
        }
        return tencentList(data);
    }

    /**
     * The server's place path: reqName queryRegionInfo (lat, lon of the map's middle, GCJ-02) gives the province, city
     * and county of the nearest place; else keyword (in region) the places found as "results" in Baidu's place form
     * (Baidu 09).
     */
    private JSONObject place(Call c) {
        if ("queryRegionInfo".equals(c.param("reqName"))) {
            double[] at = CoordinateConverter.gcjToBd09(c.number("lat"), c.number("lon"));
            JSONObject p = MainRoutes.nearest(places, at[0], at[1]).get(0);
            return ok().fluentPut("province", p.getString("province")).fluentPut("city", p.getString("city"))
                    .fluentPut("county", p.getString("county"));
        }
        JSONArray results = new JSONArray();
        for (Object o : found(c)) {
            JSONObject p = (JSONObject) o;
            results.add(new JSONObject().fluentPut("name", p.getString("title")).fluentPut("address", p.getString("address"))
                    .fluentPut("province", p.getString("province")).fluentPut("city", p.getString("city"))
                    .fluentPut("district", p.getString("county")).fluentPut("location", point(p.getDoubleValue("lat"), p.getDoubleValue("lon"))));
        }
        return ok().fluentPut("results", results);
    }

    /** boundary=nearby(lat,lng,radius): the places within radius metres of the point, nearest first, a page of them. */
    private JSONObject nearby(Call c) {
        String[] b = c.param("boundary").replaceAll("^nearby\\(|\\)$", "").split(",");
        if (b.length != 3) {
            return new JSONObject().fluentPut("status", 348).fluentPut("message", "参数错误");
        }
        double[] at = CoordinateConverter.gcjToBd09(Double.parseDouble(b[0]), Double.parseDouble(b[1]));
        JSONArray data = new JSONArray();
        for (JSONObject p : MainRoutes.nearest(places, at[0], at[1])) {
            if (p.getDoubleValue("km") * 1000 <= Double.parseDouble(b[2])) {
                data.add(tencent(p).fluentPut("_distance", Math.round(p.getDoubleValue("km") * 1000))
                        .fluentPut("ad_info", new JSONObject().fluentPut("province", p.getString("province"))
                                .fluentPut("city", p.getString("city")).fluentPut("district", p.getString("county"))));
            }
        }
        int size = c.number("page_size") > 0 ? (int) c.number("page_size") : 10, index = Math.max(1, (int) c.number("page_index"));
        List<Object> page = data.subList(Math.min(data.size(), (index - 1) * size), Math.min(data.size(), index * size));
        return tencentList(new JSONArray(new java.util.ArrayList<Object>(page))).fluentPut("count", data.size());
    }

    /**
     * address (with city): a city's or province's point (its first place's) or a place's point;
     * location=lat,lng: the nearest place's address, with the places within 1 km as pois.
     */
    private JSONObject geocoder(Call c) {
        if (!c.param("location").isEmpty()) {
            String[] ll = c.param("location").split(",");
            double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll[1]);
            if (lat == 0 && lng == 0) {
                return baiduFail();
            }
            List<JSONObject> near = MainRoutes.nearest(places, lat, lng);
            JSONObject p = near.get(0);
            JSONArray pois = new JSONArray();
            for (JSONObject e : near) {
                if (e.getDoubleValue("km") <= 1) {
                    pois.add(new JSONObject().fluentPut("name", e.getString("title")).fluentPut("addr", e.getString("address"))
                            .fluentPut("point", new JSONObject().fluentPut("x", e.getDouble("lon")).fluentPut("y", e.getDouble("lat"))));
                }
            }
            return baidu(new JSONObject().fluentPut("location", point(lat, lng)).fluentPut("formatted_address", full(p))
                    .fluentPut("addressComponent", new JSONObject().fluentPut("province", p.getString("province"))
                            .fluentPut("city", p.getString("city")).fluentPut("district", p.getString("county"))
                            .fluentPut("street", p.getString("address")).fluentPut("street_number", ""))
                    .fluentPut("pois", pois));
        }
        String address = c.param("address").trim();
        for (int i = 0; i < places.size(); i++) {
            JSONObject p = places.getJSONObject(i); // the region's first place, the one its places are listed around
            if (address.equals(p.getString("city")) || address.equals(p.getString("province"))) {
                return baidu(new JSONObject().fluentPut("location", point(p.getDoubleValue("lat"), p.getDoubleValue("lon"))).fluentPut("level", "城市"));
            }
        }
        double[] at = locate(places, p -> inRegion(p, c.param("city")), address);
        return at == null || at[2] == 0 ? baiduFail() : baidu(new JSONObject().fluentPut("location", point(at[0], at[1])).fluentPut("level", "地点"));
    }

    /**
     * The point of the place among the region's that the address names (its title or street, or a title holding the
     * address), {lat, lon, 1}; else the middle of the region's places, {lat, lon, 0}; null when the region has none.
     */
    static double[] locate(JSONArray places, java.util.function.Predicate<JSONObject> region, String address) {
        double lat = 0, lon = 0;
        int n = 0;
        for (int i = 0; i < places.size(); i++) {
            JSONObject p = places.getJSONObject(i);
            if (region.test(p)) {
                if (!address.isEmpty() && (address.contains(p.getString("title")) || address.contains(p.getString("address"))
                        || p.getString("title").contains(address))) {
                    return new double[] {p.getDoubleValue("lat"), p.getDoubleValue("lon"), 1};
                }
                lat += p.getDoubleValue("lat");
                lon += p.getDoubleValue("lon");
                n++;
            }
        }
        return n == 0 ? null : new double[] {lat / n, lon / n, 0};
    }

    private static boolean inRegion(JSONObject place, String region) {
        return region.isEmpty() || region.equals(place.getString("city")) || region.equals(place.getString("province"));
    }

    /** The place's address as the services write it: province, city (when another name), district and street. */
    private static String full(JSONObject p) {
        String city = p.getString("city").equals(p.getString("province")) ? "" : p.getString("city");
        return p.getString("province") + city + p.getString("county") + p.getString("address");
    }

    /** A place as Tencent lists it, its point in GCJ-02. */
    private static JSONObject tencent(JSONObject p) {
        double[] gcj = CoordinateConverter.bd09ToGcj(p.getDoubleValue("lat"), p.getDoubleValue("lon"));
        return new JSONObject().fluentPut("title", p.getString("title")).fluentPut("address", full(p))
                .fluentPut("province", p.getString("province")).fluentPut("city", p.getString("city"))
                .fluentPut("district", p.getString("county")).fluentPut("location", point(gcj[0], gcj[1]));
    }

    private static JSONObject tencentList(JSONArray data) {
        return new JSONObject().fluentPut("status", 0).fluentPut("message", "query ok").fluentPut("count", data.size()).fluentPut("data", data);
    }

    private static JSONObject point(double lat, double lng) {
        return new JSONObject().fluentPut("lat", lat).fluentPut("lng", lng);
    }

    private static JSONObject baidu(JSONObject result) {
        return new JSONObject().fluentPut("status", 0).fluentPut("result", result);
    }

    private static JSONObject baiduFail() {
        return new JSONObject().fluentPut("status", 1).fluentPut("msg", "无相关结果");
    }
}
