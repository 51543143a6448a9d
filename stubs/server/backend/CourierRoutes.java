// Stand-in for the delivery backend: the courier app's requests (nearby orders, grab, pick-up, sign code, exceptions, rankings, courier status).
package backend;

import static backend.BackendServer.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.BackendServer.Call;

/**
 * The courier app: orders waiting near the courier (a pack's orders as one row), the grab (TAKEN and the courier's
 * fields; a pack's orders all at once), the pick-up (PICKED_UP), the arrival at the receiver ("reached"), the sign code
 * that finishes the order (10), exceptions and delays, the courier's application and status, rankings.
 */
final class CourierRoutes {
    /** Minutes from the take within which a pick-up, and a delivery, counts as timely. */
    static final int PICKUP_MINUTES = 30, DELIVERY_MINUTES = 60;
    /** An order's pay id: the order's id after this prefix. */
    private static final String PAY_ID = "pay";
    private final BackendServer s;

    CourierRoutes(BackendServer s) {
        this.s = s;
        s.byReqName.put("nearbyExpressList", this::nearby);
        s.byReqName.put("nearbyList", this::nearby);
        s.byReqName.put("goodsDetail", this::detail);
        s.byReqName.put("buyDetail", this::detail);
        s.byReqName.put("getGoodsDetail", c -> s.withUser(c, u -> {
            synchronized (s) {
                JSONObject o = s.orders.get(c.param("goodsid"));
                return o == null ? fail("订单不存在") : ok().fluentPutAll(canSong(o));
            }
        }));
        s.byReqName.put("goodsState", c -> s.withUser(c, u -> { // the owner's goods order, read again before it is published anew
            synchronized (s) {
                JSONObject o = s.ownOrder(u, c.param("goodsid"));
                return o == null ? fail("订单不存在") : ok().fluentPut("status", o.getIntValue("status"));
            }
        }));
        s.byReqName.put("acceptOrder", this::grab);
        // the 餐送 grab (L15): one who is no courier is sent to apply ("state" 4)
        s.byReqName.put("canSongAccept", c -> s.withUser(c, u -> courier(u) ? grab(c) : fail("您还不是跑腿员，请先申请").fluentPut("state", 4)));
        s.byReqName.put("nearybyExpressAcceptSubmit", this::grab);
        s.byReqName.put("grabGoods", this::grab);
        s.byReqName.put("rejectOrder", this::reject);
        s.byReqName.put("goodsAccept", c -> move(c, TAKEN, PICKED_UP));
        s.byReqName.put("courierarrivegoods", this::arrive);
        s.byReqName.put("confirmArrived", this::arrive);
        s.byReqName.put("signCode", this::sendSignCode);
        s.byReqName.put("courierPushSignCode", this::sendSignCode);
        s.byReqName.put("getSendCode", this::sendSignCode);
        s.byReqName.put("uploadSignCode", this::sign);
        s.byReqName.put("fillSignCode", this::sign);
        s.byReqName.put("signInfo", c -> carried(c, o -> ok().fluentPut("signimg", o.getString("signimg") == null ? "" : o.getString("signimg"))));
        s.byReqName.put("goodsInfo", c -> carried(c, o -> ok().fluentPut("goodsname", o.getString("goodsname"))
                .fluentPut("goodscost", o.getString("goodscost") == null ? "0" : o.getString("goodscost"))));
        s.byReqName.put("reportGoodsException", this::report);
        s.byReqName.put("reportBuyException", this::report);
        s.byReqName.put("applyException", this::report);
        s.byReqName.put("recallPickup", this::giveBack);
        s.byReqName.put("userranking", this::ranking);
        // ---- delays, the courier's orders as the "can send" screens show them, itineraries ----
        s.byReqName.put("queryDelay", c -> carried(c, o -> o.containsKey("crulestime") ? fail("该订单已申请过延时")
                : underWay(o) ? ok() : fail("订单当前状态不能申请延时")));
        s.byReqName.put("submitException", c -> carried(c, o -> {
            o.put("crulestime", c.param("delaytime"));
            return report(c);
        }));
        s.byReqName.put("canSongList", this::canSongList);
        s.byReqName.put("takeDeliveryList", c -> s.withUser(c, u -> { // the courier's orders under way (listtype 1 taken, 2 picked up)
            JSONArray rows = new JSONArray();
            Map<String, JSONObject> packs = new HashMap<String, JSONObject>();
            synchronized (s) {
                for (JSONObject o : s.orders.values()) {
                    int status = o.getIntValue("status");
                    if (u.getString("username").equals(o.getString("courier")) && underWay(o)
                            && !c.param("listtype").equals(status == TAKEN ? "2" : "1")) {
                        addRow(rows, packs, o, c.number("lat"), c.number("lon"));
                    }
                }
            }
            return ok().fluentPut("pageindex", 1).fluentPut("pagecount", 1).fluentPut("data", rows);
        }));
        s.byReqName.put("canSongDetail", c -> carried(c, o -> ok().fluentPutAll(canSong(o))));
        s.byReqName.put("submitItinerary", c -> s.withUser(c, u -> {
            JSONArray lines = u.containsKey("itineraries") ? u.getJSONArray("itineraries") : new JSONArray();
            JSONObject line = new JSONObject(new LinkedHashMap<String, Object>(c.params));
            line.remove("reqName");
            lines.add(line);
            u.put("itineraries", lines);
            return ok();
        }));
        // ---- the courier's application, information and status ----
        s.byPath.put("/AppInterface/Courier/Apply", this::apply);
        s.byReqName.put("answer", c -> s.withUser(c, u -> {
            u.put("isanswer", c.param("isanswer"));
            u.put("score", c.param("fraction"));
            return ok();
        }));
        s.byReqName.put("courierInfo", c -> s.withUser(c, u -> courierInfo(u)));
        s.byReqName.put("logoutCourier", c -> s.withUser(c, u -> courierInfo(u))); // the service's name of the courier's info (B2)
        s.byReqName.put("quitCourier", c -> s.withUser(c, u -> leave(u, c, "1")));
        s.byReqName.put("repealApply", c -> s.withUser(c, u -> leave(u, c, null)));
        s.byReqName.put("cancelCourier", s.byReqName.get("repealApply")); // sent from the application's page: withdraws it
        // the restaurants' meal (餐送) orders (cansong.json), which reach the service from the restaurants: waiting for a courier
        for (Object m : BackendServer.<JSONArray>data("cansong.json")) {
            String id = String.valueOf(s.sequence.incrementAndGet());
            JSONObject o = new JSONObject(new LinkedHashMap<String, Object>((JSONObject) m));
            o.fluentPut("goodsid", id).fluentPut("goodsnum", "C" + id).fluentPut("cansong", true).fluentPut("status", 1).fluentPut("ispay", 0)
                    .fluentPut("track", new JSONArray()).fluentPut("insertdate", now()).put("distance",
                            km(o.getDoubleValue("sendlat"), o.getDoubleValue("sendlon"), o.getDoubleValue("receivelat"), o.getDoubleValue("receivelon")));
            s.orders.put(id, o);
        }
    }


