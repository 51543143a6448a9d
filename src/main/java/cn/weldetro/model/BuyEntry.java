/*
 * Carries one buy order in two roles. The public fields are written by a publishing form and read
 * back through plain getters and setters. The private fields are set only by
 * parseBuyDetailsFromJSONObject when a server reply is read. parseJson runs that parser over each
 * object of a reply array, so both paths give the same kind of entry. Numbers are held as int,
 * long or double, and several getters hand them out as text, so an unset number reads as "0",
 * "0.0" or "0.00" rather than an empty string. The class and both nested types are Serializable,
 * so an entry with its goods or commodities can be serialized in one piece.
 */
package cn.weldetro.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A buy (shopping / help) order: the public fields are the form the publish screens fill and send; the
 * rest is what the order list and detail replies carry (parseJson / parseBuyDetailsFromJSONObject).
 */
public class BuyEntry implements Serializable {
    /**
     * Public, with a getter and no setter; the parser fills it from "buyid" and leaves "" when the
     * key is missing.
     */
    public String buyid;
    public int ordertype;
    public String iscp;
    /**
     * Distinct from the private contactname: the form writes this one, while a parsed reply fills
     * only contactname, which is read through getContactname.
     */
    public String ContactName;
    public String ContactPhone;
    public String RedPacketFee;
    public String RedPacketCode;
    /**
     * Form side only. The parser never reads a commodity list, so a parsed entry leaves this null,
     * as it does ContactName, ContactPhone, the red packet fields, couponnumber, imgs, voicePath
     * and the agreed-address fields.
     */
    public ArrayList<CommoditydData> commoditydata;
    public String province;
    public String city;
    public String county;
    public String address;
    public String receiveadditionaladdress;
    public String receivetitle;
    /**
     * Stored as a number so the parser can take it straight from optDouble; it is 0 when no value
     * was given or parsed.
     */
    public double receivelat;
    public double receivelon;
    public String buyprovince;
    public String buycity;
    public String buycounty;
    public String buyaddress;
    public String buytitle;
    public String sendadditionaladdress;
    public double sendlat;
    public double sendlon;
    public String title;
    public String other;
    /**
     * Kept as a double; setFreight parses text into it and getFreight formats it back.
     */
    public double freight;
    public double distance;
    /**
     * An int here, but getPaytype hands it out as text, so a reply without "paytype" reads as "0".
     */
    public int paytype;
    public double addprice;
    public boolean dgpromotion;
    public String couponnumber;
    public String expectedtime;
    public List<String> imgs;
    /** Seconds of the recorded voice; 0 until one is recorded (the help form compares it before any recording). */
    public Long voicetime = 0L;
    public String voicePath;
    public int textOrVoiceOrder;
    public String bmangType;
    public String ordertext;
    public String startTime;
    public String endTime;
    public String agreedAddr;
    public String agreedAdditionalAddr;
    public String agreedAddrLat;
    public String agreedAddrLon;
    public String sex;
    public String ageIds;
    /**
     * From here down the fields are private and only countdown has a setter. They stay null, 0 or
     * false until parseBuyDetailsFromJSONObject fills them; after that, strings missing from the
     * reply read as "" rather than null.
     */
    private String abnormalremark;
    private String agentcount;
    private String agreedate;
    private String allmoney;
    private String buydate;
    private String buynum;
    private String canceldate;
    private String commodity;
    private String contactname;
    private String contactphone;
    private String count;
    private String courierhead;
    private String courierid;
    private String courierlat;
    private String courierlon;
    private String courierphone;
    private String deliverydistance;
    private String evaluationscale;
    private String expectedSendtime;
    private String finish_insert_date;
    private String finish_insertpieces_difftime;
    private String finish_pickup_date;
    private String finish_pickupreach_difftime;
    private String finish_pickupsign_difftime;
    private String finish_pieces_date;
    private String finish_piecespickup_difftime;
    private String finish_reach_date;
    private String finish_sign_date;
    private String freezingamount;
    private String goodsallprice;
    private String goodsdescription;
    private String handlingfee;
    private String hint;
    private String insertdate;
    private String isevaluate;
    /**
     * Parsed with optBoolean, so a reply without "isgrab" reads as false.
     */
    private boolean isgrab;
    private String name;
    private String orderdistance;
    private String prefermoney;
    private String price;
    private String receivedistance;
    private String senddistance;
    private String shopname;
    private String shopphone;
    private String showdate;
    private String signdate;
    private String time;
    private String tn;
    private String totalprice;
    private String voiceurl;
    private String wouldevaluate;
    private int abnormaltype;
    private int isRecomProd;
    private int isactivity;
    private int state;
    private int userstate;
    /**
     * The only parsed field with a setter, so a caller can change it after the reply is read; it
     * starts from "countdown", or 0 when that key is absent.
     */
    private int countdown;
    private boolean reached;
    private boolean abnormalsign;
    /**
     * Null when the reply has no "goodslist" array, and an empty list when the array is present
     * but empty, so callers must check for null before iterating.
     */
    private List<GoodsInfo> goodsList;

