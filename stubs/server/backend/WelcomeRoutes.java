// Stand-in for the delivery backend: the old splash's requests (position report, cities with discounts).
package backend;

import static backend.BackendServer.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import backend.BackendServer.Call;

/** The old splash's requests: the position it reports and the cities with discounts (data file discountcities.json). */
final class WelcomeRoutes {
    private final BackendServer s;
    private final JSONArray discountCities = data("discountcities.json");

    WelcomeRoutes(BackendServer s) {
        this.s = s;
        s.byReqName.put("postLocation", this::postLocation);
        s.byReqName.put("getDiscountCity", c -> ok().fluentPut("rangeversion", s.cityVersion).fluentPut("data", discountCities));
    }

    /** The signed-in user's position is kept (lat/lon, as userLocate keeps it); an anonymous device's report is taken and not kept. */
    private JSONObject postLocation(Call c) {
        JSONObject u = s.signedIn(c);
        if (u != null) {
            u.put("lat", c.param("lat"));
            u.put("lon", c.param("lon"));
        }
        return ok();
    }
}