    static double km(double lat1, double lon1, double lat2, double lon2) {
        return distanceKm(new Call("", new JSONObject().fluentPut("sendlat", lat1).fluentPut("sendlon", lon1)
                .fluentPut("receivelat", lat2).fluentPut("receivelon", lon2), new HashMap<String, String>()));
    }

    static boolean courier(JSONObject u) {
        return "1".equals(u.getString("courier"));
    }

    /** The order as the courier app shows it: its fields, the distances from the courier and the grab state; a buy order's as BuyCourierRoutes.courierView gives them. */
    static JSONObject view(JSONObject o, double lat, double lon) {
        JSONObject e = new JSONObject(new LinkedHashMap<String, Object>(o));
        e.remove("track");
        e.put("senddistance", lat == 0 ? "" : km(lat, lon, start(o)[0], start(o)[1]) + "km");
        e.put("receivedistance", o.getDoubleValue("distance") + "km");
        e.put("deliverydistance", o.getDoubleValue("distance") + "km");
        // 2: a buy order, its id sent as buyid; 3: a 餐送 order; 4: an order of a pack, opened by its packsid
        e.put("datatype", o.containsKey("packsid") ? 4 : AgentOrderRoutes.buy(o) ? 2 : o.getBooleanValue("cansong") ? 3 : 1);
        e.put("status", AgentOrderRoutes.buy(o) ? BuyCourierRoutes.state(o) : o.getIntValue("status")); // a buy order's own states
        e.put("countdown", 0);
        e.put("residualtime", residualSeconds(o)); // the time left to pick up or deliver, as the courier's rows show it
        e.put("iscp", "0");
        e.put("isdesignated", o.getBooleanValue("designated")); // the grab list's name for an order the service designated to the courier
        e.put("iscreditfreeze", false);
        e.put("isgrab", o.getIntValue("status") != 1);
        e.put("showdate", o.getString("insertdate"));
        e.put("title", o.getString("goodsname"));
        if (!e.containsKey("goodscost")) {
            e.put("goodscost", "0");
        }
        return AgentOrderRoutes.buy(o) ? BuyCourierRoutes.courierView(o, e, lat, lon, "km") : e;
    }

