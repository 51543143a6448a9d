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
    static final String DES_KEY = "CHANGEME";

    interface Route {
        JSONObject handle(Call call);
    }

    /** One decoded request. */
    public static class Call {
        public final String path;
        public final JSONObject params;
        public final Map<String, String> headers;
        /** The request's body as sent (an upload's bytes stand in it). */
        public final byte[] body;

        Call(String path, JSONObject params, Map<String, String> headers) {
            this(path, params, headers, new byte[0]);
        }

        Call(String path, JSONObject params, Map<String, String> headers, byte[] body) {
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.body = body;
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

    final HttpServer server;
    final Map<String, Route> byReqName = new HashMap<String, Route>();
    final Map<String, Route> byPath = new HashMap<String, Route>();
    final SecureRandom random = new SecureRandom();
    final AtomicInteger sequence = new AtomicInteger(1000);

    // ---- state ----
    final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    final Map<String, String> codes = new HashMap<String, String>();
    final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
    final JSONObject release = new JSONObject().fluentPut("code", 435).fluentPut("name", "4.3.5").fluentPut("remark", "");
    public final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
    final Map<String, List<JSONObject>> ledgers = new HashMap<String, List<JSONObject>>();
    public final List<JSONObject> applications = new ArrayList<JSONObject>();
    /** Every decoded request, newest last, for tests. */
    public final List<Call> received = new ArrayList<Call>();

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        // each area's requests: its routes class registers them
        new MainRoutes(this);
        new PlaceRoutes(this);
        new AccountRoutes(this);
        new OrderRoutes(this);
        new WalletRoutes(this);
        new WelcomeRoutes(this);
        new ChatRoutes(this);
        new FileRoutes(this);
        new CourierRoutes(this);
        new LegacyRoutes(this);
        new LegacyPublishRoutes(this);
        new BuyCourierRoutes(this);
        new AgentOrderRoutes(this);
        new GoodsBookRoutes(this);
        new OlderCustomerRoutes(this);
        // after the goods book and the older forms: the shops answer getGoodsList with a shopid and the boutique's
        // submitOrder, and hand the others on
        new ShopRoutes(this);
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

    // ---- shared state's helpers ----

    /** One money movement of the user's wallet, as the account detail lists it. */
    synchronized void record(String username, String description, double amount) {
        if (amount == 0) {
            return;
        }
        java.util.Date now = new java.util.Date();
        ledgers.computeIfAbsent(username, k -> new ArrayList<JSONObject>()).add(new JSONObject(new LinkedHashMap<String, Object>())
                .fluentPut("description", description).fluentPut("amount", money(amount))
                .fluentPut("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(now))
                .fluentPut("months", new java.text.SimpleDateFormat("yyyy-MM").format(now)));
    }

    /** Sets the release that androidversion offers. */
    public synchronized void setRelease(int code, String name, String remark) {
        release.fluentPut("code", code).fluentPut("name", name).fluentPut("remark", remark);
    }

    // ---- infra ----

    volatile int cityVersion = 1;
    volatile String cityRows = "";

    /** Publishes a same-city range: its version (announced in dataConfig) and rows "ID,CID,Code,Province,City,Country|...". */
    public void setSameCity(int version, String rows) {
        cityVersion = version;
        cityRows = rows;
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

    /** Cities served (the ones the city list offers), with the centre and radius (km) of the service area. */
    static final Object[][] SERVED = {{"上海市", 31.2304, 121.4737, 60.0}, {"北京市", 39.9042, 116.4074, 60.0},
            {"广州市", 23.1291, 113.2644, 40.0}, {"深圳市", 22.5431, 114.0579, 40.0}};

    static boolean served(double lat, double lon) {
        for (Object[] city : SERVED) {
            if (lat != 0 && km(lat, lon, (Double) city[1], (Double) city[2]) <= (Double) city[3]) {
                return true;
            }
        }
        return false;
    }

    /**
     * The pay step of an order: the balance (4, or 1 as the pay screen's list names it) pays it at once when it holds
     * enough (recorded in the wallet), else state 4 asks to pay the rest; WeChat (5), Alipay (9), CMB (10) and
     * UnionPay (12, 15) get what their SDK needs to start. The order keeps its pay type as the order's readers number
     * it (PayType, the details' 4 余额支付, where 1 is 现付).
     */
    JSONObject charge(JSONObject u, JSONObject o, JSONObject r, int paytype) {
        double money = o.getDoubleValue("allmoney"), balance = u.getDoubleValue("balance");
        String id = o.getString("goodsid");
        o.put("paytype", paytype == 1 ? 4 : paytype);
        if ((paytype == 4 || paytype == 1) && balance >= money) {
            moveBalance(u, "支付订单" + id, -money);
            o.put("ispay", 1);
            o.put("status", 1);
            return r.fluentPut("state", 1).fluentPut("paymoney", String.valueOf(money)).fluentPut("waitpayfee", 0);
        } else if (paytype == 4 || paytype == 1) {
            return r.fluentPut("state", 4).fluentPut("waitpayfee", fen(money - balance));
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

    final Map<String, List<JSONObject>> addressBooks = new HashMap<String, List<JSONObject>>();

    // ---- main screen: banners (dataConfig's "banner"), the pictures they show, push receipts ----

    /** Banners by type: 1 the popup ad, 2 to 5 page banners, 6 the notices (and home pop-ups by position). */
    final Map<Integer, JSONArray> banners = new HashMap<Integer, JSONArray>();
    /** Every push receipt the phone sent (goodsId, pushId, username, log), oldest first. */
    public final List<JSONObject> pushReceipts = new ArrayList<JSONObject>();

    /** Sets the banners of one type that dataConfig announces from now on; none clears the type. */
    public synchronized void setBanners(int type, JSONObject... entries) {
        banners.put(type, new JSONArray(new ArrayList<Object>(java.util.Arrays.asList(entries))));
    }

    /** Serves the bytes as a picture (a banner's imgurl) among the kept files (FileRoutes); its URL. */
    public synchronized String serveImage(String name, byte[] bytes) {
        return keep("Upload/Banner/" + name, bytes);
    }

    // ---- goods book (ui.more goods list) and chat ----

    /** Each user's goods book (GoodsBookRoutes), newest first. */
    final Map<String, List<JSONObject>> goodsBooks = new HashMap<String, List<JSONObject>>();
    /** The chat's messages (ChatRoutes), oldest first: msgid, fromuser, receiveid, goodsid, chattype, cont, time. */
    public final List<JSONObject> chats = new ArrayList<JSONObject>();

    /** What the other side of a chat does (tests): its text to the user about the order, kept as ChatRoutes' sendChat keeps it. */
    public void chatFrom(String from, String to, String goodsid, String text) {
        ChatRoutes.send(this, user(from), new Call("", new JSONObject().fluentPut("receiveid", to).fluentPut("goodsid", goodsid)
                .fluentPut("chattype", "2").fluentPut("charword", text), new HashMap<String, String>()));
    }

    // ---- files: uploads (head images, order pictures, chat voices) and banners' pictures, by path under this server ----
    final Map<String, byte[]> files = new HashMap<String, byte[]>();

    /** Keeps the file under this path (Upload/...), which FileRoutes serves; its address. */
    synchronized String keep(String path, byte[] file) {
        files.put(path, file);
        return baseUrl() + path;
    }

    // ---- wallet and order detail (WalletRoutes) ----

    /**
     * An order's status, in the codes the client's readers agree on (the order list, the detail's bar, the older order
     * screens, the courier app): 200 unpaid, 1 paid and waiting for a courier, TAKEN, PICKED_UP, 10 delivered, 5 cancelled.
     */
    public static final int TAKEN = 4, PICKED_UP = 7;

    /** A courier holds the order: taken or picked up. */
    static boolean underWay(JSONObject o) {
        return o.getIntValue("status") == TAKEN || o.getIntValue("status") == PICKED_UP;
    }

    /**
     * What the courier side does (tests), through the courier routes' own steps: the courier takes (TAKEN), picks up
     * (PICKED_UP) or delivers (10) the order, setting the CONTRACT fields, and the fix it uploads joins the order's track
     * as userLocate's does.
     */
    public synchronized void courierStep(String goodsid, String courier, int status, double lat, double lon) {
        JSONObject o = orders.get(goodsid);
        if (status == TAKEN) {
            CourierRoutes.take(this, o, courier, "骑手" + courier.substring(courier.length() - 4), courier);
        } else {
            CourierRoutes.step(o, status);
        }
        MainRoutes.joinTrack(this, courier, lat, lon);
    }

    // ---- shops (ShopRoutes): the stock left of each goods (by goods id), the boutique carts (by user, goods id to
    // count) and the goods' evaluations (by goods id) ----
    final Map<Integer, Integer> stock = new HashMap<Integer, Integer>();
    final Map<String, Map<String, Integer>> carts = new HashMap<String, Map<String, Integer>>();
    final Map<String, List<JSONObject>> evaluations = new HashMap<String, List<JSONObject>>();

    /** An order paid outside the balance (WeChat, Alipay, CMB, UnionPay): tests stand in for the payer's notice. */
    public synchronized void paidOutside(String goodsid) {
        orders.get(goodsid).fluentPut("ispay", 1).put("status", 1);
    }

    // ---- publishing and paying orders: coupons and shared red packets ----
    /** Each account's coupons (number, name, money, minFright, payType, ordertype, used), by its user object: coupons.json's offers, given on first look. */
    final Map<JSONObject, List<JSONObject>> coupons = new java.util.IdentityHashMap<JSONObject, List<JSONObject>>();
    /** Red packets got by sharing an order, by code: {username, money, used}. */
    final Map<String, JSONObject> redBags = new HashMap<String, JSONObject>();

    // ---- helpers ----

    /** Now, as orders and records write their times: yyyy-MM-dd HH:mm:ss. */
    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** An amount of money rounded to the fen. */
    static double fen(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    /** An amount of money as lists show it: two decimals. */
    static String money(double amount) {
        return String.format("%.2f", amount);
    }

    /** Moves the user's balance by the amount (negative: a payment) and records the movement. */
    synchronized void moveBalance(JSONObject u, String description, double amount) {
        u.put("balance", String.valueOf(fen(u.getDoubleValue("balance") + amount)));
        record(u.getString("username"), description, amount);
    }

    /** Cancels the user's order (status 5, its time and reason); a paid one gives this refund back to the balance, recorded. */
    synchronized void cancel(JSONObject u, JSONObject o, double refund, String reason) {
        if (o.getIntValue("ispay") == 1) {
            moveBalance(u, "取消订单退款" + o.getString("goodsid"), refund);
            o.put("refund", refund);
        }
        o.put("status", 5);
        o.put("canceldate", now());
        o.put("cancelreason", reason);
    }

    /**
     * One page of the list (pageindex from 1, pagesize or else defaultSize items): pageindex and pagecount (at least
     * leastPages) go into r; the page's items come back.
     */
    static <T> List<T> page(List<T> all, Call c, JSONObject r, int defaultSize, int leastPages) {
        int index = Math.max(1, (int) c.number("pageindex"));
        int size = c.number("pagesize") > 0 ? (int) c.number("pagesize") : defaultSize;
        r.put("pageindex", index);
        r.put("pagecount", Math.max(leastPages, (all.size() + size - 1) / size));
        return new ArrayList<T>(all.subList(Math.min(all.size(), (index - 1) * size), Math.min(all.size(), index * size)));
    }

    /** A file or page to serve: its bytes and their content type. */
    static JSONObject served(byte[] bytes, String contentType) {
        return new JSONObject().fluentPut("bytes", bytes).fluentPut("contentType", contentType);
    }

    /** An HTML page to serve. */
    static JSONObject served(String html) {
        return served(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** A data file of this package (what a real server holds and no request writes): from the classpath, else from stubs/server/backend. */
    static byte[] dataFile(String name) {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            return in != null ? readAll(in) : java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/backend", name));
        } catch (IOException e) {
            throw new IllegalStateException("data file " + name + ": " + e, e);
        }
    }

    /** A JSON data file, parsed: a JSONObject or a JSONArray. */
    @SuppressWarnings("unchecked")
    static <T> T data(String name) {
        return (T) JSON.parse(new String(dataFile(name), StandardCharsets.UTF_8));
    }

    synchronized JSONObject ownOrder(JSONObject u, String goodsid) {
        JSONObject o = orders.get(goodsid);
        return o != null && u.getString("username").equals(o.getString("username")) ? o : null;
    }

    static double distanceKm(Call c) {
        if (c.number("sendlat") == 0 || c.number("receivelat") == 0) {
            return Math.max(0, c.number("distance"));
        }
        double lat1 = Math.toRadians(c.number("sendlat")), lat2 = Math.toRadians(c.number("receivelat"));
        double dLat = lat2 - lat1, dLon = Math.toRadians(c.number("receivelon") - c.number("sendlon"));
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return fen(6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    /** Kilometres between two points (0 when either is unknown). */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        return distanceKm(new Call("", new JSONObject().fluentPut("sendlat", lat1).fluentPut("sendlon", lon1)
                .fluentPut("receivelat", lat2).fluentPut("receivelon", lon2), new HashMap<String, String>()));
    }

    static JSONObject newUser(String username) {
        JSONObject u = new JSONObject();
        u.put("username", username);
        u.put("mobile", username);
        u.put("name", username);
        u.put("password", "");
        u.put("token", "");
        u.put("balance", "0");
        u.put("regdate", now().substring(0, 10)); // the day the user registered
        return u;
    }

    JSONObject session(JSONObject u, Call c) {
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

    static JSONObject publicUser(JSONObject u) {
        JSONObject p = new JSONObject(new LinkedHashMap<String, Object>(u));
        p.remove("password");
        p.remove("cashpwd");
        p.put("capital", u.getString("balance")); // what can be withdrawn: the whole balance (as withdrawconfig says)
        p.putIfAbsent("myalbum", new JSONArray()); // the user's album (the older account reads its fields after it)
        return p;
    }

    /** The user whose session the USERNAME/TOKEN headers hold; null for a visitor or a stale session. */
    synchronized JSONObject signedIn(Call c) {
        JSONObject u = users.get(c.headers.get("username"));
        String token = c.headers.get("token");
        return u != null && token != null && !token.isEmpty() && token.equals(u.getString("token")) ? u : null;
    }

    /** Runs the route for the user of the USERNAME/TOKEN headers; a stale session is logged out. */
    JSONObject withUser(Call c, java.util.function.Function<JSONObject, JSONObject> route) {
        JSONObject u = signedIn(c);
        if (u == null) {
            return fail("登录已失效，请重新登录").fluentPut("UD_OnlineStatus", 0);
        }
        return route.apply(u);
    }

    static JSONObject ok() {
        return new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("success", true).fluentPut("msg", "succ");
    }

    static JSONObject fail(String msg) {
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
            byte[] body = readAll(ex.getRequestBody());
            Call call = new Call(ex.getRequestURI().getPath(), decode(ex, headers, body), headers, body);
            synchronized (received) {
                received.add(call);
            }
            Route route = byReqName.get(call.param("reqName"));
            if (route == null) {
                route = byPath.get(call.path);
            }
            // a path registered with a trailing "/" serves everything under it (pages, files)
            for (String p = call.path; route == null && p.lastIndexOf('/') > 0; ) {
                p = p.substring(0, p.lastIndexOf('/'));
                route = byPath.get(p + "/");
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
        // "plain": a text answer as it stands; "bytes" (with "contentType"): a file or page
        byte[] out = answer.get("bytes") instanceof byte[] ? (byte[]) answer.get("bytes")
                : (answer.containsKey("plain") ? answer.getString("plain") : answer.toJSONString()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer.containsKey("contentType") ? answer.getString("contentType") : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static JSONObject decode(HttpExchange ex, Map<String, String> headers, byte[] raw) throws IOException {
        JSONObject params = new JSONObject(new LinkedHashMap<String, Object>());
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            params.putAll(form(query));
        }
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            return params;
        }
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = headers.containsKey("content-type") ? headers.get("content-type") : "";
        if (type.startsWith("multipart/")) {
            String json = multipartField(body, boundary(type), "json");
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

    private static String boundary(String contentType) {
        return contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
    }

    private static String multipartField(String body, String boundary, String name) {
        return part(body, boundary, "name=\"" + name + "\"");
    }

    /** The bytes of the multipart body's first file part (the one with a filename), null when it has none or it is empty. */
    static byte[] uploaded(Call c) {
        String type = c.headers.containsKey("content-type") ? c.headers.get("content-type") : "";
        if (!type.contains("boundary=")) {
            return null;
        }
        // ISO-8859-1 maps each byte to one char and back, so the file's bytes come out as they were sent
        String file = part(new String(c.body, StandardCharsets.ISO_8859_1), boundary(type), "filename=");
        return file == null || file.isEmpty() ? null : file.getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The content of the first part whose headers hold the mark, without the line break closing it; null when none does. */
    private static String part(String body, String boundary, String mark) {
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd > 0 && part.substring(0, headerEnd).contains(mark)) {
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
