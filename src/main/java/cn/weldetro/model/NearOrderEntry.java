/*
 * Holds one courier-side order, built from a JSON array by parseJson, which copies each field
 * under its server key and sets up a countdown pair. A few keys differ from the field names
 * (goodsid, showdate, isdesignated). After parsing, only countdown, reached and the lazily built
 * voice model change, since every other field has only a getter. Several camel-case getters return
 * the same fields as the lowercase ones, so either spelling works.
 */
package cn.weldetro.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order of the courier lists (nearby, to grab, to deliver, delivering), read by parseJson.
 */
public class NearOrderEntry {
    /**
     * Public unlike the other fields, and also read through getPackstype.
     */
    public String packstype;
    private String abnormalremark;
    private String addmoney;
    private String buyaddress;
    private String claimpickupdate;
    private String freezingamount;
    private String goodsId;
    private String goodsname;
    private String goodscost;
    private String goodsmoney;
    private String iscp;
    private String other;
    private String packsid;
    private String packsreceiveaddress;
    private String phone;
    private String receiveaddress;
    private String receivedistance;
    private String sendaddress;
    private String senddistance;
    private String shopname;
    private String showDate;
    private String status;
    private String title;
    private String tn;
    private String voicetime;
    private String voiceurl;
    private int datatype;
    /**
     * countdown is the live value the screen changes through setCountdown; maxCountdown keeps the
     * server's starting value.
     */
    private int countdown;
    private int maxCountdown;
    private int isrecomprod;
    private int residualtime;
    private boolean designated;
    /**
     * Not read from JSON, so it stays false until setReached is called.
     */
    private boolean reached;
    private boolean isactivity;
    private boolean isclaimpickup;
    private boolean isneedcar;
    private boolean isnight;
    private boolean ispush;
    /**
     * Built on first demand from voiceurl and voicetime and then reused, so every later call
     * returns the same object.
     */
    private PlayStateModle playStateModle;

    public String getAbnormalremark() {
        return abnormalremark;
    }

    public String getAddmoney() {
        return addmoney;
    }

    public String getBuyaddress() {
        return buyaddress;
    }

    public String getClaimpickupdate() {
        return claimpickupdate;
    }