    /** Adds the order's row; the orders of a pack share one row (datatype 4), which lists their receivers' addresses. */
    private static void addRow(java.util.Collection<? super JSONObject> rows, Map<String, JSONObject> packs, JSONObject o, double lat, double lon) {
        JSONObject pack = packs.get(o.getString("packsid"));
        if (pack != null) {
            pack.getJSONArray("packsreceiveaddress").add(o.getString("receiveaddress"));
            return;
        }
        JSONObject row = view(o, lat, lon);
        if (o.containsKey("packsid")) {
            packs.put(o.getString("packsid"), row.fluentPut("packsreceiveaddress", new JSONArray().fluentAdd(o.getString("receiveaddress"))));
        }
        rows.add(row);
    }

    /** The orders of the pack (packs.json), in their order. */
    static List<JSONObject> packOrders(BackendServer s, String packsid) {
        List<JSONObject> pack = new ArrayList<JSONObject>();
        for (JSONObject o : s.orders.values()) {
            if (!packsid.isEmpty() && packsid.equals(o.getString("packsid"))) {
                pack.add(o);
            }
        }
        return pack;
    }

    /** Where the courier goes first: the sender's (or shop's) place, else the receiver's (a buy order from any shop). */
    private static double[] start(JSONObject o) {
        return o.getDoubleValue("sendlat") != 0 ? new double[] {o.getDoubleValue("sendlat"), o.getDoubleValue("sendlon")}
                : new double[] {o.getDoubleValue("receivelat"), o.getDoubleValue("receivelon")};
    }

    /** Paid send orders and buy orders waiting for a courier in the courier's city, nearest first; pages of 10. */
    private JSONObject nearby(Call c) {
        return s.withUser(c, u -> {
            double lat = c.number("lat"), lon = c.number("lon");
            List<JSONObject> found = new ArrayList<JSONObject>();
            Map<String, JSONObject> packs = new HashMap<String, JSONObject>();
            synchronized (s) {
                for (JSONObject o : s.orders.values()) {
                    if (o.getIntValue("status") == 1 && !o.containsKey("quotes") && !u.getString("username").equals(o.getString("username"))
                            && (c.param("city").isEmpty() || c.param("city").equals(o.getString(AgentOrderRoutes.buy(o) ? "city" : "sendcity")))) {
                        addRow(found, packs, o, lat, lon);
                    }
                }
            }
            found.sort((a, b) -> Double.compare(km(lat, lon, start(a)[0], start(a)[1]), km(lat, lon, start(b)[0], start(b)[1])));
            int index = Math.max(1, (int) c.number("pageindex"));
            JSONArray page = new JSONArray();
            page.addAll(found.subList(Math.min(found.size(), (index - 1) * 10), Math.min(found.size(), index * 10)));
            return ok().fluentPut("pageindex", index).fluentPut("pagecount", (found.size() + 9) / 10).fluentPut("data", page);
        });
    }

