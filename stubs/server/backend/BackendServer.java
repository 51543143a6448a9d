// Stand-in for the delivery backend: a small in-memory server for runs and tests (JDK httpserver).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers the app's requests the way the client writes them: the body is
 * Base64(digest + "@_@" + payload), the payload AES-encrypted (AES/ECB/PKCS5, as
 * api.request.RequestHelper.encryptAes does) unless it is plain JSON; multipart requests carry it in
 * the "json" part; GETs carry plain query parameters. The request is chosen by its reqName
 * parameter, else by its path. Answers are the envelope the client parses: {success, msg, ...}
 * with the payload's fields at the top level, lists as {pageindex, pagecount, data}, and
 * UD_OnlineStatus 0 when the USERNAME/TOKEN headers no longer match a session.
 * <p>
 * Start: {@code java -cp <test classpath> backend.BackendServer [port]} (0 or none: a free port);
 * it prints the base URL to pass as {@code -Dweldetro.base.url=}.
 */
public class BackendServer {

    /** The key the client's RequestHelper.encryptAes uses (the protocol's payload encryption). */
    private static final String AES_KEY = "REPLACE_WITH_32_CHAR_AES_KEY_000";
    /** The key of the HTTPDNS names (api.request.RequestHelper.encryptDes). */
    private static final String DES_KEY = "CHANGEME";

    interface Route {
        JSONObject handle(Call call);
    }

    /** One decoded request. */
    public static class Call {
        public final String path;
        public final JSONObject params;
        public final Map<String, String> headers;

        Call(String path, JSONObject params, Map<String, String> headers) {
            this.path = path;
            this.params = params;
            this.headers = headers;
        }

        public String param(String name) {
            Object v = params.get(name);
            return v == null ? "" : String.valueOf(v);
        }