    public String getFreezingamount() {
        return freezingamount;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public String getGoodscost() {
        return goodscost;
    }

    public String getGoodsmoney() {
        return goodsmoney;
    }

    public String getIscp() {
        return iscp;
    }

    public String getOther() {
        return other;
    }

    public String getPacksid() {
        return packsid;
    }

    public String getPacksreceiveaddress() {
        return packsreceiveaddress;
    }

    public String getPhone() {
        return phone;
    }

    public String getReceiveaddress() {
        return receiveaddress;
    }

    public String getReceivedistance() {
        return receivedistance;
    }

    public String getSendaddress() {
        return sendaddress;
    }

    public String getSenddistance() {
        return senddistance;
    }

    public String getShopname() {
        return shopname;
    }

    public String getShowDate() {
        return showDate;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getTn() {
        return tn;
    }

    public String getVoicetime() {
        return voicetime;
    }

    public String getVoiceurl() {
        return voiceurl;
    }

    public int getDatatype() {
        return datatype;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public int getMaxCountdown() {
        return maxCountdown;
    }

    public int getIsrecomprod() {
        return isrecomprod;
    }

    public int getResidualtime() {
        return residualtime;
    }

    public boolean isDesignated() {
        return designated;
    }

    public boolean isReached() {
        return reached;
    }

    public void setReached(boolean reached) {
        this.reached = reached;
    }

    public boolean isIsactivity() {
        return isactivity;
    }

    public boolean isIsclaimpickup() {
        return isclaimpickup;
    }

    public boolean isIsneedcar() {
        return isneedcar;
    }

    public boolean isIsnight() {
        return isnight;
    }

    public boolean isIspush() {
        return ispush;
    }

    /** Same as getGoodsname. */
    public String getGoodsName() {
        return goodsname;
    }

    /** Same as getIsrecomprod. */
    public int getIsRecomProd() {
        return isrecomprod;
    }

    /** Same as getReceivedistance. */
    public String getReceiveDistance() {
        return receivedistance;
    }

    /** Same as getSenddistance. */
    public String getSendDistance() {
        return senddistance;
    }

    /** Same as getSendaddress. */
    public String getSendAddress() {
        return sendaddress;
    }

    /** Same as getReceiveaddress. */
    public String getReceiveAddress() {
        return receiveaddress;
    }

    public String getPackstype() {
        return packstype;
    }

    /** Same as isIsneedcar. */
    public boolean isneedcar() {
        return isneedcar;
    }

    /** Same as isIsnight. */
    public boolean isnight() {
        return isnight;
    }

    /** Same as isIspush. */
    public boolean ispush() {
        return ispush;
    }

    /** The voice of this order as the players take it; null when it has none. */
    public PlayStateModle getPlayStateModle() {
        // With no voice URL nothing is cached and null comes back, and each later call checks
        // again.
        if (playStateModle == null && !TextUtils.isEmpty(voiceurl)) {
            playStateModle = new PlayStateModle();
            playStateModle.setPath(voiceurl);
            playStateModle.setDuration(toInt(voicetime));
        }
        return playStateModle;
    }

    /**
     * Turns the voice length text into an int, giving 0 for anything that does not parse.
     */
    private static int toInt(String s) {
        try {
            // Trimming first lets " 12 " give 12, while "12.5" or an empty string throws and ends
            // as 0.
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            // Catching RuntimeException also covers a null string as well as
            // NumberFormatException.
            return 0;
        }
    }

    /**
     * Text that is not a valid JSON array gives an empty list rather than an exception.
     */
    public static ArrayList<NearOrderEntry> parseJson(String json) {
        try {
            return parseJson(new JSONArray(json));
        } catch (JSONException e) {
            return new ArrayList<NearOrderEntry>();
        }
    }

    /**
     * Reads the nearby / grabbed order list. countdown starts at the server's countdown + 1, which
     * the grab screen takes as "not started" (see maxCountdown).
     */
    public static ArrayList<NearOrderEntry> parseJson(JSONArray array) {
        ArrayList<NearOrderEntry> list = new ArrayList<NearOrderEntry>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // Items that are not JSON objects are skipped, so the result can be shorter than the
            // array.
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            NearOrderEntry e = new NearOrderEntry();
            // optString gives an empty string for a missing key, so string fields of a parsed
            // entry are not null.
            e.abnormalremark = json.optString("abnormalremark");
            e.addmoney = json.optString("addmoney");
            e.buyaddress = json.optString("buyaddress");
            e.claimpickupdate = json.optString("claimpickupdate");
            e.freezingamount = json.optString("freezingamount");
            // Read from the lowercase key goodsid into the goodsId field.
            e.goodsId = json.optString("goodsid");
            e.goodsname = json.optString("goodsname");
            e.goodscost = json.optString("goodscost");
            e.goodsmoney = json.optString("goodsmoney");
            e.iscp = json.optString("iscp");
            e.other = json.optString("other");
            e.packsid = json.optString("packsid");
            e.packsreceiveaddress = json.optString("packsreceiveaddress");
            e.packstype = json.optString("packstype");
            e.phone = json.optString("phone");
            e.receiveaddress = json.optString("receiveaddress");
            e.receivedistance = json.optString("receivedistance");
            e.sendaddress = json.optString("sendaddress");
            e.senddistance = json.optString("senddistance");
            e.shopname = json.optString("shopname");
            e.showDate = json.optString("showdate");
            e.status = json.optString("status");
            e.title = json.optString("title");
            e.tn = json.optString("tn");
            e.voicetime = json.optString("voicetime");
            e.voiceurl = json.optString("voiceurl");
            // optInt gives 0 for a missing or non-numeric key.
            e.datatype = json.optInt("datatype");
            // For a server countdown of 30, maxCountdown is 30 and countdown starts at 31, one
            // above the maximum; a missing countdown gives 0 and 1.
            e.maxCountdown = json.optInt("countdown");
            e.countdown = e.maxCountdown + 1;
            e.isrecomprod = json.optInt("isrecomprod");
            e.residualtime = json.optInt("residualtime");
            // Read from the key isdesignated into the field designated.
            e.designated = json.optBoolean("isdesignated");
            e.isactivity = json.optBoolean("isactivity");
            e.isclaimpickup = json.optBoolean("isclaimpickup");
            e.isneedcar = json.optBoolean("isneedcar");
            e.isnight = json.optBoolean("isnight");
            // optBoolean is false when the key is missing, and it also accepts the strings "true"
            // and "false".
            e.ispush = json.optBoolean("ispush");
            list.add(e);
        }
        return list;
    }
}