    private JSONObject detail(Call c) {
        return s.withUser(c, u -> {
            synchronized (s) {
                JSONObject o = s.orders.get(c.param("goodsid").isEmpty() ? c.param("buyid") : c.param("goodsid"));
                return o == null ? fail("订单不存在") : ok().fluentPutAll(view(o, c.number("lat"), c.number("lon")));
            }
        });
    }

    /** The courier takes a waiting order: status 3, the courier's fields, and the code the receiver will give. */
    private JSONObject grab(Call c) {
        return s.withUser(c, u -> {
            if (!courier(u)) {
                return fail("您还不是跑腿员，请先申请");
            }
            synchronized (s) {
                if (c.param("goodsid").isEmpty() && !c.param("packsid").isEmpty()) {
                    return grabPack(u, c.param("packsid"));
                }
                JSONObject o = s.orders.get(c.param("goodsid"));
                if (o == null) {
                    return fail("订单不存在");
                }
                if (o.getIntValue("status") != 1) {
                    return fail("该订单已被接收");
                }
                if (u.getString("username").equals(o.getString("username"))) {
                    return fail("不能接自己发的订单");
                }
                take(s, o, u.getString("username"), u.getString("name"), u.getString("mobile"));
                return ok().fluentPut("goodsid", o.getString("goodsid"));
            }
        });
    }

    /** The courier takes a waiting pack: all its orders, each as one grab. */
    private JSONObject grabPack(JSONObject u, String packsid) {
        List<JSONObject> pack = packOrders(s, packsid);
        if (pack.isEmpty()) {
            return fail("拼单不存在");
        }
        for (JSONObject o : pack) {
            if (o.getIntValue("status") != 1) {
                return fail("该订单已被接收");
            }
        }
        for (JSONObject o : pack) {
            take(s, o, u.getString("username"), u.getString("name"), u.getString("mobile"));
        }
        return ok().fluentPut("packsid", packsid);
    }

    /** A designated order the courier turns down goes back to every courier. */
    private JSONObject reject(Call c) {
        return s.withUser(c, u -> {
            synchronized (s) {
                JSONObject o = s.orders.get(c.param("goodsid"));
                if (o == null || o.getIntValue("status") != 1) {
                    return fail("订单不存在");
                }
                o.remove("designated");
                return ok();
            }
        });
    }

    /** Runs the route on an order this courier carries. */
    private JSONObject carried(Call c, java.util.function.Function<JSONObject, JSONObject> route) {
        return s.withUser(c, u -> {
            synchronized (s) {
                String id = c.param("goodsid").isEmpty() ? c.param("buyid") : c.param("goodsid");
                JSONObject o = s.orders.get(id);
                if (o == null || !u.getString("username").equals(o.getString("courier"))) {
                    return fail("订单不存在");
                }
                return route.apply(o);
            }
        });
    }

    /** The courier takes the order (CONTRACT): status TAKEN, the courier's fields and the code the receiver will give. */
    static void take(BackendServer s, JSONObject o, String courier, String name, String mobile) {
        o.put("courier", courier);
        o.put("couriername", name);
        o.put("couriermobile", mobile);
        o.put("signcode", String.format("%06d", s.random.nextInt(1000000)));
        step(o, TAKEN);
    }

    /** The order's next status and its time: TAKEN takentime, PICKED_UP pickuptime, 10 finishtime. */
    static void step(JSONObject o, int status) {
        o.put("status", status);
        o.put(status == TAKEN ? "takentime" : status == PICKED_UP ? "pickuptime" : "finishtime", now());
    }

    /** Moves a carried order from one status to the next. */
    private JSONObject move(Call c, int from, int to) {
        return carried(c, o -> {
            if (o.getIntValue("status") != from) {
                return fail("订单当前状态不能操作");
            }
            step(o, to);
            return ok();
        });
    }

