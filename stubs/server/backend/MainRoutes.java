// Stand-in for the delivery backend: the main screen's requests (config, HTTP-DNS, positions, same-city range, couriers nearby).
package backend;

import static backend.BackendServer.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import backend.BackendServer.Call;

/** The main screen's requests: the config, HTTP-DNS, positions, the same-city range, couriers nearby. */
final class MainRoutes {
    private final BackendServer s;

    MainRoutes(BackendServer s) {
        this.s = s;
        s.byReqName.put("dataConfig", c -> config());
        s.byPath.put("/api/config", c -> config());
        s.byReqName.put("getNearCourier", c -> ok().fluentPut("count", 0).fluentPut("clickable", 0).fluentPut("list", new JSONArray()));
        s.byReqName.put("adStatistics", c -> ok().fluentPut("adid", c.param("adid")));
        s.byPath.put("/d", this::resolveHost);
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
        r.put("goodstype", JSON.parseArray("[{goodstypeid:'1',goodstype:'文件'},{goodstypeid:'2',goodstype:'食品'},"
                + "{goodstypeid:'3',goodstype:'其他'}]"));
        r.put("transporttype", JSON.parseArray("[]"));
        r.put("paytypes", JSON.parseArray("[{paytype:1,payname:'余额支付'},{paytype:5,payname:'微信支付',isdefault:true},"
                + "{paytype:9,payname:'支付宝'},{paytype:10,payname:'一网通'},{paytype:12,payname:'银联'}]"));
        return r;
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

    /** The courier-app location upload: the user's last position, city and online state. */
    private JSONObject locate(Call c) {
        return s.withUser(c, u -> {
            for (String k : new String[] {"lat", "lon", "city", "isonline", "onlinetime"}) {
                u.put(k, c.param(k));
            }
            return ok();
        });
    }
}