    /**
     * One goods line of a shop order (goodsList).
     */
    public static class GoodsInfo implements Serializable {
        /**
         * All four stay as the text the server sent, with no numeric check. Only the parser sets
         * them, by direct field access from the enclosing class.
         */
        private String goodsname;
        private String goodscounts;
        private String goodsunit;
        private String goodsprice;

        public String getGoodsname() {
            return goodsname;
        }

        public String getGoodscounts() {
            return goodscounts;
        }

        public String getGoodsunit() {
            return goodsunit;
        }

        public String getGoodsprice() {
            return goodsprice;
        }
    }

    /**
     * One commodity of a buy order built from the shopping cart (commoditydata).
     */
    public static class CommoditydData implements Serializable {
        /**
         * No parser fills this type; it is only built by code that assembles commoditydata.
         * commodityid is a boxed Integer and may be null, unlike the int agentcount, which
         * defaults to 0.
         */
        public int agentcount;
        public Integer commodityid;
        public String commodityimg;
        public String commodityname;
        public String countunit;
        public double price;
        public String shopid;
        public String spec;
    }

    public String getAbnormalremark() {
        return abnormalremark;
    }

    public String getAgentcount() {
        return agentcount;
    }

    public String getAgreedate() {
        return agreedate;
    }

    public String getAllmoney() {
        return allmoney;
    }

    public String getBuydate() {
        return buydate;
    }

    public String getBuynum() {
        return buynum;
    }

    public String getCanceldate() {
        return canceldate;
    }

    public String getCommodity() {
        return commodity;
    }

    public String getContactname() {
        return contactname;
    }

    public String getContactphone() {
        return contactphone;
    }

    public String getCount() {
        return count;
    }

    public String getCourierhead() {
        return courierhead;
    }

    public String getCourierid() {
        return courierid;
    }

    public String getCourierlat() {
        return courierlat;
    }

    public String getCourierlon() {
        return courierlon;
    }

    public String getCourierphone() {
        return courierphone;
    }

    public String getDeliverydistance() {
        return deliverydistance;
    }

    public String getEvaluationscale() {
        return evaluationscale;
    }

    public String getExpectedSendtime() {
        return expectedSendtime;
    }

    public String getFinish_insert_date() {
        return finish_insert_date;
    }

    public String getFinish_insertpieces_difftime() {
        return finish_insertpieces_difftime;
    }

    public String getFinish_pickup_date() {
        return finish_pickup_date;
    }

    public String getFinish_pickupreach_difftime() {
        return finish_pickupreach_difftime;
    }

    public String getFinish_pickupsign_difftime() {
        return finish_pickupsign_difftime;
    }

    public String getFinish_pieces_date() {
        return finish_pieces_date;
    }

    public String getFinish_piecespickup_difftime() {
        return finish_piecespickup_difftime;
    }

    public String getFinish_reach_date() {
        return finish_reach_date;
    }

    public String getFinish_sign_date() {
        return finish_sign_date;
    }

    public String getFreezingamount() {
        return freezingamount;
    }

    public String getGoodsallprice() {
        return goodsallprice;
    }

    public String getGoodsdescription() {
        return goodsdescription;
    }

    public String getHandlingfee() {
        return handlingfee;
    }

    public String getHint() {
        return hint;
    }

    public String getInsertdate() {
        return insertdate;
    }

    public String getIsevaluate() {
        return isevaluate;
    }

    /**
     * Named get rather than is, unlike isReached and isAbnormalsign, though all three return
     * parsed booleans.
     */
    public boolean getIsgrab() {
        return isgrab;
    }

    public String getName() {
        return name;
    }

    public String getOrderdistance() {
        return orderdistance;
    }

    public String getPrefermoney() {
        return prefermoney;
    }

    public String getPrice() {
        return price;
    }

    public String getReceivedistance() {
        return receivedistance;
    }

    public String getSenddistance() {
        return senddistance;
    }

    public String getShopname() {
        return shopname;
    }

    public String getShopphone() {
        return shopphone;
    }

    public String getShowdate() {
        return showdate;
    }

    public String getSigndate() {
        return signdate;
    }

    public String getTime() {
        return time;
    }