    /**
     * Sends the sign code to the receiver's phone (type 2); type 1 asks for the receiver's signature and whether the order
     * is paid, and an unpaid order's pay id and QR code; type 2 with that pay id (the door's pay screen) asks for them again.
     */
    private JSONObject sendSignCode(Call c) {
        if ("2".equals(c.param("type")) && c.param("goodsid").startsWith(PAY_ID)) {
            return carried(new Call(c.path, new JSONObject(new LinkedHashMap<String, Object>(c.params))
                    .fluentPut("goodsid", c.param("goodsid").substring(PAY_ID.length())), c.headers), this::payment);
        }
        return carried(c, o -> {
            if ("1".equals(c.param("type"))) {
                return payment(o);
            }
            o.put("signcodesent", now());
            return ok().fluentPut("mobile", o.getString("receivemobile"));
        });
    }

    /**
     * Whether the order is paid and the receiver's signature; unpaid, its pay id and the QR code the receiver scans to
     * pay (a PNG among the kept files), which holds the order's pay page (the CMB stand-in's, which leaves it unpaid).
     */
    private JSONObject payment(JSONObject o) {
        JSONObject r = ok().fluentPut("signimg", o.getString("signimg") == null ? "" : o.getString("signimg")).fluentPut("ispay", o.getString("ispay"));
        if (o.getIntValue("ispay") == 1) {
            return r;
        }
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_BYTE_BINARY);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            BitMatrix qr = new QRCodeWriter().encode(s.baseUrl() + "cmbpay?orderid=" + o.getString("goodsid"), BarcodeFormat.QR_CODE, 240, 240);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    image.setRGB(x, y, qr.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
            ImageIO.write(image, "png", png);
        } catch (WriterException | IOException e) {
            return fail(String.valueOf(e));
        }
        return r.fluentPut("payid", PAY_ID + o.getString("goodsid"))
                .fluentPut("qrcode", s.keep("Upload/PayCode/" + o.getString("goodsid") + ".png", png.toByteArray()));
    }

    /** The code the receiver gave finishes a picked-up order: status 10 and its finish time. */
    private JSONObject sign(Call c) {
        return carried(c, o -> {
            if (o.getIntValue("status") != PICKED_UP) {
                return fail(o.getIntValue("status") == 10 ? "订单已签收" : "请先确认取货");
            }
            if (!c.param("signcode").equals(o.getString("signcode"))) {
                return fail("签收码错误");
            }
            step(o, 10);
            return ok();
        });
    }

    /** An exception the courier reports on a carried order: kept on the order with its place. */
    private JSONObject report(Call c) {
        return carried(c, o -> {
            if (c.param("abtype").isEmpty()) {
                return fail("请选择异常类型");
            }
            JSONArray list = o.containsKey("exceptions") ? o.getJSONArray("exceptions") : new JSONArray();
            list.add(new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("abtype", c.param("abtype"))
                    .fluentPut("remark", c.param("remark")).fluentPut("lat", c.param("lat")).fluentPut("lon", c.param("lon"))
                    .fluentPut("delaytime", c.param("delaytime")).fluentPut("time", now()));
            o.put("exceptions", list);
            o.put("abnormaltype", c.param("abtype"));
            o.put("abnormalremark", c.param("remark"));
            return ok().fluentPut("msg", "异常申报已提交");
        });
    }

    /** The courier is at the receiver with a picked-up order ("reached"): the receiver's sign code comes next. */
    private JSONObject arrive(Call c) {
        return carried(c, o -> {
            if (o.getIntValue("status") != PICKED_UP) {
                return fail(o.getIntValue("status") == 10 ? "订单已签收" : "请先确认取货");
            }
            o.put("reached", true);
            o.put("reachtime", now());
            return ok();
        });
    }

    /**
     * Seconds left to pick a taken order up (30 minutes from the take) or to deliver a picked-up one (60), as the
     * courier's record counts timely; a granted delay moves it to its time.
     */
    static long residualSeconds(JSONObject o) {
        try {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
            long due = o.containsKey("crulestime") ? f.parse(o.getString("crulestime")).getTime()
                    : f.parse(o.getString("takentime")).getTime() + (o.getIntValue("status") == TAKEN ? PICKUP_MINUTES : DELIVERY_MINUTES) * 60000L;
            return (due - System.currentTimeMillis()) / 1000;
        } catch (Exception notTaken) {
            return 0;
        }
    }

    /** The courier gives a taken order back before pick-up: it waits for a courier again. */
    private JSONObject giveBack(Call c) {
        return carried(c, o -> {
            if (o.getIntValue("status") != TAKEN) {
                return fail("订单当前状态不能取消");
            }
            for (String k : new String[] {"courier", "couriername", "couriermobile", "takentime", "signcode"}) {
                o.remove(k);
            }
            o.put("status", 1);
            o.put("recallreason", c.param("recalltype"));
            return ok().fluentPut("msg", "已取消取件");
        });
    }

    /** The client's states of a "can send" order: 1 taken (to pick up), 2 picked up (to sign), 3 signed, 4 cancelled. */
    private static String canSongState(JSONObject o) {
        int i = java.util.Arrays.asList(TAKEN, PICKED_UP, 10, 5).indexOf(o.getIntValue("status"));
        return String.valueOf(i < 0 ? 0 : i + 1);
    }

    private static JSONObject canSong(JSONObject o) {
        JSONObject e = new JSONObject(new LinkedHashMap<String, Object>());
        e.put("goodsid", o.getString("goodsid"));
        e.put("bid", o.getString("username"));
        e.put("state", canSongState(o));
        e.put("business", o.getString("sendname"));
        e.put("sendprovince", o.getString("sendprovince") == null ? "" : o.getString("sendprovince"));
        e.put("sendcity", o.getString("sendcity"));
        e.put("sendcounty", o.getString("sendcounty") == null ? "" : o.getString("sendcounty"));
        e.put("sendaddress", o.getString("sendaddress"));
        e.put("address", o.getString("sendaddress"));
        e.put("freight", o.getString("allmoney"));
        e.put("distance", String.valueOf(o.getDoubleValue("distance"))); // the screens add 千米
        e.put("customertelephone", o.getString("sendmobile"));
        e.put("receivemobile", o.getString("receivemobile"));
        e.put("ordernum", o.getString("goodsnum"));
        e.put("sendtime", o.getString("insertdate"));
        e.put("time", o.getString(new String[] {"takentime", "takentime", "pickuptime", "finishtime", "canceldate"}[Integer.parseInt(canSongState(o))])); // when it reached its state
        e.put("orderstime", o.getString("takentime"));
        e.put("pickuptime", o.getString("pickuptime") == null ? "" : o.getString("pickuptime"));
        e.put("signtime", o.getString("finishtime") == null ? "" : o.getString("finishtime"));
        e.put("voiceurl", "");
        e.put("voicetime", o.getString("voicetime") == null ? "0" : o.getString("voicetime")); // seconds of the order's voice
        return e;
    }

    /** The courier's 餐送 orders, newest first: goodstype 1 those under way, 2 those finished or cancelled; pages of 10. */
    private JSONObject canSongList(Call c) {
        return s.withUser(c, u -> {
            List<JSONObject> mine = new ArrayList<JSONObject>();
            synchronized (s) {
                for (JSONObject o : s.orders.values()) {
                    String state = canSongState(o);
                    if (o.getBooleanValue("cansong") && u.getString("username").equals(o.getString("courier")) && ("2".equals(c.param("goodstype")) == state.compareTo("3") >= 0)) {
                        mine.add(0, canSong(o));
                    }
                }
            }
            int index = Math.max(1, (int) c.number("pageindex"));
            JSONArray page = new JSONArray();
            page.addAll(mine.subList(Math.min(mine.size(), (index - 1) * 10), Math.min(mine.size(), index * 10)));
            return ok().fluentPut("pageindex", index).fluentPut("pagecount", (mine.size() + 9) / 10).fluentPut("data", page);
        });
    }

    /** The courier application: without a name, the one sent before; with one, kept and waiting for the staff's review. */
    private JSONObject apply(Call c) {
        return s.withUser(c, u -> {
            JSONObject sent = u.containsKey("courierapply") ? u.getJSONObject("courierapply") : new JSONObject();
            if (c.param("name").isEmpty()) {
                return ok().fluentPutAll(sent);
            }
            if (courier(u)) {
                return fail("您已经是跑腿员");
            }
            JSONObject form = new JSONObject(new LinkedHashMap<String, Object>(c.params));
            form.remove("reqName");
            form.put("time", now());
            u.put("courierapply", form);
            u.put("userstatus", "5"); // waiting for the review; the staff's approval makes it 6 and "courier" 1
            return ok();
        });
    }

    private static JSONObject courierInfo(JSONObject u) {
        JSONObject form = u.containsKey("courierapply") ? u.getJSONObject("courierapply") : new JSONObject();
        JSONObject r = ok().fluentPutAll(publicUser(u));
        for (String k : new String[] {"emergency_contact", "emergency_phone", "name"}) {
            r.put(k, form.containsKey(k) ? form.getString(k) : u.getString(k));
        }
        r.put("idcard", form.getString("pid"));
        r.put("status", courier(u) ? "1" : "0");
        r.put("userstatus", u.getString("userstatus") == null ? "0" : u.getString("userstatus"));
        r.put("satus", !courier(u) && u.containsKey("courierapply") ? "3" : r.getString("userstatus")); // the application's page: 3 sent, waiting
        r.put("couriernum", courier(u) ? "C" + u.getString("username") : "");
        return r;
    }

    /** Leaving the courier service (quit or cancel: only without orders under way) or withdrawing the application (no "courier" to clear). */
    private JSONObject leave(JSONObject u, Call c, String wasCourier) {
        synchronized (s) {
            if (wasCourier != null && !courier(u)) {
                return fail("您还不是跑腿员");
            }
            if (wasCourier == null && !u.containsKey("courierapply")) {
                return fail("没有待审核的申请");
            }
            for (JSONObject o : s.orders.values()) {
                if (u.getString("username").equals(o.getString("courier")) && underWay(o)) {
                    return fail("您还有未完成的订单");
                }
            }
            u.remove("courierapply");
            u.put("courier", "0");
            u.put("userstatus", "0");
            u.put("leaveremark", c.param("remark"));
            return ok().fluentPut("msg", wasCourier != null ? "已提交注销申请" : "已撤销申请");
        }
    }

    /** Senders by orders published, couriers by orders finished; the asking user marked "isme". */
    private JSONObject ranking(Call c) {
        String me = c.headers.getOrDefault("username", "");
        Map<String, Integer> senders = new HashMap<String, Integer>(), couriers = new HashMap<String, Integer>();
        synchronized (s) {
            for (JSONObject o : s.orders.values()) {
                if (o.getIntValue("ispay") == 1) {
                    senders.merge(o.getString("username"), 1, Integer::sum);
                }
                if (o.getIntValue("status") == 10 && o.containsKey("courier")) {
                    couriers.merge(o.getString("courier"), 1, Integer::sum);
                }
            }
        }
        return ok().fluentPut("sendrank", ranks(senders, me)).fluentPut("courierrank", ranks(couriers, me));
    }

    private JSONArray ranks(Map<String, Integer> counts, String me) {
        List<Map.Entry<String, Integer>> sorted = new ArrayList<Map.Entry<String, Integer>>(counts.entrySet());
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        JSONArray list = new JSONArray();
        for (int i = 0; i < sorted.size(); i++) {
            String name = sorted.get(i).getKey();
            JSONObject u = s.user(name);
            list.add(new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("Rank", i + 1)
                    .fluentPut("UserName", u == null ? name : u.getString("name")).fluentPut("DeliveryAmount", sorted.get(i).getValue())
                    .fluentPut("headimgurl", u == null || u.getString("headimgurl") == null ? "" : u.getString("headimgurl"))
                    .fluentPut("isme", name.equals(me) ? 1 : 0));
        }
        return list;
    }
}