        double number(String name) {
            try {
                return Double.parseDouble(param(name));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private final HttpServer server;
    private final Map<String, Route> byReqName = new HashMap<String, Route>();
    private final Map<String, Route> byPath = new HashMap<String, Route>();
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger sequence = new AtomicInteger(1000);

    // ---- state ----
    private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
    private final JSONObject release = new JSONObject().fluentPut("code", 435).fluentPut("name", "4.3.5").fluentPut("remark", "");
    public final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
    private final Map<String, List<JSONObject>> ledgers = new HashMap<String, List<JSONObject>>();
    public final List<JSONObject> applications = new ArrayList<JSONObject>();
    /** Every decoded request, newest last, for tests. */
    public final List<Call> received = new ArrayList<Call>();

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        routes();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    /** The value for -Dweldetro.base.url. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    // ---- test-side access to the state ----

    /** Registers a user with the password as the client sends it (hashed by the client). */
    public synchronized void addUser(String username, String sentPassword, String balance) {
        JSONObject u = newUser(username);
        u.put("password", sentPassword);
        u.put("balance", balance);
        users.put(username, u);
        record(username, "充值", Double.parseDouble(balance));
    }

    public synchronized JSONObject user(String username) {
        return users.get(username);
    }

    /** The verification code last sent to this mobile. */
    public synchronized String codeFor(String mobile) {
        return codes.get(mobile);
    }

    public synchronized JSONObject order(String goodsid) {
        return orders.get(goodsid);
    }

    /** A courier's quote on a help order (what the courier app would send); the quote's id. */
    public synchronized String quote(String orderId, String courier, double price) {
        String id = "Q" + sequence.incrementAndGet();
        orders.get(orderId).getJSONArray("quotes").add(new JSONObject().fluentPut("quoteId", id).fluentPut("courierId", "C" + id)
                .fluentPut("name", courier).fluentPut("price", String.valueOf(price)).fluentPut("headImgUrl", "").fluentPut("age", "30")
                .fluentPut("sex", "1").fluentPut("distance", "1.2").fluentPut("userIntegrity", 5).fluentPut("evaluate", "100%"));
        return id;
    }

    // ---- routes ----

    private void routes() {
        byReqName.put("dataConfig", c -> config());
        byReqName.put("getMobileCode", this::sendCode);
        byReqName.put("sendSmsCode", this::sendCode);
        byReqName.put("getpwdmobilecode", this::sendCode);
        byReqName.put("login", this::login);
        byReqName.put("login_quick", this::loginByCode);
        byReqName.put("reg", this::register);
        byReqName.put("accountindex", c -> withUser(c, u -> ok().fluentPutAll(publicUser(u))));
        byReqName.put("userInfoState", c -> withUser(c, u -> ok()));
        byReqName.put("myaccount", this::account);
        byReqName.put("pdaLoginOut", c -> withUser(c, u -> {
            u.put("token", "");
            return ok();
        }));
        byReqName.put("selcost", c -> price(c));
        byReqName.put("sendOrder", this::publish);
        byReqName.put("agentpublishinordinary", this::publish);
        byReqName.put("lookOrder", this::showOrder);
        byReqName.put("myFastAgentList", this::listOrders);
        byReqName.put("selcost_pay", this::pay);
        byReqName.put("getPayStatus", this::payStatus);
        byPath.put("/api/config", c -> config());
        // ---- order jobs: service area, couriers, last sender, publish and pay ----
        byReqName.put("billValidate", this::serviceArea);
        byReqName.put("getNearCourier", c -> ok().fluentPut("count", 0).fluentPut("clickable", 0).fluentPut("list", new JSONArray()));
        byReqName.put("getLastSendInfo", this::lastSender);
        byReqName.put("getpunish", this::cancelTerms);
        byReqName.put("senderRecallGoods", this::cancelOrder);
        byReqName.put("ordertrack", this::track);
        byReqName.put("userAddressLists", this::addresses);
        byReqName.put("userAddressUpdate", this::saveAddress);
        byReqName.put("userAddressDelete", this::deleteAddress);
        byReqName.put("getShareRedBag", c -> withUser(c, u -> ok().fluentPut("redBagCode", "RB" + sequence.incrementAndGet()).fluentPut("redBagMoney", "2")));
        // ---- help orders: service area and types, publish, courier quotes, the chosen courier, pay ----
        byReqName.put("agentHelpIndexConfig", c -> ok().fluentPut("isOpen", String.valueOf(served(c.number("lat"), c.number("lon"))))
                .fluentPut("helpType", JSON.parseArray(HELP_TYPES)));
        byReqName.put("agentHelpPublishOrder", this::publishHelp);
        byReqName.put("agentHelpQuoteLists", this::helpQuotes);
        byReqName.put("agentHelpCourierInfo", this::helpCourier);
        byReqName.put("choiceCourier", this::chooseCourier);
        byReqName.put("agentHelpOrderPay", this::payHelp);
        // ---- profile jobs: ad, version, feedback, sign-up, password, settings, profile, wallet ----
        byReqName.put("adStatistics", c -> ok().fluentPut("adid", c.param("adid")));
        byReqName.put("androidversion", this::latestRelease);
        byReqName.put("addmessage", this::feedback);
        byReqName.put("register", this::completeSignUp);
        byReqName.put("modifyuserpwd", this::resetPassword);
        byReqName.put("getmysystemsettings", c -> withUser(c, u -> ok().fluentPut("ispush", !"2".equals(u.getString("ispush")))));
        byReqName.put("mysystemsettings", c -> withUser(c, u -> {
            u.put("ispush", c.param("ispush"));
            return ok();
        }));
        byReqName.put("modifymymeans", this::modifyProfile);
        byReqName.put("certification", this::certify);
        byPath.put("/api/business", this::applyJoin);
        // ---- infra: the HTTPDNS lookup (the fixed 119.29.29.29 that weldetro.fixed.host points here) ----
        byPath.put("/d", this::resolveHost);
        byReqName.put("userLocate", this::locate);
        byReqName.put("getSameCity", c -> ok().fluentPut("rangeversion", cityVersion).fluentPut("data", cityRows));
    }

    private JSONObject config() {
        JSONObject r = ok();
        r.put("rolltime", 4000);
        r.put("androidversion", "4.3.5");
        r.put("androidversioncode", "435");
        r.put("isforcedupdate", 0);
        r.put("rangeversion", cityVersion);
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

    private synchronized JSONObject sendCode(Call c) {
        String mobile = c.param("mobile");
        if (mobile.length() < 11) {
            return fail("请输入正确的手机号码");
        }
        codes.put(mobile, String.format("%05d", random.nextInt(100000))); // the client takes 5 digits
        return ok().fluentPut("url", "");
    }

    private synchronized JSONObject login(Call c) {
        JSONObject u = users.get(c.param("username"));
        if (u == null || !u.getString("password").equals(c.param("pwd"))) {
            return fail("用户名或密码错误");
        }
        return session(u, c);
    }

    private synchronized JSONObject loginByCode(Call c) {
        String mobile = c.param("username");
        String code = codes.get(mobile);
        if (code == null || !code.equals(c.param("mobilecode"))) {
            return fail("验证码错误");
        }
        codes.remove(mobile);
        JSONObject u = users.get(mobile);
        boolean old = u != null;
        if (u == null) {
            u = newUser(mobile);
            users.put(mobile, u);
        }
        return session(u, c).fluentPut("old", old ? 1 : 0);
    }

    private synchronized JSONObject register(Call c) {
        String account = c.param("account");
        String code = codes.get(account);
        if (code == null || !code.equals(c.param("mobilecode"))) {
            return fail("验证码错误");
        }
        if (users.containsKey(account)) {
            return fail("该手机号已注册");
        }
        codes.remove(account);
        JSONObject u = newUser(account);
        u.put("password", c.param("pwd"));
        users.put(account, u);
        return session(u, c);
    }

    private JSONObject account(Call c) {
        return withUser(c, u -> {
            JSONObject r = ok().fluentPutAll(publicUser(u));
            r.put("availableAmount", u.getDoubleValue("balance"));
            r.put("frozenAmount", 0);
            r.put("withdrawalamount", u.getDoubleValue("balance"));
            // type 0 all, 1 income, 2 expense; newest first, pages of pagesize
            List<JSONObject> kept = new ArrayList<JSONObject>();
            synchronized (this) {
                for (JSONObject e : ledgers.getOrDefault(u.getString("username"), new ArrayList<JSONObject>())) {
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
                .fluentPut("icon", "").fluentPut("target_url", baseUrl() + "redbag"));
        return r;
    }

    private JSONObject publish(Call c) {
        return withUser(c, u -> {
            synchronized (this) {
                JSONObject priced = price(c);
                String goodsid = String.valueOf(sequence.incrementAndGet());
                JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
                o.putAll(c.params);
                o.remove("reqName");
                o.put("goodsid", goodsid);
                o.put("goodsnum", "S" + goodsid);
                o.put("track", new JSONArray());
                o.put("username", u.getString("username"));
                o.put("allmoney", priced.getDoubleValue("allmoney"));
                o.put("distance", priced.getDoubleValue("distance"));
                o.put("status", 200); // the client's codes: 200 unpaid, 1 paid and waiting, 3/4 taken/picked up, 5 cancelled
                o.put("ispay", 0);
                o.put("insertdate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
                orders.put(goodsid, o);
                JSONObject r = ok();
                r.put("goodsid", goodsid);
                r.put("state", 1);
                r.put("waitpayfee", o.getDoubleValue("allmoney"));
                r.put("balance", u.getDoubleValue("balance"));
                return charge(u, o, r, (int) c.number("paytype"));
            }
        });
    }

    private JSONObject showOrder(Call c) {
        return withUser(c, u -> {
            JSONObject o = ownOrder(u, c.param("goodsid"));
            return o == null ? fail("订单不存在") : ok().fluentPutAll(o).fluentPut("share_order_config", new JSONObject());
        });
    }

    private JSONObject listOrders(Call c) {
        return withUser(c, u -> {
            int index = Math.max(1, (int) c.number("pageindex"));
            int size = c.number("pagesize") > 0 ? (int) c.number("pagesize") : 10;
            List<JSONObject> mine = new ArrayList<JSONObject>();
            synchronized (this) {
                for (JSONObject o : orders.values()) {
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
                e.put("datatype", o.containsKey("quotes") ? 10 : 1); // 10 help orders, 1 send/take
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

    /** Pays an order from the balance. */
    private JSONObject pay(Call c) {
        return withUser(c, u -> {
            synchronized (this) {
                JSONObject o = ownOrder(u, c.param("goodsid"));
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
                record(u.getString("username"), "支付订单" + o.getString("goodsid"), -money);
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
        return withUser(c, u -> {
            JSONObject o = ownOrder(u, c.param("orderid"));
            return o == null ? fail("订单不存在") : ok().fluentPut("pay_status", o.getIntValue("ispay"));
        });
    }

    // ---- profile jobs ----

    /** The release the server offers: the code and name a test sets, else the config's. */
    private synchronized JSONObject latestRelease(Call c) {
        JSONObject r = ok();
        r.put("version", release.getIntValue("code"));
        r.put("name", release.getString("name"));
        r.put("remark", release.getString("remark"));
        r.put("isforcedupdate", 0);
        r.put("downloadpath", baseUrl() + "download/AppClient_V" + release.getString("name") + ".apk");
        return r;
    }

    /** One money movement of the user's wallet, as the account detail lists it. */
    private synchronized void record(String username, String description, double amount) {
        if (amount == 0) {
            return;
        }
        java.util.Date now = new java.util.Date();
        ledgers.computeIfAbsent(username, k -> new ArrayList<JSONObject>()).add(new JSONObject(new LinkedHashMap<String, Object>())
                .fluentPut("description", description).fluentPut("amount", String.format("%.2f", amount))
                .fluentPut("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(now))
                .fluentPut("months", new java.text.SimpleDateFormat("yyyy-MM").format(now)));
    }

    /** Sets the release that androidversion offers. */
    public synchronized void setRelease(int code, String name, String remark) {
        release.fluentPut("code", code).fluentPut("name", name).fluentPut("remark", remark);
    }

    private JSONObject feedback(Call c) {
        return withUser(c, u -> {
            if (c.param("con").trim().isEmpty()) {
                return fail("请输入您的宝贵意见！");
            }
            synchronized (this) {
                feedbacks.add(new JSONObject().fluentPut("username", u.getString("username")).fluentPut("con", c.param("con")));
            }
            return ok();
        });
    }

    /** The password (hashed by the client), inviter and head image of a user signed up by code. */
    private JSONObject completeSignUp(Call c) {
        return withUser(c, u -> {
            if (c.param("pwd").isEmpty()) {
                return fail("密码不能为空");
            }
            u.put("password", c.param("pwd"));
            u.put("invitecode", c.param("invitecode"));
            u.put("headimgurl", c.param("headImgUrl"));
            return ok().fluentPut("token", u.getString("token"));
        });
    }

    private synchronized JSONObject resetPassword(Call c) {
        String mobile = c.param("mobile");
        String code = codes.get(mobile);
        if (code == null || !code.equals(c.param("mobilecode"))) {
            return fail("验证码错误");
        }
        JSONObject u = users.get(mobile);
        if (u == null) {
            return fail("该手机号未注册");
        }
        codes.remove(mobile);
        u.put("password", c.param("pwd"));
        u.put("token", "");
        return ok();
    }

    private JSONObject modifyProfile(Call c) {
        return withUser(c, u -> {
            for (String field : new String[] {"nick", "name", "travelmode", "emergency_contact", "emergency_phone", "birthday", "gender", "pid"}) {
                if (c.params.containsKey(field)) {
                    u.put(field, c.param(field));
                }
            }
            return ok();
        });
    }

    /** Real-name check: the 18-character resident id's check character (ISO 7064 mod 11-2). */
    private JSONObject certify(Call c) {
        return withUser(c, u -> {
            String id = c.param("pid").toUpperCase();
            int sum = 0;
            for (int i = 0; i < 17 && id.length() == 18; i++) {
                if (!Character.isDigit(id.charAt(i))) {
                    return fail("身份证号码不正确");
                }
                sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
            }
            if (id.length() != 18 || "10X98765432".charAt(sum % 11) != id.charAt(17) || c.param("name").trim().isEmpty()) {
                return fail("身份证号码不正确");
            }
            u.put("name", c.param("name"));
            u.put("certificationStatus", "1");
            return ok();
        });
    }

    /** A franchise application (form fields, no session needed). */
    private synchronized JSONObject applyJoin(Call c) {
        if (!c.param("userphone").matches("1\\d{10}")) {
            return fail("请输入正确的手机号码");
        }
        applications.add(new JSONObject(c.params));
        return ok();
    }

    // ---- infra ----

    /** HTTPDNS: every domain ("dn") resolves to this server; the plain-text answer is DES-hex of "host:port,ttl". */
    private JSONObject resolveHost(Call c) {
        if (c.param("dn").isEmpty()) {
            return fail("no dn");
        }
        try {
            Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
            des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8), "DES"));
            StringBuilder hex = new StringBuilder();
            String self = "127.0.0.1:" + server.getAddress().getPort() + ",600";
            for (byte b : des.doFinal(self.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return new JSONObject().fluentPut("plain", hex.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private volatile int cityVersion = 1;
    private volatile String cityRows = "";

    /** Publishes a same-city range: its version (announced in dataConfig) and rows "ID,CID,Code,Province,City,Country|...". */
    public void setSameCity(int version, String rows) {
        cityVersion = version;
        cityRows = rows;
    }

    /** The courier-app location upload: the user's last position, city and online state. */
    private JSONObject locate(Call c) {
        return withUser(c, u -> {
            for (String k : new String[] {"lat", "lon", "city", "isonline", "onlinetime"}) {
                u.put(k, c.param(k));
            }
            return ok();
        });
    }

    /** Sets this server's clock ahead of the machine's by the given seconds (tests: a phone with a wrong clock). */
    public void setClockAhead(long seconds) {
        clockAhead = seconds;
    }

    private volatile long clockAhead;

    /** The signature's timestamp (header "timestamp", seconds) more than an hour off this server's clock: "999". */
    private boolean clockOff(Call c) {
        String t = c.headers.get("timestamp");
        long now = System.currentTimeMillis() / 1000 + clockAhead;
        return t != null && t.matches("\\d+") && Math.abs(Long.parseLong(t) - now) > 3600;
    }

    // ---- order jobs ----

    /** Cities served, with the centre and radius (km) of the service area. */
    private static final Object[][] SERVED = {{"上海市", 31.2304, 121.4737, 60.0}};

    private static boolean served(double lat, double lon) {
        for (Object[] city : SERVED) {
            Call between = new Call("", new JSONObject().fluentPut("sendlat", lat).fluentPut("sendlon", lon)
                    .fluentPut("receivelat", city[1]).fluentPut("receivelon", city[2]), new HashMap<String, String>());
            if (lat != 0 && distanceKm(between) <= (Double) city[3]) {
                return true;
            }
        }
        return false;
    }

    private JSONObject serviceArea(Call c) {
        return ok().fluentPut("sendarea", served(c.number("sendlat"), c.number("sendlon")))
                .fluentPut("receivearea", served(c.number("receivelat"), c.number("receivelon")));
    }

    /** The sender of the user's last order. */
    private JSONObject lastSender(Call c) {
        return withUser(c, u -> {
            JSONObject r = ok().fluentPut("sendName", "").fluentPut("sendMobile", "");
            synchronized (this) {
                for (JSONObject o : orders.values()) {
                    if (u.getString("username").equals(o.getString("username"))) {
                        r.put("sendName", o.getString("sendname"));
                        r.put("sendMobile", o.getString("sendmobile"));
                    }
                }
            }
            return r;
        });
    }

    /** The courier's fixes on the order (goodsnum); none until a courier takes it. */
    private JSONObject track(Call c) {
        return withUser(c, u -> {
            synchronized (this) {
                for (JSONObject o : orders.values()) {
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
        return withUser(c, u -> {
            JSONObject o = ownOrder(u, c.param("goodsid"));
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
        return withUser(c, u -> {
            synchronized (this) {
                JSONObject o = ownOrder(u, c.param("goodsid"));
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

    /**
     * The pay step of a new order: the balance (4) pays it at once when it holds enough, else state 4 asks to pay
     * the rest; WeChat (5), Alipay (9), CMB (10) and UnionPay (12, 15) get what their SDK needs to start.
     */
    private JSONObject charge(JSONObject u, JSONObject o, JSONObject r, int paytype) {
        double money = o.getDoubleValue("allmoney"), balance = u.getDoubleValue("balance");
        String id = o.getString("goodsid");
        o.put("paytype", paytype);
        if (paytype == 4 && balance >= money) {
            u.put("balance", String.valueOf(Math.round((balance - money) * 100) / 100.0));
            o.put("ispay", 1);
            o.put("status", 1);
            return r.fluentPut("state", 1).fluentPut("paymoney", String.valueOf(money)).fluentPut("waitpayfee", 0);
        } else if (paytype == 4) {
            return r.fluentPut("state", 4).fluentPut("waitpayfee", Math.round((money - balance) * 100) / 100.0);
        } else if (paytype == 5) {
            return r.fluentPut("state", 5).fluentPut("paypackage", new JSONObject().fluentPut("appid", "wx-test")
                    .fluentPut("partnerid", "p1").fluentPut("prepayid", "wx" + id).fluentPut("noncestr", id)
                    .fluentPut("timestamp", (int) (System.currentTimeMillis() / 1000)).fluentPut("sign", "s" + id));
        } else if (paytype == 9) {
            return r.fluentPut("state", 9).fluentPut("paypackage", new JSONObject()
                    .fluentPut("content", "out_trade_no=\"" + id + "\"&total_fee=\"" + money + "\"").fluentPut("sign", "s" + id));
        } else if (paytype == 10) {
            return r.fluentPut("state", 10).fluentPut("payurl", baseUrl() + "cmbpay?orderid=" + id);
        }
        return r.fluentPut("state", paytype == 15 ? 15 : 12).fluentPut("tn", "tn" + id);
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

    // ---- order jobs: the address book ----

    private final Map<String, List<JSONObject>> addressBooks = new HashMap<String, List<JSONObject>>();

    /** The user's saved addresses, a page of them; with "type" only those of that type (0 common, 1 home, 2 office). */
    private JSONObject addresses(Call c) {
        return withUser(c, u -> {
            JSONArray kept = new JSONArray();
            synchronized (this) {
                for (JSONObject a : addressBooks.getOrDefault(u.getString("username"), new ArrayList<JSONObject>())) {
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
        return withUser(c, u -> {
            synchronized (this) {
                List<JSONObject> book = addressBooks.computeIfAbsent(u.getString("username"), k -> new ArrayList<JSONObject>());
                String id = c.param("addressid").isEmpty() ? "A" + sequence.incrementAndGet() : c.param("addressid");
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
        return withUser(c, u -> {
            synchronized (this) {
                List<JSONObject> book = addressBooks.getOrDefault(u.getString("username"), new ArrayList<JSONObject>());
                return book.removeIf(a -> c.param("addressid").equals(a.getString("addressId"))) ? ok() : fail("地址不存在");
            }
        });
    }

    // ---- help orders ----

    private static final String HELP_TYPES = "[{typeId:'1',typeName:'排队'},{typeId:'2',typeName:'搬运'},{typeId:'3',typeName:'其他'}]";

    private JSONObject publishHelp(Call c) {
        return withUser(c, u -> {
            if (!served(c.number("appointLat"), c.number("appointLon"))) {
                return fail("当前城市暂未开通帮忙业务");
            }
            synchronized (this) {
                String id = String.valueOf(sequence.incrementAndGet());
                JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
                o.putAll(c.params);
                o.remove("reqName");
                o.put("goodsid", id);
                o.put("username", u.getString("username"));
                o.put("status", 1); // 1 quoting, 2 courier chosen (to pay); paid as the other orders
                o.put("ispay", 0);
                o.put("quotes", new JSONArray());
                o.put("until", System.currentTimeMillis() + 600_000);
                orders.put(id, o);
                return ok().fluentPut("orderId", id);
            }
        });
    }

    private JSONObject helpQuotes(Call c) {
        return withUser(c, u -> {
            JSONObject o = ownOrder(u, c.param("orderId"));
            if (o == null || !o.containsKey("quotes")) {
                return fail("订单不存在");
            }
            synchronized (this) {
                return ok().fluentPut("orderId", c.param("orderId")).fluentPut("agentHelpStatus", o.getIntValue("status"))
                        .fluentPut("limitTime", Math.max(0, (o.getLongValue("until") - System.currentTimeMillis()) / 1000))
                        .fluentPut("userheadImgUrl", "").fluentPut("quotePriceCount", o.getJSONArray("quotes").size())
                        .fluentPut("quotePriceLists", o.getJSONArray("quotes"));
            }
        });
    }

    private synchronized JSONObject quoteOf(JSONObject o, String quoteId) {
        for (Object q : o == null || !o.containsKey("quotes") ? new JSONArray() : o.getJSONArray("quotes")) {
            if (quoteId.equals(((JSONObject) q).getString("quoteId"))) {
                return (JSONObject) q;
            }
        }
        return null;
    }

    private JSONObject helpCourier(Call c) {
        return withUser(c, u -> {
            JSONObject q = quoteOf(ownOrder(u, c.param("orderId")), c.param("quoteId"));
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
        return withUser(c, u -> {
            JSONObject o = ownOrder(u, c.param("orderId"));
            JSONObject q = quoteOf(o, c.param("quoteId"));
            if (q == null) {
                return fail("报价不存在");
            }
            synchronized (this) {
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
        return withUser(c, u -> {
            synchronized (this) {
                JSONObject o = ownOrder(u, c.param("orderId"));
                if (o == null || o.getIntValue("status") != 2) {
                    return fail(o == null ? "订单不存在" : "请先选择服务者");
                }
                if (o.getIntValue("ispay") == 1) {
                    return fail("订单已支付");
                }
                JSONObject r = ok().fluentPut("buyid", o.getString("goodsid")).fluentPut("balance", u.getString("balance"));
                charge(u, o, r, (int) c.number("paytype"));
                o.put("status", o.getIntValue("ispay") == 1 ? 3 : 2); // paid: the courier serves it
                return r;
            }
        });
    }

    // ---- helpers ----

    private synchronized JSONObject ownOrder(JSONObject u, String goodsid) {
        JSONObject o = orders.get(goodsid);
        return o != null && u.getString("username").equals(o.getString("username")) ? o : null;
    }

    private static double distanceKm(Call c) {
        if (c.number("sendlat") == 0 || c.number("receivelat") == 0) {
            return Math.max(0, c.number("distance"));
        }
        double lat1 = Math.toRadians(c.number("sendlat")), lat2 = Math.toRadians(c.number("receivelat"));
        double dLat = lat2 - lat1, dLon = Math.toRadians(c.number("receivelon") - c.number("sendlon"));
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return Math.round(6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 100) / 100.0;
    }

    private static JSONObject newUser(String username) {
        JSONObject u = new JSONObject();
        u.put("username", username);
        u.put("mobile", username);
        u.put("name", username);
        u.put("password", "");
        u.put("token", "");
        u.put("balance", "0");
        return u;
    }

    private JSONObject session(JSONObject u, Call c) {
        byte[] t = new byte[16];
        random.nextBytes(t);
        StringBuilder token = new StringBuilder();
        for (byte b : t) {
            token.append(String.format("%02x", b));
        }
        u.put("token", token.toString());
        u.put("udid", c.param("udid"));
        return ok().fluentPutAll(publicUser(u));
    }

    private static JSONObject publicUser(JSONObject u) {
        JSONObject p = new JSONObject(new LinkedHashMap<String, Object>(u));
        p.remove("password");
        return p;
    }

    /** Runs the route for the user of the USERNAME/TOKEN headers; a stale session is logged out. */
    private JSONObject withUser(Call c, java.util.function.Function<JSONObject, JSONObject> route) {
        JSONObject u;
        synchronized (this) {
            u = users.get(c.headers.get("username"));
        }
        String token = c.headers.get("token");
        if (u == null || token == null || token.isEmpty() || !token.equals(u.getString("token"))) {
            return fail("登录已失效，请重新登录").fluentPut("UD_OnlineStatus", 0);
        }
        return route.apply(u);
    }

    private static JSONObject ok() {
        return new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("success", true).fluentPut("msg", "succ");
    }

    private static JSONObject fail(String msg) {
        return new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("success", false).fluentPut("msg", msg);
    }

    // ---- transport ----

    private void serve(HttpExchange ex) throws IOException {
        JSONObject answer;
        int status = 200;
        try {
            Map<String, String> headers = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
            Call call = new Call(ex.getRequestURI().getPath(), decode(ex, headers), headers);
            synchronized (received) {
                received.add(call);
            }
            Route route = byReqName.get(call.param("reqName"));
            if (route == null) {
                route = byPath.get(call.path);
            }
            if (route == null) {
                status = 404;
                answer = fail("unknown request " + call.param("reqName") + " " + call.path);
            } else {
                answer = clockOff(call) ? fail("999") : route.handle(call);
            }
        } catch (RuntimeException e) {
            status = 500;
            answer = fail(String.valueOf(e));
        }
        byte[] out = (answer.containsKey("plain") ? answer.getString("plain") : answer.toJSONString())
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static JSONObject decode(HttpExchange ex, Map<String, String> headers) throws IOException {
        JSONObject params = new JSONObject(new LinkedHashMap<String, Object>());
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            params.putAll(form(query));
        }
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            return params;
        }
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String type = headers.containsKey("content-type") ? headers.get("content-type") : "";
        if (type.startsWith("multipart/")) {
            String json = multipartField(body, type.substring(type.indexOf("boundary=") + 9), "json");
            if (json != null) {
                params.putAll(signed(json));
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            Map<String, Object> f = form(body);
            params.putAll(f.containsKey("json") ? signed(String.valueOf(f.get("json"))) : f);
        } else if (!body.trim().isEmpty()) {
            params.putAll(signed(body));
        }
        return params;
    }

    /** Base64(digest + "@_@" + payload) with the payload plain JSON or AES; an array gives its first item. */
    static JSONObject signed(String body) {
        String data = new String(Base64.getMimeDecoder().decode(body.trim()), StandardCharsets.UTF_8);
        int at = data.indexOf("@_@");
        String payload = at < 0 ? data : data.substring(at + 3);
        String trimmed = payload.trim();
        if (!trimmed.startsWith("{") && !trimmed.startsWith("[")) {
            trimmed = decryptAes(trimmed);
        }
        Object parsed = JSON.parse(trimmed);
        if (parsed instanceof JSONArray) {
            parsed = ((JSONArray) parsed).isEmpty() ? new JSONObject() : ((JSONArray) parsed).get(0);
        }
        return (JSONObject) parsed;
    }

    private static String decryptAes(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("payload is neither JSON nor AES: " + e, e);
        }
    }

    private static Map<String, Object> form(String s) throws IOException {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            m.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    private static String multipartField(String body, String boundary, String name) {
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd > 0 && part.substring(0, headerEnd).contains("name=\"" + name + "\"")) {
                String value = part.substring(headerEnd + 4);
                return value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