    public String getTn() {
        return tn;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public String getVoiceurl() {
        return voiceurl;
    }

    public String getWouldevaluate() {
        return wouldevaluate;
    }

    public int getAbnormaltype() {
        return abnormaltype;
    }

    public int getIsRecomProd() {
        return isRecomProd;
    }

    public int getIsactivity() {
        return isactivity;
    }

    public int getState() {
        return state;
    }

    public int getUserstate() {
        return userstate;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public boolean isReached() {
        return reached;
    }

    public boolean isAbnormalsign() {
        return abnormalsign;
    }

    public List<GoodsInfo> getGoodsList() {
        return goodsList;
    }

    public String getBuyid() {
        return buyid;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getReceiveadditionaladdress() {
        return receiveadditionaladdress;
    }

    public void setReceiveadditionaladdress(String receiveadditionaladdress) {
        this.receiveadditionaladdress = receiveadditionaladdress;
    }

    public String getBuyprovince() {
        return buyprovince;
    }

    public void setBuyprovince(String buyprovince) {
        this.buyprovince = buyprovince;
    }

    public String getBuycity() {
        return buycity;
    }

    public void setBuycity(String buycity) {
        this.buycity = buycity;
    }

    public String getBuycounty() {
        return buycounty;
    }

    public void setBuycounty(String buycounty) {
        this.buycounty = buycounty;
    }

    public String getBuyaddress() {
        return buyaddress;
    }

    public void setBuyaddress(String buyaddress) {
        this.buyaddress = buyaddress;
    }

    public String getSendadditionaladdress() {
        return sendadditionaladdress;
    }

    public String getTitle() {
        return title;
    }

    public String getOther() {
        return other;
    }

    public double getDistance() {
        return distance;
    }

    /**
     * String.valueOf of the int: paytype 2 gives "2".
     */
    public String getPaytype() {
        return String.valueOf(paytype);
    }

    public String getExpectedtime() {
        return expectedtime;
    }

    /** The coordinates are kept as numbers; these accessors give and take their text form. */
    public String getReceivelat() {
        // String.valueOf of the double, so 30.25 gives "30.25" and an unset coordinate gives
        // "0.0", never an empty string.
        return String.valueOf(receivelat);
    }

    public void setReceivelat(String receivelat) {
        this.receivelat = toDouble(receivelat);
    }

    public String getReceivelon() {
        return String.valueOf(receivelon);
    }

    public void setReceivelon(String receivelon) {
        this.receivelon = toDouble(receivelon);
    }

    public String getSendlat() {
        return String.valueOf(sendlat);
    }

    public String getSendlon() {
        return String.valueOf(sendlon);
    }

    /** The freight with two decimals, e.g. "12.00". */
    public String getFreight() {
        // Locale.US keeps the decimal separator a dot whatever the device locale, so 3.5 gives
        // "3.50" and an unset freight gives "0.00".
        return String.format(Locale.US, "%.2f", freight);
    }

    public void setFreight(String freight) {
        this.freight = toDouble(freight);
    }

    /** The voice length in seconds as text, "" when there is no voice. */
    public String getVoicetime() {
        // After parsing, the field is null when the reply lacked "voicetime", which is the case
        // this check covers; a fresh entry starts at 0 and gives "0".
        return voicetime == null ? "" : String.valueOf(voicetime);
    }

    /** Same flag as getIsactivity (the server's two spellings). */
    public int getIsactivty() {
        return isactivity;
    }

    /**
     * Trims before parsing, so " 12.5 " gives 12.5. Null, blank and non-numeric text such as "abc"
     * all give 0 instead of throwing NumberFormatException.
     */
    private static double toDouble(String s) {
        if (s == null || s.trim().length() == 0) {
            return 0;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Always returns a list, never null. A null array gives an empty list, and elements that are
     * not JSON objects are skipped, so the result can be shorter than the array while keeping its
     * order.
     */
    public static ArrayList<BuyEntry> parseJson(JSONArray array) {
        ArrayList<BuyEntry> list = new ArrayList<BuyEntry>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                list.add(parseBuyDetailsFromJSONObject(json));
            }
        }
        return list;
    }

    /** Reads a buy order from the server's JSON object; every key is the field's own name in lower case. */
    public static BuyEntry parseBuyDetailsFromJSONObject(JSONObject json) {
        // Every key is read with an opt method, so a missing key never throws: strings become "",
        // ints 0, booleans false, and doubles the 0 given as default.
        BuyEntry e = new BuyEntry();
        e.buyid = json.optString("buyid");
        // optInt also accepts a number sent as a string, so "3" reads as 3; anything it cannot
        // read gives 0.
        e.ordertype = json.optInt("ordertype");
        e.iscp = json.optString("iscp");
        e.province = json.optString("province");
        e.city = json.optString("city");
        e.county = json.optString("county");
        e.address = json.optString("address");
        e.receiveadditionaladdress = json.optString("receiveadditionaladdress");
        e.receivetitle = json.optString("receivetitle");
        // optDouble gets an explicit 0 here because its own default for a missing key is NaN.
        e.receivelat = json.optDouble("receivelat", 0);
        e.receivelon = json.optDouble("receivelon", 0);
        e.buyprovince = json.optString("buyprovince");
        e.buycity = json.optString("buycity");
        e.buycounty = json.optString("buycounty");
        e.buyaddress = json.optString("buyaddress");
        e.buytitle = json.optString("buytitle");
        e.sendadditionaladdress = json.optString("sendadditionaladdress");
        e.sendlat = json.optDouble("sendlat", 0);
        e.sendlon = json.optDouble("sendlon", 0);
        e.title = json.optString("title");
        e.other = json.optString("other");
        e.freight = json.optDouble("freight", 0);
        e.distance = json.optDouble("distance", 0);
        e.paytype = json.optInt("paytype");
        // Unlike the other numbers, voicetime becomes null, not 0, when the key is absent, which
        // overrides the field's 0L start. Code that reads the field directly must allow for null.
        e.voicetime = json.has("voicetime") ? json.optLong("voicetime") : null;
        e.abnormalremark = json.optString("abnormalremark");
        e.abnormaltype = json.optInt("abnormaltype");
        e.abnormalsign = json.optBoolean("abnormalsign");
        e.agentcount = json.optString("agentcount");
        e.agreedate = json.optString("agreedate");
        e.allmoney = json.optString("allmoney");
        e.buydate = json.optString("buydate");
        e.buynum = json.optString("buynum");
        e.canceldate = json.optString("canceldate");
        e.commodity = json.optString("commodity");
        e.contactname = json.optString("contactname");
        e.contactphone = json.optString("contactphone");
        e.count = json.optString("count");
        e.countdown = json.optInt("countdown");
        e.courierhead = json.optString("courierhead");
        e.courierid = json.optString("courierid");
        e.courierlat = json.optString("courierlat");
        e.courierlon = json.optString("courierlon");
        e.courierphone = json.optString("courierphone");
        e.deliverydistance = json.optString("deliverydistance");
        e.evaluationscale = json.optString("evaluationscale");
        e.expectedSendtime = json.optString("expectedsendtime");
        e.expectedtime = json.optString("expectedtime");
        e.finish_insert_date = json.optString("finish_insert_date");
        e.finish_insertpieces_difftime = json.optString("finish_insertpieces_difftime");
        e.finish_pickup_date = json.optString("finish_pickup_date");
        e.finish_pickupreach_difftime = json.optString("finish_pickupreach_difftime");
        e.finish_pickupsign_difftime = json.optString("finish_pickupsign_difftime");
        e.finish_pieces_date = json.optString("finish_pieces_date");
        e.finish_piecespickup_difftime = json.optString("finish_piecespickup_difftime");
        e.finish_reach_date = json.optString("finish_reach_date");
        e.finish_sign_date = json.optString("finish_sign_date");
        e.freezingamount = json.optString("freezingamount");
        e.goodsallprice = json.optString("goodsallprice");
        e.goodsdescription = json.optString("goodsdescription");
        e.handlingfee = json.optString("handlingfee");
        e.hint = json.optString("hint");
        e.insertdate = json.optString("insertdate");
        e.isRecomProd = json.optInt("isrecomprod");
        e.isactivity = json.optInt("isactivity");
        e.isevaluate = json.optString("isevaluate");
        e.isgrab = json.optBoolean("isgrab");
        e.name = json.optString("name");
        e.orderdistance = json.optString("orderdistance");
        e.prefermoney = json.optString("prefermoney");
        e.price = json.optString("price");
        e.reached = json.optBoolean("reached");
        e.receivedistance = json.optString("receivedistance");
        e.senddistance = json.optString("senddistance");
        e.shopname = json.optString("shopname");
        e.shopphone = json.optString("shopphone");
        e.showdate = json.optString("showdate");
        e.signdate = json.optString("signdate");
        e.state = json.optInt("state");
        e.time = json.optString("time");
        e.tn = json.optString("tn");
        e.totalprice = json.optString("totalprice");
        e.userstate = json.optInt("userstate");
        e.voiceurl = json.optString("voiceurl");
        e.wouldevaluate = json.optString("wouldevaluate");
        // optJSONArray gives null when the key is missing or holds something other than an array;
        // goodsList is created only in the array case.
        JSONArray goods = json.optJSONArray("goodslist");
        if (goods != null) {
            e.goodsList = new ArrayList<GoodsInfo>();
            for (int i = 0; i < goods.length(); i++) {
                JSONObject g = goods.optJSONObject(i);
                // Entries that are not objects are skipped, so goodsList can hold fewer items than
                // the array.
                if (g == null) {
                    continue;
                }
                GoodsInfo info = new GoodsInfo();
                info.goodsname = g.optString("goodsname");
                info.goodscounts = g.optString("goodscounts");
                info.goodsunit = g.optString("goodsunit");
                info.goodsprice = g.optString("goodsprice");
                e.goodsList.add(info);
            }
        }
        return e;
    }
}
